/*
 * Stand-in for the cocos2d-x engine's Java-to-Lua bridge, which is not rebuilt here: there is no
 * Lua state, so each call is written to the Android log under the tag "lua" as
 * "<function or callback> <value>", where a test or a run reads it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "lua";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.d(TAG, luaFunctionName + " " + value);
        // Always 0: no Lua runs.
        return 0;
    }
}
