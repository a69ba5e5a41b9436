/*
 * Robolectric tests, run on the game that GameTest starts, of the device helpers: DeviceUUID's
 * choice among its id sources, FileHelper's hex digest and text files, GooglePlay's install
 * referrer receiver, and NetWorkStateReceiver's state codes and its delayed report to Lua. The
 * tests change shadow system services, settings and the SDK level, then read results from the
 * helpers' static methods or from the lua log tag.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.raldanex.utils.DeviceUUID;
import com.raldanex.utils.FileHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class DeviceTest extends GameTest {

    @Test
    public void uuidTakesFirstSourceThatAnswers() {
        // With no Android id or device id set, the id comes from a generated value kept in a file
        // named after the package, with the a_uuid: prefix.
        String fileId = DeviceUUID.getUUID();
        File kept = new File(app.getFilesDir(), app.getPackageName() + ".uuid");
        assertEquals("a_uuid:" + FileHelper.readTxtFile(kept.getPath()), fileId);
        assertEquals(36, fileId.length() - "a_uuid:".length());
        // A second call returns the same id, read back from that file.
        assertEquals(fileId, DeviceUUID.getUUID());

        // Once an Android id is set, it wins over the file, giving androidId:android-1.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("androidId:android-1", DeviceUUID.getUUID());

        // Without READ_PHONE_STATE, getDeviceId throws and the next source answers.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("imei-1");
        telephony.setReadPhoneStatePermission(false);
        assertEquals("androidId:android-1", DeviceUUID.getUUID());
        // With the permission back, the device id outranks the Android id and carries the
        // a_deviceId: prefix.
        telephony.setReadPhoneStatePermission(true);
        assertEquals("a_deviceId:imei-1", DeviceUUID.getUUID());
    }

    @Test
    public void fileHelperHexAndText() {
        // Checks getMd5 only as a hex encoder: lowercase, two digits per byte, leading zeros kept.
        assertEquals("00abff", FileHelper.getMd5(new byte[] {0x00, (byte) 0xab, (byte) 0xff}));
        String path = app.getFilesDir() + "/note.txt";
        // Reading a file that does not exist gives null.
        assertNull(FileHelper.readTxtFile(path));
        // The non-ASCII é checks that the text round-trips without losing characters.
        assertTrue(FileHelper.saveTxtFile("héllo", path));
        assertEquals("héllo", FileHelper.readTxtFile(path));
    }

    @Test
    public void installReferrerBroadcastIsKept() {
        // Before any broadcast nothing is stored, so the getter reports none.
        assertEquals("none", GooglePlay.getInstallString());
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=\"ad\"").putExtra("fbclid", "fb1"));
        // The receiver runs on the main looper, so the looper is idled before the stored value is
        // read.
        shadowOf(activity.getMainLooper()).idle();
        // The stored string is JSON of the broadcast's extras, with the quotes inside the referrer
        // escaped.
        assertEquals("{\"referrer\":\"utm_source=\\\"ad\\\"\",\"fbclid\":\"fb1\"}", GooglePlay.getInstallString());
    }

    /**
     * Adds a connected network with the given transport and the internet capability, for the path
     * getActiveNetworkState takes at the test's normal SDK level.
     */
    private static void addNetwork(ShadowConnectivityManager connectivity, int id, int transport) {
        Network network = ShadowNetwork.newInstance(id);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        connectivity.addNetwork(network, ShadowNetworkInfo.newInstance(null, 0, 0, true, true));
        connectivity.setNetworkCapabilities(network, capabilities);
    }

    @Test
    public void networkStateReachesLuaThreeSecondsAfterChange() throws Exception {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.clearAllNetworks();
        // The codes seen here are 0 with no network, 2 for cellular and 1 for Wi-Fi.
        assertEquals(0, NetWorkStateReceiver.getActiveNetworkState(activity));
        addNetwork(connectivity, 1, NetworkCapabilities.TRANSPORT_CELLULAR);
        assertEquals(2, NetWorkStateReceiver.getActiveNetworkState(activity));
        connectivity.clearAllNetworks();
        addNetwork(connectivity, 2, NetworkCapabilities.TRANSPORT_WIFI);
        assertEquals(1, NetWorkStateReceiver.getActiveNetworkState(activity));

        BroadcastReceiver receiver = shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .map(wrapper -> wrapper.broadcastReceiver)
                .filter(registered -> registered instanceof NetWorkStateReceiver).findFirst().get();
        long start = System.currentTimeMillis();
        // The connectivity broadcast is delivered by hand, and the state must reach Lua as
        // osNetwork 1 no sooner than 3000 ms later.
        receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        awaitLua("osNetwork 1");
        assertTrue(System.currentTimeMillis() - start >= 3000);

        // Below API 21 a device without cellular hardware has no mobile network info.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null, 0, 0, true, true));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 19 to reach the older NetworkInfo path and is restored in finally,
        // so later tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            // Wi-Fi still gives 1 when the mobile info is null.
            assertEquals(1, NetWorkStateReceiver.getActiveNetworkState(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
