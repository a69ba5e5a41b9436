/*
 * Stand-in for the cocos2d-x engine's native side of GooglePlay.onGooglePayCallback, which is not
 * rebuilt here: a Robolectric shadow that hands the callback to the Lua bridge stand-in.
 */
package org.cocos2dx.lib;

import org.cocos2dx.lua.GooglePlay;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlay.class)
public class ShadowGooglePlay {

    @Implementation
    protected static void onGooglePayCallback(String callback, String data) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(callback, data);
    }
}
