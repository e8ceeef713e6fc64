package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the cocos2d-x Lua bridge: there is no Lua state here, so a call to a Lua global
 * function is written to the Android log under the tag "Lua" as name(value).
 */
public class Cocos2dxLuaJavaBridge {
	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Lua", luaFunctionName + "(" + value + ")");
		return 0;
	}
}
