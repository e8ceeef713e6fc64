/*
 * Connects Lua with the Downjoy SDK wrapper in both directions. The request methods post work to
 * the UI thread and call into the SDKManager singleton. The on* callbacks post to the cocos2d-x GL
 * thread and call a named Lua global function with one string. Every thread hop uses
 * SDKManager.getActivity(), so attach must have run first. The getters read the APK version and
 * manifest meta-data directly on the calling thread, and the native getSDKParams supplies the JSON
 * that SDKManager.initialize parses.
 */
package com.fenlaria.shodown.sdkmanager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKBridge {
	//初始化SDK
	public static void initSDK(){
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {

			@Override
			public void run() {
				// Needed when meta-data sdkloading is not "false", since attach then skips
				// initialization.
				SDKManager.getInstance().initialize(SDKManager.getActivity());
			}
		});
	}
	
	//登录
	public static void doLogin() {
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().login();
			}
		});
	}
	
	//登录回调
	public static void onLoginSuccess(final String account, final String token, final String mstime) {
		// runOnGLThread drops the runnable if the activity is not a Cocos2dxActivity, so Lua is
		// never called in that case.
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				// Fields are joined with three underscores: account "a", token "b" and mstime "c"
				// give "a___b___c".
				String res = account + "___" + token + "___" + mstime;
				
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKLoginSuccess", res);
			}
		});
		
	}
	
	public static void onLoginSuccess(final String res) {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKLoginSuccessNew", res);
			}
		});
	}
	
	/**
	 * Instance method, reached through the bridge object SDKManager creates in initialize; it
	 * reports to the same Lua function as the static onLoginSuccess(String).
	 */
	public void onLoginCallback(final String res) {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKLoginSuccessNew", res);
			}
		});
	}
	
	//登出
	public static void doLogout() {
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().logout();
			}
		});
	}
	
	public static void onChangeAccountSuccess(final String res) {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKChangeAccountSuccessNew", res);
			}
		});
	}
	
	public static void onLogoutSuccess() {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				// The Lua function receives the fixed string "nodata" because logout carries no
				// payload.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKLogoutSuccess", "nodata");
			}
		});
	}
	
	//支付
	public static void doPay(final String param) {
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().pay(param);
			}
		});
	}
	
	//充值回调
	public static void onPaySuccess() {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSDKPayDone", "pay");
			}
		});
	}
	
	/**
	 * Receives "success", "unsure" or "cancel" from SDKManager.pay.
	 */
	public void onPayCallback(final String res) {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {

			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onPayCallback", res);
			}
		});
	}
	
	//退出游戏
	public static void doExit() {
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().exit();
			}
		});
	}
	
	//直接退出游戏
	public static void onExitGame() {
		SdkUtils.runOnGLThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				// Reached only after the SDK exit dialog reports code 2000.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onSdkExitGame", "exit");
			}
			
		});
	}
	
	//提交数据
	public static void onSummitGameData(final int type, final String data){
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().submitGameData(type, data);
				
			}
		});
	}
	
	//打开SDK中心
	public static void openSDKCenter(){
		SdkUtils.runOnUiThread(SDKManager.getActivity(), new Runnable() {
			
			@Override
			public void run() {
				SDKManager.getInstance().openCenter();
			}
		});
	}
	
	public static int getAPKVersion() {
		// Returns 0 when the package lookup fails.
		return SdkUtils.getVersionCode(SDKManager.getActivity());
	}
	
	public static int getInt(String key) {
		return SdkUtils.getMetaInt(SDKManager.getActivity(), key);
	}
	
	public static float getFloat(String key) {
		return SdkUtils.getMetaFloat(SDKManager.getActivity(), key);
	}
	
	/**
	 * Never empty: an absent or empty value comes back as "0", and the keys mac and imei return
	 * device identifiers instead of meta-data.
	 */
	public static String getString(String key) {
		return SdkUtils.getMetaString(SDKManager.getActivity(), key);
	}
	
	//获取SDK配置参数
	public static native String getSDKParams();
}
