/*
 * Checks the billing path end to end against a billing service that answers from its own state.
 * The tests cover config prices reaching the page, a paid purchase coming back to the page and
 * being consumed, a purchase that never starts, and purchases already owned being consumed once
 * billing connects.
 */
package com.renmeno.sp2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class BillingTest extends StartedApp {

    @Test
    public void configPricesReachPage() throws Exception {
        // Unparseable config leaves defaultSpinnerText null, because the text is assigned only
        // after parsing succeeds.
        page.setupConfig("not json");
        assertNull(activity.defaultSpinnerText);
        page.setupConfig("{\"spinnerText\":\"Please wait\",\"usdPrices\":{\"coins_100\":0.99,\"gems_5\":4.99}}");
        assertEquals("Please wait", activity.defaultSpinnerText);
        assertEquals(0.99, activity.billingManager.getUsdPrice("coins_100"), 0.0);
        // An id missing from usdPrices gives 0.0 instead of failing.
        assertEquals(0.0, activity.billingManager.getUsdPrice("unknown"), 0.0);
        // Prices reach the page from a background thread, so the test polls until the
        // onProductData script appears; the expected text is the store's price list as one quoted
        // JSON string, with no entry for gems_5.
        waitFor(() -> lastScript().startsWith("javascript:onProductData"));
        assertEquals("javascript:onProductData(\"{\\\"coins_100\\\":\\\"$0.99\\\"}\")", lastScript());
    }

    @Test
    public void paidPurchaseReturnsToPageAndIsConsumed() throws Exception {
        // setPaying(true) lets the purchase reach the store; request code 1001 is the one
        // onActivityResult passes on to billing.
        billing.setPaying(true);
        page.purchaseInAppProduct("coins_100", "{\"user\":7}");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1001, request.requestCode);
        assertEquals(1, billing.owned.size());
        Intent storeResult = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, storeResult);
        JSONObject bought = new JSONObject(storeResult.getStringExtra("INAPP_PURCHASE_DATA"));
        assertEquals("javascript:onPurchaseResult(true,\"coins_100\",\"" + bought.getString("orderId") + "\",\""
                + bought.getString("purchaseToken") + "\",\"{\\\"user\\\":7}\")", lastScript());
        assertTrue(activity.progressDialog.isShowing());
        // Consumption finishes asynchronously, so the test waits until the store owns nothing;
        // purchaseSuccess must then close the dialog.
        waitFor(billing.owned::isEmpty);
        page.purchaseSuccess("coins_100");
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void unpaidOrCancelledPurchaseSendsNothing() {
        // Without setPaying, no store request is made, and a cancelled result sends no script, so
        // lastScript() is still the page address.
        page.purchaseInAppProduct("coins_100", "");
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals("http://localhost:8080/index.html", lastScript());
    }

    @Test
    public void ownedPurchasesConsumedOnConnect() throws Exception {
        // Two copies of one product are owned before launch, and the test waits until both have
        // been consumed after connecting.
        BillingServiceStandIn store = new BillingServiceStandIn(RuntimeEnvironment.getApplication(), Map.of());
        store.addPurchase("coins_100", "");
        store.addPurchase("coins_100", "");
        StartApp.launch(store);
        waitFor(store.owned::isEmpty);
    }
}
