/*
 * Stand-in for the Play Store's billing service, which is not rebuilt here. It answers unpaid:
 * billing is supported, nothing is owned, and a consume of a token it does not own is refused.
 * Its purchase screen is not run here: a test, playing the device, hands its result to the game,
 * a cancel unless the test's own call to own() made a purchase. What it signs, it signs with a
 * key of its own, so the signature cannot verify against the game's key.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private final Application _app;
    /** Owned purchases: token -> {purchase JSON, signature}. */
    private final Map<String, String[]> _owned = new LinkedHashMap<String, String[]>();

    private PlayStoreBilling(Application app) {
        _app = app;
    }

    /** Makes the billing service resolve and bind on this device. */
    public static PlayStoreBilling install(Application app) {
        PlayStoreBilling billing = new PlayStoreBilling(app);
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(BIND));
        shadowOf(app).setComponentNameAndServiceForBindService(component, billing);
        return billing;
    }

    /** A test's own call: the purchase is paid and owned; returns the purchase screen's result data. */
    public Intent own(String sku, String developerPayload) throws Exception {
        String token = UUID.randomUUID().toString();
        String json = "{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + developerPayload
                + "\",\"purchaseToken\":\"" + token + "\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        signer.update(json.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        _owned.put(token, new String[] {json, signature});
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                .putExtra("INAPP_DATA_SIGNATURE", signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Only API 3 inapp gives 0; the Play Store also answers subs.
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // The payload is dropped here; the Play Store returns it in the purchase.
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(_app, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // One page holding every purchase, with no continuation token.
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : _owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /** 0 when the token was owned; 8 (item not owned) otherwise. */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return _owned.remove(purchaseToken) != null ? 0 : 8;
    }
}
