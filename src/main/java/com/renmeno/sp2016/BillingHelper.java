/*
 * Holds a billing service binding and tears it down. dispose unbinds the service connection only
 * when both it and a context are set, then marks the helper disposed and drops the context,
 * connection, service and listener references. log writes debug output under tag only while
 * loggingEnabled is set.
 */
package com.renmeno.sp2016;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class BillingHelper
{
  /**
   * Set to true by dispose; nothing in this class clears it again.
   */
  boolean disposed;
  BillingCallback listener;
  Context context;
  boolean loggingEnabled;
  ServiceConnection serviceConnection;
  IInAppBillingService service;
  boolean connected;
  String tag;
  
  public void dispose()
  {
    log("Disposing.");
    this.connected = false;
    if (this.serviceConnection != null)
    {
      log("Unbinding from service.");
      if (this.context != null) {
        this.context.unbindService(this.serviceConnection);
      }
    }
    this.disposed = true;
    this.context = null;
    this.serviceConnection = null;
    this.service = null;
    this.listener = null;
  }
  
  void log(String message)
  {
    if (this.loggingEnabled) {
      Log.d(this.tag, message);
    }
  }
}
