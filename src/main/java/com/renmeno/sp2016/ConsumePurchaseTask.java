/*
 * Consumes one purchase token through the manager's billing service, with API version 3 and the
 * activity's package name, and logs the response code; BillingManager.consumeProduct runs it on
 * its own thread. A RemoteException is only logged, and the token stays unconsumed.
 */
package com.renmeno.sp2016;

import android.os.RemoteException;
import android.util.Log;

class ConsumePurchaseTask implements Runnable {
	final BillingManager billing;
	private final String purchaseToken;

	ConsumePurchaseTask(BillingManager billing, String purchaseToken) {

		this.billing = billing;
		this.purchaseToken = purchaseToken;
	}

	public void run() {
		try {
			int responseCode = this.billing.billingService.consumePurchase(3,
					this.billing.activity.getPackageName(),
					this.purchaseToken);

			Log.d("SM-BILLING", "Response code in consumeInAppProduct: "
					+ responseCode);
		} catch (RemoteException e) {
			Log.d("SM-BILLING",
					"RemoteException when trying to consume a purchase: "
							+ e.getMessage());
		}
	}
}
