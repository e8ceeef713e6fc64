package com.fenlaria.shodown;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.downjoy.Downjoy;
import com.fenlaria.shodown.sdkmanager.SDKManager;
import com.fenlaria.shodown.sdkmanager.SdkUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share: each starts from a new game, as Android would launch it, with the SDK's
 * answers back at the stand-in's defaults.
 */
public abstract class GameTest {
	protected static final String PARAMS = "{\"APP_ID\":\"app1\",\"APP_KEY\":\"key1\",\"MERCHANT_ID\":\"mer1\"}";

	@Before
	public void newGame() throws Exception {
		// Statics outlive a test, so the manager singleton is cleared by reflection; otherwise a
		// later launch would get the manager an earlier test built.
		Field instance = SDKManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SdkUtils.buildMode = "";
		Downjoy.instance = null;
		Downjoy.loginResult = Downjoy.CANCELLED;
		Downjoy.loginInfo = null;
		Downjoy.payResult = Downjoy.CANCELLED;
		Downjoy.exitResult = Downjoy.CANCELLED;
		// The SDK's ids come from this property. Launch passes them to the stub, and a test may
		// replace it before launching.
		System.setProperty("sdk.params", PARAMS);
	}

	/** Launches Shodown (create, start, resume) and lets the main looper run what it posted. */
	protected static ActivityController<Shodown> launch() {
		ActivityController<Shodown> game = Robolectric.buildActivity(Shodown.class).setup();
		// Runs what launch posted, such as the stub SDK's init completion, so the login dialog has
		// opened on return.
		idle();
		return game;
	}

	/** The manifest's meta-data, as the package manager answers it; a test may change it. */
	protected static Bundle meta() {
		String name = RuntimeEnvironment.getApplication().getPackageName();
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(name).applicationInfo.metaData;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages logged under the tag, in order. */
	protected static List<String> logged(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The values that the Lua global function got, in order. */
	protected static List<String> lua(String function) {
		List<String> values = new ArrayList<>();
		for (String call : logged("Lua")) {
			if (call.startsWith(function + "(")) {
				// A logged call "onPayCallback(cancel)" yields "cancel".
				values.add(call.substring(function.length() + 1, call.length() - 1));
			}
		}
		return values;
	}
}
