/*
 * Checks one full launch of Shodown: the cocos2d-x GL view is the content view's first child and
 * asks for 5-6-5 RGB with no alpha, 16-bit depth and 8-bit stencil. The wake lock is held, and
 * because Downjoy answers login with success, the account reaches Lua's onSDKLoginSuccessNew once.
 */
package com.fenlaria.shodown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShodownTest extends GameTest {
	@Test
	public void launchShowsTheGameAndLogsIn() throws Exception {
		// Set before launch, since launch opens the login dialog.
		Downjoy.loginResult = Downjoy.SUCCESS;
		Downjoy.loginInfo = new LoginInfo("umid7", "token7");

		Shodown game = launch().get();

		ViewGroup content = game.findViewById(android.R.id.content);
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		assertArrayEquals(new int[] { 5, 6, 5, 0, 16, 8 }, view.eglConfig);
		assertTrue(game.wakeLock.isHeld());
		assertEquals(1, lua("onSDKLoginSuccessNew").size());
		JSONObject login = new JSONObject(lua("onSDKLoginSuccessNew").get(0));
		assertEquals("umid7", login.getString("id"));
		assertEquals("token7", login.getString("token"));
	}
}
