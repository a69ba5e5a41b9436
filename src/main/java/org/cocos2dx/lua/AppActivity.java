package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.raldanex.utils.DeviceUUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's activity: sets up the Java parts that Lua calls and hands Java's answers to Lua.
 */
public class AppActivity extends Cocos2dxActivity {

    private GooglePlay _googlePlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DeviceUUID reads this context, so it is set before any id is requested.
        DeviceUUID._context = this;
        _googlePlay = new GooglePlay(this);
        Facebook.getInstance().init(this);
        NetWorkStateReceiver.register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded. GooglePlay receives them all, not only its own
        // request codes.
        _googlePlay.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls the global Lua function with the value; call it on the GL thread.
     */
    public static void callLua(String function, String value) {
        Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(function, value);
    }
}
