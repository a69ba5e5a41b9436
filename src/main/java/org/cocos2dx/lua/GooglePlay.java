/*
 * Bridges in-app billing to native code through onGooglePayCallback and keeps a synchronized list
 * of purchases not yet consumed. The constructor registers the instance that every static entry
 * point uses, so a GooglePlay must be constructed before any of them is called. init starts helper
 * setup; on success the inventory is queried, and each owned item is added to the list and
 * reported as a buy_product success. buyProduct launches a purchase flow whose result is also
 * added to the list. comsumeProduct finds a listed purchase by order id or sku, consumes it and
 * removes it. Callbacks are posted to the GL thread of the AppActivity context.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.raldanex.iaputil.IabHelper;
import com.raldanex.iaputil.IabResult;
import com.raldanex.iaputil.Inventory;
import com.raldanex.iaputil.Purchase;
import com.raldanex.utils.FileHelper;

import java.util.LinkedList;
import java.util.List;

public class GooglePlay {

    private static GooglePlay _Instance;
    private final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Request code passed to launchPurchaseFlow; the helper matches it when onActivityResult
     * forwards the activity result.
     */
    public static final int RC_REQUEST = 10001;
    private IabHelper _iapHelper;
    private String _productID;
    private Context _context;
    /**
     * Purchases received but not yet consumed. Every access locks the list, because helper
     * callbacks and consume requests can arrive on different threads.
     */
    private List<Purchase> _skuList = new LinkedList<Purchase>();

    /**
     * Event names sent as the first argument of onGooglePayCallback. The second argument is either
     * a bare status or JSON text built by buildResultString.
     */
    private static final String START_EVENT = "init";
    private static final String REQUEST_PRODUCTS_EVENT = "request_products";
    private static final String BUY_PRODUCT_EVENT = "buy_product";
    private static final String CONSUME_EVENT = "consume_product";

    /**
     * File in the app's files directory that InstallReferrerReceiver writes and getInstallTxt
     * reads.
     */
    public static String INSTALL_FILE = "install.txt";

    /**
     * Precondition: a GooglePlay must already have been constructed, since _Instance is set only
     * in the constructor.
     */
    public static void init()
    {
        _Instance.startupGooglePayIabHelper();
    }

    public static void buyProduct(String productId, String developerPayload) {
        Log.e("ButProduct","当前获取到productId->>" + productId + "||" + developerPayload);
        _Instance.puchase(productId, developerPayload);
    }

    public static void comsumeProduct(String orderId, String sku) {
        _Instance.comsume(orderId, sku);
    }

    public static String getInstallString()
    {
        return _Instance.getInstallTxt();
    }

    /**
     * Implemented in native code; it receives an event name and its data string.
     */
    private static native void onGooglePayCallback(String callback, String data);

    private static final String DATA = "data";
    private static final String STATUS = "status";
    private static final String STATUS_SUCCESS = "success";

    private static final String STATUS_FAILED = "failure";

    private static final String ORDER_ID = "orderId";

    /**
     * Each construction replaces the instance that the static methods forward to.
     */
    public GooglePlay(Context context) {
        _context = context;
        _Instance = this;
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(_context);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("iap", "Showing alert dialog: " + message);
        bld.create().show();
    }

    private void complain(String message) {
        Log.e("iap", "**** Error: " + message);
    }

    private void queryInventory() {
        if (_iapHelper == null) return;
        _iapHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                Log.d("iap", "Query inventory finished.");

                // A failed query reports init as failed and skips restoring owned items. A
                // successful query reports init success before the owned items are replayed.
                if (result.isFailure())
                {
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onGooglePayCallback(START_EVENT, STATUS_FAILED);
                        }
                    });
                    complain("Failed to query inventory: " + result);
                    return;
                }
                else
                {
                    Log.d("iap", "Query inventory was successful.");
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onGooglePayCallback(START_EVENT, STATUS_SUCCESS);
                        }
                    });
                }
                /*
                 * Check for items we own. Notice that for each purchase, we check
                 * the developer payload to see if it's correct! See
                 * verifyDeveloperPayload().
                 */
                List<String> list = inventory.getAllOwnedSkus();
                // Owned items are purchases not yet consumed. Each one is put back into _skuList
                // and reported as a buy_product success, so the native side can consume it.
                if (list != null) {
                    for (final String sku : list) {
                        final Purchase purchase = inventory.getPurchase(sku);
                        if (purchase != null && verifyDeveloperPayload(purchase)) {

                            addPurchase(purchase);
                            runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onGooglePayCallback(BUY_PRODUCT_EVENT, buildResultString(purchase, STATUS_SUCCESS));
                                }
                            });
                        }
                    }
                }

                Log.d("iap", "Initial inventory query finished; enabling main UI.");
            }
        });
    }


    /**
     * On success the purchase is removed from _skuList by its developer payload, which serves as
     * the order id, and consume success is reported before onTalkingGameChargeSuccess runs. On
     * failure the purchase stays in the list, so a later consume can retry it.
     */
    IabHelper.OnConsumeFinishedListener _ConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(final Purchase purchase,
                                      IabResult result) {
            Log.d("iap", "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);
            if (result.isSuccess()) {
                Log.d("iap", "Consumption successful. Provisioning.");

                final String orderId = purchase.getDeveloperPayload();
                removePurchase(orderId);

                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGooglePayCallback(CONSUME_EVENT, buildResultString(purchase, STATUS_SUCCESS));
                    }
                });

                onTalkingGameChargeSuccess(orderId);
            } else {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGooglePayCallback(CONSUME_EVENT, buildResultString(purchase, STATUS_FAILED));
                    }
                });

                complain("Error while consuming: " + result);
            }

            Log.d("iap", "End consumption flow.");
        }
    };

    /**
     * Builds the JSON text by hand. Signature, payload and sku are quoted, the original purchase
     * JSON is inserted as is under payInfo, and status comes last. For example, a purchase with
     * only signature "s" and status success gives {"signature":"s","status":"success"}. A null
     * purchase with failure status gives {"status":"failure"}.
     */
    private static String buildResultString(Purchase purchase, String status) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        int index = 0;
        if (purchase != null) {
            if (purchase.getSignature() != null) {
                builder.append("\"signature\":");
                builder.append("\"" +purchase.getSignature()+ "\"");
                index++;
            }
            if (purchase.getOriginalJson() != null) {
                if (index > 0)
                    builder.append(",");

                builder.append("\"payInfo\":");
                builder.append(purchase.getOriginalJson());
                index++;
            }
            if (purchase.getDeveloperPayload() != null) {
                if (index > 0)
                    builder.append(",");
                builder.append("\"" + ORDER_ID + "\":");
                builder.append("\"" +purchase.getDeveloperPayload() + "\"");
            }
            if (purchase.getSku() != null) {
                if (index > 0)
                    builder.append(",");
                builder.append("\"sku\":");
                builder.append("\"" + purchase.getSku() + "\"");
            }
        }
        if (status != null) {
            if (index > 0)
                builder.append(",");
            builder.append("\"" + STATUS + "\":");
            builder.append("\"" + status + "\"");
        }
        builder.append("}");
        return builder.toString();
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener _PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure result, or a payload rejected by verifyDeveloperPayload, sends a bare failure
        // status. Otherwise the purchase is stored for a later consume and reported with its
        // details.
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            Log.d("iap", "Purchase finished: " + result + ", purchase: "
                    + purchase);

            if (result.isFailure()) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGooglePayCallback(BUY_PRODUCT_EVENT, STATUS_FAILED);
                    }
                });

                complain("Error purchasing: " + result);
                return;
            }

            if (purchase != null && !verifyDeveloperPayload(purchase)) {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGooglePayCallback(BUY_PRODUCT_EVENT, STATUS_FAILED);
                    }
                });
                return;
            }

            Log.d("iap", "Purchase successful.");
            addPurchase(purchase);

            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onGooglePayCallback(BUY_PRODUCT_EVENT, buildResultString(purchase, STATUS_SUCCESS));
                }
            });
        }
    };

    /**
     * Linear search by developer payload that returns the first match, or null when there is none.
     */
    private Purchase getPurchase(String orderId) {
        synchronized (_skuList) {
            for (Purchase purchase : _skuList) {
                if (purchase.getDeveloperPayload().equals(orderId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    private Purchase getPurchaseByProductId(String productId) {
        synchronized (_skuList) {
            for (Purchase purchase : _skuList) {
                if (purchase.getSku().equals(productId)) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first match. The break ends the for-each loop right after remove, so the
     * iterator never advances over the changed list.
     */
    private void removePurchase(String orderId) {
        synchronized (_skuList) {
            for (Purchase purchase : _skuList) {
                if (purchase.getDeveloperPayload().equals(orderId)) {
                    _skuList.remove(purchase);
                    break;
                }
            }
        }
    }

    private void addPurchase(Purchase purchase) {
        synchronized (_skuList) {
            _skuList.add(purchase);
        }
    }

    private void onDestroy() {
        Log.d("iap", "Destroying helper.");
        if (_iapHelper != null) {
            _iapHelper.dispose();
        }
        _iapHelper = null;
    }

    /**
     * The hosting activity must forward its results here, or a purchase flow started with
     * RC_REQUEST never completes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_iapHelper != null)
            _iapHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Developer payload is not checked; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Do billing setup.
     */
    public void startupGooglePayIabHelper() {
        // Any existing helper is disposed first, so init can be called again to restart billing.
        if (_iapHelper != null) {
            onDestroy();
        }
        Log.d("iap", "Creating IAB helper.");
        _iapHelper = new IabHelper(_context, base64EncodedPublicKey);
        _iapHelper.enableDebugLogging(true);

        Log.d("iap", "Starting setup.");
        _iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("iap", "Setup finished.");

                // On setup failure the helper is disposed and set to null. From then on puchase,
                // comsume and queryInventory return early.
                if (!result.isSuccess()) {
                    onDestroy();
                    runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onGooglePayCallback(START_EVENT, STATUS_FAILED);
                        }
                    });
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                Log.d("iap", "Setup successful. Querying inventory.");

                queryInventory();
            }
        });
    }

    /**
     * Called after a purchase has been consumed successfully.
     */
    public void onTalkingGameChargeSuccess(String orderId) {

    }

    /**
     * Returns without doing anything if no helper exists or either argument is null. _context must
     * be an Activity. The payload becomes the purchase's developer payload, which later acts as
     * the order id for comsume and fills the orderId field of the result.
     */
    public void puchase(String productId, String developerPayload) {
        if (_iapHelper == null || productId == null || developerPayload == null) return;

        _productID = productId;
        _iapHelper.launchPurchaseFlow((Activity)_context ,productId, RC_REQUEST, _PurchaseFinishedListener, developerPayload);
    }

    public void comsume(String orderId, String sku) {
        if (_iapHelper == null) return;

        // The order id takes priority; the sku is used only when the order id is null or empty. If
        // no listed purchase matches, nothing is consumed and no callback is sent.
        if (orderId != null && !orderId.equals("")) {

            final Purchase purchase = getPurchase(orderId);
            if (purchase == null) return;
            if (_context != null)
            {
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _iapHelper.consumeAsync(purchase, _ConsumeFinishedListener);
                    }
                });
            }
        }
        else if (sku != null && !sku.equals("")) {
            final Purchase purchase = getPurchaseByProductId(sku);
            if (purchase == null) return;
            if (_context != null)
            {
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _iapHelper.consumeAsync(purchase, _ConsumeFinishedListener);
                    }
                });
            }
        }
    }


    private String getInstallTxt() {
        // Returns the file's text, or "none" when readTxtFile yields null.
        String ret = FileHelper.readTxtFile(_context.getFilesDir().getAbsolutePath() + "/" + INSTALL_FILE);
        if (ret == null)
            ret = "none";
        return ret;
    }

    /**
     * _context must be an AppActivity. Callbacks run on its GL thread and are dropped when no
     * context was given.
     */
    private void runOnGLThread(Runnable runnable)
    {
        if (_context != null) {
            ((AppActivity)_context).runOnGLThread(runnable);
        }
    }
}
