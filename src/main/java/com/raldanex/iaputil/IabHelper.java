/*
 * Binds to the Play Store billing service, then queries owned managed products, starts purchases
 * and consumes them. startSetup has to report success before the other calls, since each of them
 * uses the bound service kept in _service. launchPurchaseFlow stores a request code and a
 * listener, which handleActivityResult later reads and clears. Inventory queries and consumes run
 * on new threads and post their listeners to the main looper through _handler. A Purchase is built
 * from the Play Store's JSON only after verify accepts its signature.
 */
package com.raldanex.iaputil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the Play Store's in-app billing service (API 3, managed "inapp" products).
 * Purchases count only when their signature verifies against the app's public key.
 */
public class IabHelper {
    /**
     * Response codes as the billing service returns them; IabResult treats only 0 as success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /**
     * Keys of the Bundle and Intent extras in the billing service's replies.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    /**
     * Every call to the service passes API version 3 and the managed-product type.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context _context;
    private final String _signatureBase64;
    /**
     * Carries listener callbacks from the worker threads back to the main thread.
     */
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private boolean _debugLog;
    /**
     * Kept only after bindService succeeds, so dispose unbinds only a connection that was bound.
     */
    private ServiceConnection _serviceConn;
    /** Set once the service is bound and supports in-app billing. */
    private IInAppBillingService _service;
    /**
     * Request code and listener of the purchase in progress. handleActivityResult matches on the
     * code and clears the listener, so each purchase result is delivered once.
     */
    private int _requestCode;
    private OnIabPurchaseFinishedListener _purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        _context = context;
        _signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        _debugLog = enable;
    }

    private void logDebug(String message) {
        if (_debugLog) {
            Log.d("iap", message);
        }
    }

    /**
     * The listener hears right away when no service answers the intent or the bind fails;
     * otherwise it hears later from onServiceConnected, after the support check.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package limits the bind to the Play Store app.
        intent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IInAppBillingService service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Asks whether API 3 supports managed products for this app; a remote failure
                    // counts as error 6.
                    response = service.isBillingSupported(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                // Only a supporting service is kept, so after a failed check _service stays null
                // and launchPurchaseFlow reports that setup is missing.
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    _service = service;
                }
                // The listener gets the raw response code, so a non-zero isBillingSupported answer
                // passes through unchanged.
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops the service when the connection is lost; later purchase launches then
                // report the not-set-up error.
                _service = null;
            }
        };
        // The || short-circuits, so bindService is tried only when some service handles the
        // intent.
        if (_context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !_context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        _serviceConn = connection;
    }

    /**
     * Unbinds, then drops the service and any pending purchase listener. After this,
     * handleActivityResult ignores results and launchPurchaseFlow reports that setup is missing.
     */
    public void dispose() {
        logDebug("Disposing.");
        if (_serviceConn != null) {
            _context.unbindService(_serviceConn);
        }
        _serviceConn = null;
        _service = null;
        _purchaseListener = null;
    }

    /**
     * Reads the owned purchases off the main thread; the listener is called on the main thread.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created before the query, so the listener still gets it when a later page fails,
                // holding the purchases from earlier pages.
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    result = queryPurchases(inventory);
                } catch (RemoteException e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Remote exception while refreshing inventory.");
                }
                // A final copy is needed for the inner Runnable to capture the result.
                final IabResult finalResult = result;
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Reads owned purchases page by page. The first call passes a null token, and each later call
     * passes the continuation token from the previous reply. The loop ends when a reply's token is
     * null or empty. A non-zero response on any page returns that error at once.
     */
    private IabResult queryPurchases(Inventory inventory) throws RemoteException {
        String continuationToken = null;
        do {
            Bundle owned = _service.getPurchases(API_VERSION, _context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> dataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Data and signature lists are paired by index. An entry whose signature does not
            // verify is logged and left out, and the query still reports success.
            for (int i = 0; i < dataList.size(); ++i) {
                Purchase purchase = verifiedPurchase(dataList.get(i), signatureList.get(i));
                if (purchase != null) {
                    inventory.addPurchase(purchase);
                } else {
                    logDebug("Purchase signature verification FAILED, not adding: " + dataList.get(i));
                }
            }
            continuationToken = owned.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Starts the Play Store's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        // Without setup, the listener is told at once with error 6 and a null purchase.
        if (_service == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "IAB helper is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = _service.getBuyIntent(API_VERSION, _context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored just before the launch so handleActivityResult can match the returned request
            // code.
            _requestCode = requestCode;
            _purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException | RemoteException e) {
            _purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to start the purchase: " + e), null);
        }
    }

    /**
     * Hands the purchase screen's result to the pending purchase listener; other requests are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check also covers a result that arrives after dispose, or after this purchase
        // was already reported.
        if (requestCode != _requestCode || _purchaseListener == null) {
            return;
        }
        OnIabPurchaseFinishedListener listener = _purchaseListener;
        // Cleared before calling out, so a repeated result with the same code reaches no listener.
        _purchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // A missing Intent counts as error 6. An Intent without RESPONSE_CODE counts as success
        // through getResponseCode.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : getResponseCode(data.getExtras());
        // Success needs RESULT_OK, response 0 and a verified signature. If verification fails, the
        // result becomes error 6 with no purchase.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            purchase = verifiedPurchase(data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA),
                    data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            result = purchase != null ? new IabResult(response, "Success")
                    : new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase signature verification failed.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            // Any other outcome keeps the service's code, but 0 is replaced by 6 so the result
            // never reads as success. For example, RESULT_OK with response 7 gives 7, and an
            // unknown result code with response 0 gives 6.
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_ERROR : response,
                    "Problem purchasing item.");
        }
        listener.onIabPurchaseFinished(result, purchase);
    }

    /**
     * Consumes the purchase off the main thread; the listener is called on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    // Consumes by the purchase token; a remote failure becomes error 6.
                    response = _service.consumePurchase(API_VERSION, _context.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = BILLING_RESPONSE_RESULT_ERROR;
                }
                final IabResult result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK
                        ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
                _handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        }).start();
    }

    /** The Play Store leaves RESPONSE_CODE out on success, and sends it as an int or a long. */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle, as from an Intent without extras, is treated like a missing code, that
        // is, as success.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        // Any non-number value yields 6; a long such as 1L becomes 1 through intValue.
        return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_ERROR;
    }

    /** The purchase, or null when its signature does not verify or its JSON does not parse. */
    private Purchase verifiedPurchase(String purchaseData, String signature) {
        // Verification runs before parsing, so JSON whose signature fails is never turned into a
        // Purchase.
        if (purchaseData == null || signature == null || !verify(purchaseData, signature)) {
            return null;
        }
        try {
            return new Purchase(purchaseData, signature);
        } catch (JSONException e) {
            return null;
        }
    }

    /** SHA1withRSA over the purchase JSON, checked with the base64 X.509 public key. */
    private boolean verify(String signedData, String signature) {
        try {
            // The key is decoded and rebuilt on each call. The signature is checked over the UTF-8
            // bytes of the exact JSON string, so that text must reach here unchanged.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(_signatureBase64, Base64.DEFAULT))));
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // A key or a signature that does not decode verifies nothing.
            logDebug("Signature verification failed: " + e);
            return false;
        }
    }
}
