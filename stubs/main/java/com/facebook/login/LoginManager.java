/*
 * Stand-in for the Facebook SDK's login, a sign-in service that is not rebuilt here: each login
 * request is written to the Android log under the tag "facebook"; no login ever completes.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager _instance = new LoginManager();

    public static LoginManager getInstance() {
        return _instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("facebook", "logInWithReadPermissions " + activity + " " + permissions);
    }
}
