/*
 * Wraps the Facebook app-events logger in a lazily created singleton and exposes static entry
 * points for logging events, starting a read-permission login, and restarting the app. init must
 * run first with an Activity. It creates the logger and stores the Activity in a static field that
 * login and resetGame read. logEvent does nothing until getInstance has created the instance.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Facebook {

    /**
     * Shared by the static login and resetGame methods. Only init assigns it, and only when given
     * a non-null Activity.
     */
    private static Activity mContext = null;

    private static Facebook _Instance;
    /**
     * Creates the single instance on the first call and returns that same object afterwards; the
     * check is not synchronized.
     */
    public static Facebook getInstance(){
        if (_Instance == null)
        {
            _Instance = new Facebook();
        }
        return _Instance;
    }

    private AppEventsLogger _logger;

    /**
     * Static bridge that drops the event silently if getInstance has never been called.
     */
    public static void logEvent(String eventName,String params){
        if (_Instance != null) {
         _Instance.logEventImp(eventName,params);
        }
    }

    private void logEventImp(String eventName, String params) {
        try {
            Bundle bundle = new Bundle();
            // params must be JSON object text, and each top-level value is read with getString.
            // For example, {"level":3} becomes the bundle entry level="3". A parse error is caught
            // below and the event is not logged.
            JSONObject paramObj = new JSONObject(params);
            JSONArray keyList = paramObj.names();
            if (keyList != null) {
                for (int i = 0; i < keyList.length(); ++i) {
                    String key = keyList.getString(i);
                    String value = paramObj.getString(key);
                    bundle.putString(key, value);
                }

            }
            _logger.logEvent(eventName, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login() {
        Log.e("TestAndroid","接收到Lua调用");
        // Posting to the main looper makes the login call run on the UI thread, whichever thread
        // called login.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                //登录facebook
                LoginManager.getInstance().logInWithReadPermissions(mContext, Arrays.asList("public_profile"));
            }
        });
        Log.e("TestAndroid","发送消息");
    }

    public static void resetGame(){
        Intent intent = new Intent(mContext,AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // The new AppActivity is started in a new task before the current process is killed, so
        // the app comes back with fresh state.
        Process.killProcess(Process.myPid());
    }

    public void init(Activity context){
        // The logger is created once, from the first context passed in; later calls only replace
        // mContext.
        if (_logger == null) {
            _logger = AppEventsLogger.newLogger(context);
        }
        if(context!=null)
        {
            mContext = context;
            Log.e("TestActivity","context不为null");
        }
    }
}
