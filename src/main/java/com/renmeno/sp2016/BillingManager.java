/*
 * Wraps the Play in-app billing service, at API version 3, for MainActivity. The constructor
 * starts binding, and BillingServiceConnection sets billingService and consumes leftover purchases
 * once connected. purchaseInAppProduct launches the store's buy screen under request code 1001,
 * and handlePurchaseResult takes the returned intent, consumes the item, notifies the activity and
 * tracks the sale. getProductData fetches localized prices and caches them as one JSON string,
 * while the USD prices used for tracking come from the map set by setProductPrices. billingService
 * stays null until the connection completes, so billing calls made before then throw a
 * NullPointerException; getProductData, consumeOwnedItems and purchaseInAppProduct catch it.
 */
package com.renmeno.sp2016;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.purchase.InAppPurchaseResult;
import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements PlayStorePurchaseListener {
	/**
	 * Created in bindBillingService; dispose unbinds it from the activity.
	 */
	private ServiceConnection serviceConnection;
	private BillingHelper iabHelper;
	MainActivity activity;
	/**
	 * Map of product ID to USD price. setProductPrices sets it only once, and getUsdPrice and
	 * handlePurchaseResult read it, using 0.0 for any ID it lacks.
	 */
	private JSONObject productPrices;
	/**
	 * Set by BillingServiceConnection on connect and set to null on disconnect;
	 * ConsumePurchaseTask reads it directly.
	 */
	IInAppBillingService billingService;
	/**
	 * JSON string from the first successful getProductData; once it is non-empty, later calls
	 * return it without asking the service.
	 */
	private String cachedProductData;

	/**
	 * Binding finishes asynchronously, so billingService is still null when the constructor
	 * returns.
	 */
	public BillingManager(MainActivity activity) {
		this.activity = activity;
		this.bindBillingService();
	}

	/**
	 * Pins the intent to the Play Store package so that only that app's service answers it;
	 * BIND_AUTO_CREATE starts the service if it isn't running.
	 */
	private void bindBillingService() {
		this.serviceConnection = new BillingServiceConnection(this);

		Intent serviceIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		this.activity.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Returns the stored price, or 0.0 when the map is unset, lacks the ID or holds a value that
	 * can't be read as a double; for example {"coins_100": 0.99} gives 0.99 for coins_100.
	 */
	public double getUsdPrice(String requestedProductId) {
		double ret = 0.0D;

		Log.d("SM-BILLING", "getShopCodeUsdPrice() with productID: "
				+ requestedProductId);

		if ((this.productPrices != null)
				&& (this.productPrices.has(requestedProductId))) {
			try {
				ret = this.productPrices.getDouble(requestedProductId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		Log.d("SM-BILLING", "getShopCodeUsdPrice() ret: " + ret);

		return ret;
	}

	/**
	 * Maps each productId to its price string as reported by getSkuDetails. A cached non-empty
	 * result is returned whatever keys are passed. A non-zero response code or any exception
	 * returns null and caches nothing, so the next call asks again. Example: keys ["a","b"] could
	 * give {"a":"$0.99","b":"$1.99"}.
	 */
	public String getProductData(JSONArray productKeys) {
		String ret = null;
		if ((this.cachedProductData != null)
				&& (this.cachedProductData.length() > 0)) {
			ret = this.cachedProductData;
		} else {
			try {
				JSONObject prices = new JSONObject();
				ArrayList<String> productKeysList = new ArrayList<String>();

				for (int i = 0; i < productKeys.length(); i++) {
					productKeysList.add(productKeys.getString(i));
				}

				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST",
						productKeysList);

				// Blocking remote call: 3 is the billing API version and "inapp" the item type.
				Bundle skuDetails = this.billingService.getSkuDetails(3,
						this.activity.getPackageName(), "inapp", querySkus);

				int responseCode = skuDetails.getInt("RESPONSE_CODE");

				// Only 0 counts as success; any other code leaves ret null.
				if (responseCode == 0) {
					ArrayList<String> detailsJsonArray = skuDetails
							.getStringArrayList("DETAILS_LIST");

					for (String currDetailsJson : detailsJsonArray) {
						JSONObject productDetails = new JSONObject(currDetailsJson);

						String productId = productDetails.getString("productId");
						String productPrice = productDetails.getString("price");

						// The price is the store's formatted text, so the values are strings, not
						// numbers.
						prices.put(productId, productPrice);
					}

					ret = prices.toString();

					this.cachedProductData = ret;
				}
			} catch (Exception e) {
				Log.d("SM-BILLING",
						"getProductData(), Exception caught: " + e.getMessage());
			}
		}

		return ret;
	}

	/**
	 * Consumes every item the account still owns so that it can be bought again;
	 * BillingServiceConnection calls it on each connect. The null continuation token means that
	 * only the first page of purchases is read.
	 */
	public void consumeOwnedItems() {
		try {
			Bundle ownedItems = this.billingService.getPurchases(3,
					this.activity.getPackageName(), "inapp", null);

			int response = ownedItems.getInt("RESPONSE_CODE");

			Log.d("SM-BILLING", "Response code: " + response);

			if (response == 0) {
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

				for (String currPurchaseData : purchaseDataList) {
					JSONObject obj = new JSONObject(currPurchaseData);
					String purchaseToken = obj.getString("purchaseToken");

					Log.d("SM-BILLING",
							"consumeInAppOwnedItems() purchase object JSON: "
									+ obj.toString());
					Log.d("SM-BILLING",
							"consumeInAppOwnedItems() purchase token from JSON: "
									+ purchaseToken);

					// Each consume runs on its own thread, so this loop returns before any of them
					// finishes.
					consumeProduct(purchaseToken);
				}
			}
		} catch (RemoteException e) {
			Log.d("SM-BILLING", "RemoteException caught: " + e.getMessage());
		} catch (JSONException e) {
			Log.d("SM-BILLING", "JSONException caught: " + e.getMessage());
		} catch (Exception e) {
			Log.d("SM-BILLING", "Exception caught: " + e.getMessage());
		}
	}

	/**
	 * A resultCode of -1 is Activity.RESULT_OK. On success the method consumes the token, tells
	 * the activity, then tracks the sale with its USD price, or 0.0 if the price is unknown. Any
	 * other code only logs, and the activity is not told.
	 */
	public void handlePurchaseResult(int resultCode, Intent data) {
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

		Log.d("SM-BILLING", "onActivityResult(), resultCode: " + resultCode);

		if (resultCode == -1) {
			try {
				JSONObject purchaseDataJson = new JSONObject(purchaseData);

				String productId = purchaseDataJson.getString("productId");
				String purchaseToken = purchaseDataJson.getString("purchaseToken");
				// If any of these four keys is missing, getString throws here, before
				// consumeProduct, so the purchase is neither consumed nor reported.
				String developerPayload = purchaseDataJson.getString("developerPayload");
				String orderId = purchaseDataJson.getString("orderId");

				Log.d("SM-BILLING", "onActivityResult(), You purchased: "
						+ productId + ", purchaseToken: " + purchaseToken
						+ ", order ID: " + orderId);

				consumeProduct(purchaseToken);
				this.activity.onPurchaseResult(true, productId, orderId, purchaseToken,
						developerPayload);

				double usdPrice = 0.0D;

				if ((this.productPrices != null)
						&& (this.productPrices.has(productId))) {
					usdPrice = this.productPrices.getDouble(productId);
				}

				// Example: coins_100, order X, price 0.99 gives {"Product ID":"coins_100","Order
				// ID":"X","Price":0.99}.
				JSONObject params = new JSONObject();
				params.put("Product ID", productId);
				params.put("Order ID", orderId);
				params.put("Price", usdPrice);

				MainActivity.trackPurchase(usdPrice, params);
			} catch (JSONException e) {
				Log.d("SM-BILLING", "onActivityResult(), JSON exception: "
						+ e.getMessage());
				e.printStackTrace();
			}
		} else {
			Log.d("SM-BILLING",
					"onActivityResult(), failed to make the purchase, result code was not OK");
		}
	}

	/**
	 * An empty or null payload is replaced with "{ }". A non-zero response code returns without
	 * any callback. An exception from the remote call, from sending the intent or of any other
	 * kind, including a null billingService, reports a failed purchase to the activity with order
	 * ID and token "0".
	 */
	public void purchaseInAppProduct(String productId, String developerPayload) {
		if ((developerPayload == null) || (developerPayload.equals(""))) {
			developerPayload = "{ }";
		}

		Log.d("SM-BILLING", "purchaseInAppProduct(), productID: " + productId
				+ ", payload: " + developerPayload);
		try {
			Bundle buyIntentBundle = this.billingService.getBuyIntent(3,
					this.activity.getPackageName(), productId, "inapp",
					developerPayload);

			int response = buyIntentBundle.getInt("RESPONSE_CODE");

			if (response == 0) {
				PendingIntent pendingIntent = buyIntentBundle
						.getParcelable("BUY_INTENT");

				// The buy screen's result returns to the activity's onActivityResult under request
				// code 1001; the three zeros add no intent flags.
				this.activity
						.startIntentSenderForResult(pendingIntent.getIntentSender(),
								1001, new Intent(), 0, 0, 0);
			}

		} catch (RemoteException e) {
			Log.d("SM-BILLING", "purchaseInAppProduct(), RemoteException caught: "
					+ e.getMessage());
			this.activity.onPurchaseResult(false, productId, "0", "0",
					developerPayload);
		} catch (IntentSender.SendIntentException e) {
			Log.d("SM-BILLING", "purchaseInAppProduct(), JSONException caught: "
					+ e.getMessage());
			this.activity.onPurchaseResult(false, productId, "0", "0",
					developerPayload);
		} catch (Exception e) {
			Log.d("SM-BILLING", "purchaseInAppProduct(), Exception caught: "
					+ e.getMessage());
			this.activity.onPurchaseResult(false, productId, "0", "0",
					developerPayload);
		}
	}

	/**
	 * Only the first non-null map is kept and later ones are ignored; passing null leaves the
	 * field unset, so a later call can still set it.
	 */
	public void setProductPrices(JSONObject newProductPrices) {
		if (this.productPrices == null) {
			this.productPrices = newProductPrices;
		}
	}

	/**
	 * Unbinds the billing connection and disposes the helper if one is set.
	 */
	public void dispose() {
		if (this.serviceConnection != null) {
			this.activity.unbindService(this.serviceConnection);
		}

		if (this.iabHelper != null) {
			this.iabHelper.dispose();
		}

		this.iabHelper = null;
	}

	/**
	 * Consumes on a new thread because consumePurchase is a blocking remote call; the outcome is
	 * only logged, so callers aren't told whether it worked.
	 */
	public void consumeProduct(String purchaseToken) {
		Log.d("SM-BILLING", "consumeInAppProduct(), purchaseToken: " + purchaseToken);
		new Thread(new ConsumePurchaseTask(this, purchaseToken)).start();
	}

    /**
     * Returns true for every product ID, so every purchase started from an ad goes ahead.
     */
    @Override
    public boolean isValidPurchase(String s) {
        return true;
    }

    /**
     * Handles purchases started from ads. The activity isn't notified and nothing is tracked here,
     * unlike in handlePurchaseResult.
     */
    @Override
    public void onInAppPurchaseFinished(InAppPurchaseResult result) {
        Log.d("Iap-Ad", "onInAppPurchaseFinished Start");

        // get the result code from the result object
        int resultCode = result.getResultCode();
        Log.d("Iap-Ad", "result code: " + resultCode);
        // get the product ID of the purchased product.
        String productId = result.getProductId();
        if (resultCode == Activity.RESULT_OK) {
            Log.d("Iap-Ad", "purchased product id: " + productId);

            // get the response code from the purchase data in the result object.
            int responseCode = result.getPurchaseData().getIntExtra("RESPONSE_CODE", 0);
            // get the purchase data from the result object.
            String purchaseData = result.getPurchaseData().getStringExtra("INAPP_PURCHASE_DATA");

            Log.d("Iap-Ad", "response code: " + responseCode);
            Log.d("Iap-Ad", "purchase data: " + purchaseData);

            // complete a consumable purchase
            result.finishPurchase();
        } else {
            Log.d("Iap-Ad", "Failed to purchase product: " +  productId);
        }

        Log.d("Iap-Ad", "onInAppPurchaseFinished End");
    }
}
