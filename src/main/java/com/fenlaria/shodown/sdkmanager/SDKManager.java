/*
 * Wraps the Downjoy SDK as a lazily created singleton holding the activity, the SDK object and a
 * bridge back to Lua. attach stores the activity and may initialize at once; otherwise initialize
 * waits for SDKBridge.initSDK. Initialization reads the app id, key and merchant id from the
 * native SDK params. When the SDK reports ready, it opens the login dialog unless login was
 * already requested. Login, pay and exit results are turned into strings and sent through
 * SDKBridge to Lua, and activity lifecycle calls are forwarded once the SDK exists.
 */
package com.fenlaria.shodown.sdkmanager;

import android.app.Activity;
import android.content.Context;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager extends BaseSDKManager{

	private static SDKManager instance = null;
	private Activity activity = null;
	
	private SDKBridge bridge;
	
	//Downjoy options//>>>>>>>>>>>>>>>
	private Downjoy downjoy;
	/**
	 * Set by the SDK init callback; login() does nothing until then.
	 */
	private boolean initComplete = false;
	/**
	 * Set once a login dialog has been opened, so init completion does not open a second one.
	 */
	private boolean loginRequested = false;
	private String appId;
	private String appKey;
	private String merchantId;
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
	
	public static SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	public static Activity getActivity(){
		if(instance == null)
			return null;
		
		return instance.activity;
	}
	
	/**
	 * downjoy
	 * 初始化函数
	 */
	public void initialize(Context context) {
		// The bridge must exist before any login or pay callback, since both report through it.
		bridge = new SDKBridge();
		
		try {
			// A missing APP_ID, APP_KEY or MERCHANT_ID throws here, leaving downjoy null so
			// resume, pause and destroy skip it.
			JSONObject param = new JSONObject(SDKBridge.getSDKParams());
			
			appId = param.getString("APP_ID");
			appKey = param.getString("APP_KEY");
			merchantId = param.getString("MERCHANT_ID");
			
			downjoy = Downjoy.getInstance(activity, merchantId, appId, "1", appKey, new InitListener() {
				
				@Override
				public void onInitComplete() {
					// 设置默认显示顶游图标的位置，若使用非默认位置，此方法需要在初始化成功后设置
					downjoy.showDownjoyIconAfterLogined(true);
					downjoy.setInitLocation(4);
					
					initComplete = true;
					
					// Covers a login requested before init finished: login() returned early then,
					// without setting loginRequested.
					if(loginRequested == false)
						login();
				}
			});
			
			downjoy.setLogoutListener(logoutListener);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  释放activity
	 *  */
	public void clearActivity(){
		activity = null;
	}

	/**
	 * 绑定activity，sdkloading为false时立即初始化
	 */
	@Override
	public void attach(Activity activity) {
		this.activity = activity;
		
		// getMetaString returns "0" for an absent key, so only an explicit false initializes here;
		// any other value leaves it to SDKBridge.initSDK.
		if("false".equals(SdkUtils.getMetaString(this.activity, "sdkloading")))
			initialize(activity);
	}

	/**
	 * 恢复
	 */
	@Override
	public void resume() {
		if (downjoy != null) {
			downjoy.resume(activity);
		}		
	}

	/**
	 * 暂停
	 */
	@Override
	public void pause() {
		if (downjoy != null) {
			downjoy.pause();
		}
	}

	/**
	 * 销毁
	 */
	@Override
	public void destroy() {
		if (downjoy != null) {
			downjoy.destroy();
			// Nulling it makes later resume and pause calls do nothing.
			downjoy = null;
		}
	}

	/**
	 * 登录
	 */
	public void login() {		
		if(initComplete == false)
			return;
	
		SdkUtils.log("SDKManager", "doLogin!!!!");
		
		/**
		 * 打开登录窗口
		 * 
		 */
		downjoy.openLoginDialog(activity, new CallbackListener() {
			
			@Override
			public void callback(int resultCode, Object obj) 
			{
				onLoginResult(resultCode, (LoginInfo)obj);
			}

			
			public void onLoginResult(int resultCode, LoginInfo loginInfo)
			{
				// Only code 2000 with login info is reported; other codes send nothing to Lua.
				if (resultCode == 2000 && loginInfo != null)
				{
					String account = loginInfo.getUmid();
					String token = loginInfo.getToken();
					sendLoginResult(account, token);
				}
			}
		});
		
		// Set after the dialog opens, so a call made before init completes leaves it false.
		loginRequested = true;
	}
	
	private LogoutListener logoutListener = new LogoutListener() {
		@Override
		public void onLogoutSuccess() {
			SDKBridge.onLogoutSuccess();
		}
		
		@Override
		public void onLogoutError(String msg) {
		}
	};
	
	/**
	 * 注销
	 */
	@Override
	public void logout() {
		SdkUtils.log("SDKManager", "doLogout!!!");
		// Needs downjoy to have been created by initialize.
		downjoy.logout(activity);
	}
	
	/**
	 * 支付  
	 * payInfo
	 */
	public void pay(String payInfo) {
		try{
			JSONObject json = new JSONObject(payInfo);
			// money is read with its fraction, so a price of 6.5 reaches the SDK as 6.5.
			float money = (float) json.getDouble("money");
			String name = json.getString("productName");
			// The description is built from the product id: productId 12 gives "productDesc12".
			String desc = "productDesc" + json.getInt("productId");
			String orderId = json.getString("orderId");
			String serverName = json.getString("serverName");
			String playerName = json.getString("roleName");
			
			downjoy.openPaymentDialog(activity, money, name, desc, orderId, serverName, playerName, new CallbackListener() {
				
				@Override
				public void callback(int resultCode, Object obj) {
					onPayResult(resultCode, (String) obj);
				}

				public void onPayResult(int resultCode, String info) {
					// Codes other than 2000, 2001 and 2002 send no callback.
					if (resultCode == 2000) {
						// 支付成功
						bridge.onPayCallback("success");
					}else if (resultCode == 2001) {
						// 支付结果不确定
						bridge.onPayCallback("unsure");
					} else if (resultCode == 2002) {
						// 支付取消
						bridge.onPayCallback("cancel");
					}
				}
			});
			
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出游戏
	 */
	@Override
	public void exit() {
		downjoy.openExitDialog(activity, new CallbackListener() {
			
			@Override
			public void callback(int resultCode, Object obj) { // 退出接口
				onExitResult(resultCode, (String) obj);
			}

			public void onExitResult(int resultCode, String info) {
				// Any other exit result keeps the game running with no Lua call.
				if (2000 == resultCode) {
					SDKBridge.onExitGame();
				} 
			}
		});
	}
	
	/**
	 * 提交参数信息  
	 * 
	 */
	private void sendLoginResult(String account, String token) {
		try {
			JSONObject json = new JSONObject();
			
			// The platform fields are fixed and only id and token vary; the JSON reaches the Lua
			// function onSDKLoginSuccessNew.
			json.put("platformId", "dangle");
			json.put("platformUrl", "/action/dangle/login");
			json.put("orderUrl", "/action/dangle/createOrder");
			json.put("id", account);
			json.put("token",token);
			String res = json.toString();

			bridge.onLoginCallback(res);				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
