/*
 * Produces a per-device identifier string by trying three sources in turn: the telephony device
 * id, the ANDROID_ID setting, and then a random UUID kept in a file in the app's private files
 * directory. Each source helper returns null on failure, and getUUID tags the first non-null
 * result with a prefix naming its source. Every method reads the shared static _context, so it has
 * to be set beforehand.
 */
package com.raldanex.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class DeviceUUID {

	/**
	 * Must be assigned before any method here runs, or the first dereference throws
	 * NullPointerException.
	 */
	public static Context _context;
	
    public static String getAndroidId() {
        return Settings.System.getString(_context.getContentResolver(),Settings.Secure.ANDROID_ID); 
    }
    
    public static String getDeviceId() {
        String deviceId = null;
        try {		        
	        final TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
	        if (tm != null) {
	        	deviceId = tm.getDeviceId();
	        }
        }
        catch (SecurityException e) {//maybe READ_PHONE_STATE is not allowed.
        }
    	// Null when there is no telephony service, the device reports no id, or the permission
    	// check threw.
    	return deviceId;
    }
    
    public static String getFileId() {
		String id = null;
		
        // Named after the package inside the app's files directory, so the id survives restarts
        // but not app data removal.
        String path = _context.getFilesDir().getAbsolutePath() + "/" + _context.getPackageName() + ".uuid";
        File file = new File(path);
        try {
			if (file.exists()) {
			    StringBuilder fileContent = new StringBuilder();
			    FileInputStream fileInputStream = new FileInputStream(file);
			    InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
			    char[] buffer = new char[1024];
			    // Only one read of at most 1024 chars is done; a 36-char UUID string fits in that.
			    int len = inputStreamReader.read(buffer, 0, 1024);
			    
			    if (len  > 0) {
			        fileContent.append(buffer, 0, len);
			    }
			    fileInputStream.close();
			    id = fileContent.toString();
			} else {
				// First call creates the file and stores a fresh UUID, so later calls read back
				// that same value.
				file.createNewFile();
			    FileOutputStream fileOutputStream = new FileOutputStream(file, false);
			    id = UUID.randomUUID().toString();
			    byte[] data = id.getBytes();
			    fileOutputStream.write(data, 0, data.length);
			    fileOutputStream.flush();
			    fileOutputStream.close();
			}
		} catch (Exception e) {
			// Any I/O failure yields null, which makes getUUID report an error and return an empty
			// string.
			return null;
		}
        
		return id;
    }
    
    /**
     * The prefix names the source; for example a null device id with a non-null ANDROID_ID "x"
     * gives "androidId:x". If all three sources fail, the result is "".
     */
    public static String getUUID() {
    	String uuid = "";
    	String temp = null;
    	
    	Log.i("getUUID", "getDeviceId");
    	if ( (temp = getDeviceId()) != null) {
    		uuid = "a_deviceId:" + temp;
    	} else {
    		Log.i("getUUID", "getAndroidId");
    		if ( (temp = getAndroidId()) != null) {
    			uuid = "androidId:" + temp;
    		} else {
    			Log.i("getUUID", "getFileId");
    			if ( (temp = getFileId()) != null) {
    				uuid = "a_uuid:" + temp;
    			} else {
    				Log.i("getUUID", "error");
    			}
    		}
    	}
    	
    	return uuid;
    }
    
}
