package com.fenlaria.shodown.sdkmanager;

import android.app.Activity;

/**
 * What Shodown and SDKBridge call on every platform's SDK manager. A platform's manager binds its
 * own SDK in the abstract calls and overrides the others where its SDK needs them; here they are
 * only logged.
 */
public abstract class BaseSDKManager {
	public abstract void attach(Activity activity);

	public abstract void resume();

	public abstract void pause();

	public abstract void destroy();

	public abstract void logout();

	public abstract void exit();

	/**
	 * SDKBridgeTest matches these log messages word for word, and they are written only in debug
	 * builds; renaming one breaks its lifecycle checks.
	 */
	public void start() {
		SdkUtils.log("BaseSDKManager", "start");
	}

	public void stop() {
		SdkUtils.log("BaseSDKManager", "stop");
	}

	public void restart() {
		SdkUtils.log("BaseSDKManager", "restart");
	}

	public void submitGameData(int type, String data) {
		SdkUtils.log("BaseSDKManager", "submitGameData " + type + " " + data);
	}

	public void openCenter() {
		SdkUtils.log("BaseSDKManager", "openCenter");
	}
}
