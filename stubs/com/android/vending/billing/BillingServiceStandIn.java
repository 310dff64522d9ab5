// Stand-in for the Play Store's in-app billing service, which is not rebuilt here: a Binder that the
// start class and tests register for the billing bind Intent. It answers unpaid to a buy request
// unless a test's own call sets it paying.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Keeps prices and owned purchases in memory and answers the billing calls from them. Unlike the
 * Play Store, where a purchase exists only once the user finishes the buy flow, getBuyIntent here
 * records the purchase as owned as soon as the buy intent is asked for, and carries that
 * purchase's data in the returned PendingIntent.
 */
public class BillingServiceStandIn extends Binder implements IInAppBillingService {
    private final Context context;
    private final Map<String, String> prices;
    /** Owned purchases: purchase token -> purchase data. */
    public final Map<String, String> owned = new LinkedHashMap<String, String>();
    private boolean paying;

    public BillingServiceStandIn(Context context, Map<String, String> prices) {
        this.context = context;
        this.prices = prices;
        attachInterface(this, DESCRIPTOR);
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public synchronized String addPurchase(String sku, String developerPayload) {
        String token = UUID.randomUUID().toString();
        Map<String, String> data = Map.of("orderId", "order-" + token.substring(0, 8), "productId", sku,
                "purchaseToken", token, "developerPayload", developerPayload);
        owned.put(token, new JSONObject(data).toString());
        return owned.get(token);
    }

    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                details.add(new JSONObject(Map.of("productId", sku, "price", prices.get(sku))).toString());
            }
        }
        return response(0, "DETAILS_LIST", details);
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return response(0, "INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!paying || !prices.containsKey(sku)) {
            return response(paying ? 4 : 3, null, null);
        }
        Intent purchase = new Intent().putExtra("INAPP_PURCHASE_DATA", addPurchase(sku, developerPayload));
        Bundle ret = response(0, null, null);
        ret.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return ret;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    public IBinder asBinder() {
        return this;
    }

    private static Bundle response(int code, String listKey, ArrayList<String> list) {
        Bundle ret = new Bundle();
        ret.putInt("RESPONSE_CODE", code);
        ret.putStringArrayList(listKey, list);
        return ret;
    }
}
