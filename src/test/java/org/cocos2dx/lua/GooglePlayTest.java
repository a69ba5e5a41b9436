package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStoreBilling;
import com.raldanex.iaputil.IabHelper;
import com.raldanex.iaputil.IabResult;
import com.raldanex.iaputil.Purchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GooglePlayTest extends GameTest {

    @Test
    public void initFailsWithoutBillingService() throws Exception {
        // Nothing is installed here, so no billing service resolves.
        GooglePlay.init();
        awaitLua("init failure");
    }

    @Test
    public void buyEndsInFailureWhenCancelledOrUnverifiable() throws Exception {
        PlayStoreBilling billing = PlayStoreBilling.install(activity.getApplication());
        GooglePlay.init();
        awaitLua("init success");

        GooglePlay.buyProduct("gem", "order1");
        // No purchase screen runs, so the test plays the device. It checks that the launch used
        // RC_REQUEST, then hands back a cancel.
        assertEquals(GooglePlay.RC_REQUEST, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(GooglePlay.RC_REQUEST, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        awaitLua("buy_product failure");

        // Clearing the log stops the earlier failure entry from satisfying the next wait.
        ShadowLog.clear();
        GooglePlay.buyProduct("gem", "order2");
        // own() records a paid purchase, but signed with a fresh key, so the buy still ends in
        // failure.
        activity.onActivityResult(GooglePlay.RC_REQUEST, Activity.RESULT_OK, billing.own("gem", "order2"));
        awaitLua("buy_product failure");

        // The owned purchase does not verify, so the inventory leaves it out.
        ShadowLog.clear();
        GooglePlay.init();
        awaitLua("init success");
        assertFalse(logs("lua").stream().anyMatch(call -> call.startsWith("buy_product")));
    }

    @Test
    public void consumeOfUnknownOrderDoesNothing() throws Exception {
        PlayStoreBilling.install(activity.getApplication());
        GooglePlay.init();
        awaitLua("init success");
        GooglePlay.comsumeProduct("unknown", "gem");
        // The sleep gives any work off the main thread time to post a callback, and idling the
        // main looper then runs it, so a late consume report would appear before the check.
        Thread.sleep(100);
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(logs("lua").stream().anyMatch(call -> call.startsWith("consume_product")));
    }

    @Test
    public void consumeSucceedsOnlyForOwnedToken() throws Exception {
        PlayStoreBilling billing = PlayStoreBilling.install(activity.getApplication());
        IabHelper helper = new IabHelper(activity, "key");
        IabResult[] result = new IabResult[1];
        // The one-element array lets the lambda hand its result out, and await waits until it is
        // set.
        helper.startSetup(setup -> result[0] = setup);
        await(() -> result[0] != null);
        assertTrue(result[0].isSuccess());

        Intent paid = billing.own("gem", "order1");
        Purchase purchase = new Purchase(paid.getStringExtra("INAPP_PURCHASE_DATA"), paid.getStringExtra("INAPP_DATA_SIGNATURE"));
        // On the first pass the stub owns the token, removes it and returns 0, so the consume
        // succeeds. On the second pass the token is gone and the stub returns 8, so it fails.
        for (boolean expected : new boolean[] {true, false}) {
            // Resetting makes await wait for this pass's callback instead of seeing the previous
            // one.
            result[0] = null;
            helper.consumeAsync(purchase, (consumed, consume) -> result[0] = consume);
            await(() -> result[0] != null);
            assertEquals(expected, result[0].isSuccess());
        }
    }
}
