/*
 * Parses the purchase JSON once in the constructor and keeps the raw text and the signature
 * unchanged, beside three fields read from the JSON. A malformed string throws JSONException, so
 * no Purchase is built.
 */
package com.raldanex.iaputil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase as the Play Store reports it: its JSON and the signature over that JSON.
 */
public class Purchase {
    private final String _originalJson;
    private final String _signature;
    private final String _sku;
    private final String _developerPayload;
    private final String _token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        _originalJson = jsonPurchaseInfo;
        _signature = signature;
        // optString gives an empty string, not null, when a key is absent, so these getters never
        // return null.
        _sku = json.optString("productId");
        _developerPayload = json.optString("developerPayload");
        _token = json.optString("purchaseToken");
    }

    public String getSku() { return _sku; }
    public String getDeveloperPayload() { return _developerPayload; }
    public String getToken() { return _token; }
    public String getOriginalJson() { return _originalJson; }
    public String getSignature() { return _signature; }
}
