// Stand-in for the Play Store billing service's interface (outside code, not to be had under this
// name), with the calls BillingManager and ConsumePurchaseTask make.
package com.a.a.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** Sku details: RESPONSE_CODE, DETAILS_LIST. */
    Bundle a(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    /** Owned purchases: RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST. */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** A buy intent: RESPONSE_CODE, BUY_INTENT. */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** Consumes a purchase: 0, or an error code. */
    int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
