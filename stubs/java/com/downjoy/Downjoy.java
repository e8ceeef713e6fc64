package com.downjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Downjoy SDK (sign-in and billing), which is not rebuilt here: it shows no
 * dialog and reaches no server. Its dialogs answer at once with the result that a test has set;
 * until then login and exit answer cancelled and payment answers unpaid (cancelled). It keeps
 * what it was asked, for tests to read.
 */
public class Downjoy {
	public static final int SUCCESS = 2000;
	public static final int CANCELLED = 2002;

	/** The answers of the next dialogs; only a test sets them. */
	public static int loginResult = CANCELLED;
	public static LoginInfo loginInfo;
	public static int payResult = CANCELLED;
	public static int exitResult = CANCELLED;

	/** The SDK built last. */
	public static Downjoy instance;

	public final String merchantId;
	public final String appId;
	public final String serverSeqNum;
	public final String appKey;
	public boolean iconAfterLogin;
	public int initLocation;
	public boolean resumed;
	public boolean destroyed;
	public int loginDialogs;
	/** money, name, desc, orderId, serverName and playerName of the last payment dialog. */
	public List<Object> payment;
	private LogoutListener logoutListener;

	private Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverSeqNum = serverSeqNum;
		this.appKey = appKey;
	}

	/** Init completes after this returns, on the main looper. */
	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey, final InitListener listener) {
		instance = new Downjoy(merchantId, appId, serverSeqNum, appKey);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitComplete();
			}
		});
		return instance;
	}

	public void showDownjoyIconAfterLogined(boolean show) {
		iconAfterLogin = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void resume(Context context) {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	public void destroy() {
		destroyed = true;
	}

	public void openLoginDialog(Context context, CallbackListener listener) {
		loginDialogs++;
		listener.callback(loginResult, loginInfo);
	}

	public void logout(Context context) {
		if (logoutListener != null) {
			logoutListener.onLogoutSuccess();
		}
	}

	public void openPaymentDialog(Context context, float money, String productName, String desc,
			String orderId, String serverName, String playerName, CallbackListener listener) {
		payment = Arrays.<Object>asList(money, productName, desc, orderId, serverName, playerName);
		listener.callback(payResult, null);
	}

	public void openExitDialog(Context context, CallbackListener listener) {
		listener.callback(exitResult, null);
	}
}
