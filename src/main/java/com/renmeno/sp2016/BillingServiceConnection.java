/*
 * Passes the bind callbacks on to BillingManager. On connect it stores the billing interface and
 * at once consumes leftover owned items; on disconnect it sets the interface to null, so billing
 * calls fail until the service reconnects.
 */
package com.renmeno.sp2016;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

class BillingServiceConnection implements ServiceConnection {
	final BillingManager billing;

	BillingServiceConnection(BillingManager billing) {
		this.billing = billing;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		this.billing.billingService = IInAppBillingService.Stub.asInterface(service);
		this.billing.consumeOwnedItems();
	}

	public void onServiceDisconnected(ComponentName name) {
		this.billing.billingService = null;
	}
}
