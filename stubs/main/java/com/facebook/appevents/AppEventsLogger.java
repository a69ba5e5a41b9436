/*
 * Stand-in for the Facebook SDK's event logger, an analytics service that is not rebuilt here:
 * each event is written to the Android log under the tag "facebook".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("facebook", "logEvent " + eventName + " " + parameters);
    }
}
