/*
 * Turns the referrer and fbclid extras of an install broadcast into a small JSON object and saves
 * it to the install file that GooglePlay.getInstallString reads.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldanex.utils.FileHelper;

import org.json.JSONObject;

public class InstallReferrerReceiver extends BroadcastReceiver {

    public InstallReferrerReceiver() {
    }

    /**
     * Appends "key":value, with the value quoted and escaped by JSONObject.quote, and puts a comma
     * first when an earlier pair was written. A null value writes nothing and returns false. The
     * return value becomes the pre flag for the next call.
     */
    private boolean addKeyValue(StringBuilder builder, String key, String value, boolean pre)
    {
        if (value == null)
        {
            return false;
        }

        if (pre) {
            builder.append(",");
        }
        builder.append("\"" + key + "\":" + JSONObject.quote(value));

        return true;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        boolean pre = false;
        // With both extras missing the text is {}; with only fbclid "x" it is {"fbclid":"x"}.
        pre = addKeyValue(builder, "referrer", intent.getStringExtra("referrer"), pre);
        pre = addKeyValue(builder, "fbclid", intent.getStringExtra("fbclid"), pre);
        builder.append("}");
        try {
            FileHelper.saveTxtFile(builder.toString(),
                    context.getFilesDir().getAbsolutePath() + "/" + GooglePlay.INSTALL_FILE
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
