/*
 * Drives Shodown through Robolectric, calls SDKBridge the way Lua would, and checks what Downjoy
 * recorded and what reached Lua through the "Lua" log. Each test sets Downjoy's static answers
 * before the dialog they affect; GameTest resets them to cancelled.
 */
package com.fenlaria.shodown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.fenlaria.shodown.sdkmanager.SDKBridge;
import com.fenlaria.shodown.sdkmanager.SDKManager;
import com.fenlaria.shodown.sdkmanager.SdkUtils;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest extends GameTest {
	@Test
	public void lifecycleHoldsTheWakeLockAndReachesTheSdk() {
		// Debug mode is needed for BaseSDKManager's log lines to be written.
		meta().putString("build_mode", "debug");
		ActivityController<Shodown> game = launch();
		Downjoy sdk = Downjoy.instance;
		assertTrue(game.get().wakeLock.isHeld());
		assertTrue(sdk.resumed);

		game.pause();
		assertFalse(game.get().wakeLock.isHeld());
		assertFalse(sdk.resumed);

		game.stop().restart().resume().pause().stop().destroy();
		// Launch logs the first start, and restart is followed by a second start.
		assertEquals(Arrays.asList("start", "stop", "restart", "start", "stop"), logged("BaseSDKManager"));
		assertTrue(sdk.destroyed);
		// After destroy the manager's resume no longer reaches the old SDK.
		SDKManager.getInstance().resume();
		assertFalse(sdk.resumed);
	}

	@Test
	public void launchBuildsTheSdkAndLogsInOnce() {
		launch();
		Downjoy sdk = Downjoy.instance;
		assertEquals(Arrays.asList("app1", "key1", "mer1", "1"),
				Arrays.asList(sdk.appId, sdk.appKey, sdk.merchantId, sdk.serverSeqNum));
		assertTrue(sdk.iconAfterLogin);
		assertEquals(4, sdk.initLocation);
		assertEquals(1, sdk.loginDialogs);

		// Init again after login was asked for: no second login dialog.
		SDKBridge.initSDK();
		// getInstance replaced Downjoy.instance, and idling runs its posted init completion.
		idle();
		assertEquals(0, Downjoy.instance.loginDialogs);
	}

	@Test
	public void withoutSdkloadingFalseLuaStartsTheSdk() {
		// With sdkloading removed, launch builds no SDK and Lua must start it.
		meta().remove("sdkloading");
		launch();
		assertNull(Downjoy.instance);

		SDKBridge.initSDK();
		SDKBridge.doLogin();
		// Init completes only on the looper, so the login asked before then waits and opens once
		// after idle.
		assertEquals(0, Downjoy.instance.loginDialogs);
		idle();
		assertEquals(1, Downjoy.instance.loginDialogs);
	}

	@Test
	public void paramsMissingAKeyBuildNoSdk() {
		// No MERCHANT_ID.
		System.setProperty("sdk.params", "{\"APP_ID\":\"app1\",\"APP_KEY\":\"key1\"}");
		launch();
		assertNull(Downjoy.instance);
	}

	@Test
	public void loginSendsTheAccountOnlyOnSuccess() throws Exception {
		launch();
		Downjoy.loginResult = Downjoy.SUCCESS;
		SDKBridge.doLogin();
		Downjoy.loginResult = Downjoy.CANCELLED;
		Downjoy.loginInfo = new LoginInfo("umid7", "token7");
		SDKBridge.doLogin();
		// A success with no login info and a cancel with login info both send nothing; launch's
		// own login was cancelled too.
		assertEquals(Collections.emptyList(), lua("onSDKLoginSuccessNew"));

		Downjoy.loginResult = Downjoy.SUCCESS;
		SDKBridge.doLogin();
		JSONObject login = new JSONObject(lua("onSDKLoginSuccessNew").get(0));
		assertEquals("dangle", login.getString("platformId"));
		assertEquals("/action/dangle/login", login.getString("platformUrl"));
		assertEquals("/action/dangle/createOrder", login.getString("orderUrl"));
		assertEquals("umid7", login.getString("id"));
		assertEquals("token7", login.getString("token"));
	}

	@Test
	public void logoutTellsLua() {
		launch();
		SDKBridge.doLogout();
		assertEquals(Arrays.asList("nodata"), lua("onSDKLogoutSuccess"));
	}

	@Test
	public void payOpensTheDialogAndSendsItsResult() {
		launch();
		String order = "{\"money\":6.5,\"productName\":\"Gems\",\"productId\":7,\"orderId\":\"o1\","
				+ "\"serverName\":\"s1\",\"roleName\":\"r1\"}";
		SDKBridge.doPay(order);
		// Money becomes a float, and the description is built from productId 7; roleName is passed
		// as the player name.
		assertEquals(Arrays.<Object>asList(6.5f, "Gems", "productDesc7", "o1", "s1", "r1"),
				Downjoy.instance.payment);
		// Together with the first call at 2002, four dialogs answer but only three callbacks reach
		// onPayCallback, so one result code sends nothing.
		for (int result : new int[] { 2000, 2001, 2003 }) {
			Downjoy.payResult = result;
			SDKBridge.doPay(order);
		}
		assertEquals(Arrays.asList("cancel", "success", "unsure"), lua("onPayCallback"));
	}

	@Test
	public void exitTellsLuaOnlyWhenConfirmed() {
		launch();
		SDKBridge.doExit();
		// The default exit answer is cancelled, which keeps the game running.
		assertEquals(Collections.emptyList(), lua("onSdkExitGame"));
		Downjoy.exitResult = Downjoy.SUCCESS;
		SDKBridge.doExit();
		assertEquals(Arrays.asList("exit"), lua("onSdkExitGame"));
	}

	@Test
	public void resultsFromOtherCallersReachLua() {
		launch();
		// The three arguments reach Lua joined by "___".
		SDKBridge.onLoginSuccess("a", "t", "m");
		SDKBridge.onLoginSuccess("{\"id\":1}");
		SDKBridge.onChangeAccountSuccess("{\"id\":2}");
		SDKBridge.onPaySuccess();
		assertEquals(Arrays.asList("a___t___m"), lua("onSDKLoginSuccess"));
		assertEquals(Arrays.asList("{\"id\":1}"), lua("onSDKLoginSuccessNew"));
		assertEquals(Arrays.asList("{\"id\":2}"), lua("onSDKChangeAccountSuccessNew"));
		assertEquals(Arrays.asList("pay"), lua("onSDKPayDone"));

		// Attached to an activity that is not Shodown, the manager no longer forwards pay success
		// to Lua.
		SDKManager.getInstance().attach(Robolectric.buildActivity(Activity.class).setup().get());
		SDKBridge.onPaySuccess();
		assertEquals(1, lua("onSDKPayDone").size());
	}

	@Test
	public void gameDataAndCentreReachTheManager() {
		meta().putString("build_mode", "debug");
		launch();
		// The Downjoy manager leaves these calls to BaseSDKManager, which only logs them.
		SDKBridge.onSummitGameData(3, "level=9");
		SDKBridge.openSDKCenter();
		assertEquals(Arrays.asList("start", "submitGameData 3 level=9", "openCenter"),
				logged("BaseSDKManager"));
	}

	@Test
	public void settingsComeFromTheManifestAndTheDevice() {
		meta().putInt("level", 12);
		meta().putFloat("ratio", 1.5f);
		// An empty meta-data value reads as "0".
		meta().putString("channel", "");
		Shodown game = launch().get();
		assertEquals(1, SDKBridge.getAPKVersion());
		assertEquals(12, SDKBridge.getInt("level"));
		assertEquals(1.5f, SDKBridge.getFloat("ratio"), 0f);
		// getString also answers int meta-data, as its decimal text.
		assertEquals("12", SDKBridge.getString("level"));
		assertEquals("false", SDKBridge.getString("sdkloading"));
		assertEquals("release", SDKBridge.getString("build_mode"));
		assertEquals("0", SDKBridge.getString("channel"));
		// Unknown keys, and an IMEI when the device reports none, read as "0".
		assertEquals("0", SDKBridge.getString("missing"));
		assertEquals("0", SDKBridge.getString("IMEI"));

		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("3579");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// "imei" and "Mac" answer from the telephony and Wi-Fi services once they report values.
		assertEquals("3579", SDKBridge.getString("imei"));
		assertEquals("0a:1b:2c:3d:4e:5f", SDKBridge.getString("Mac"));
	}

	@Test
	public void logWritesOnlyInDebugBuilds() {
		launch();
		SdkUtils.log("Test", "release");
		// The mode is held in SdkUtils.buildMode after the first log, so it is cleared before the
		// meta-data change can take effect.
		SdkUtils.buildMode = "";
		meta().putString("build_mode", "debug");
		SdkUtils.log("Test", "debug");
		assertEquals(Arrays.asList("debug"), logged("Test"));
	}
}
