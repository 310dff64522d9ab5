/*
 * Tracks the install date and launch count in the RateThisApp preferences to decide when to show a
 * rate-this-app dialog. init must run first: it stores the context and records the launch, loading
 * the saved values into the static fields that isRateDue reads. promptIfDue shows the dialog once
 * there has been at least one launch, two days have passed since install and the user hasn't opted
 * out. The dialog's three buttons hand off to their listener classes.
 */
package com.renmeno.sp2016;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import java.util.Date;

public class RateAppManager {

  /**
   * Set by init; recordLaunch and logStatus use it, so resetRateState also needs init to have run.
   */
  private static Context mContext;

  /**
   * Defaults to the class-load time, so before init the two-day check is false.
   */
  private static Date mInstallDate = new Date();
  private static int mLaunchTimes = 0;
  static boolean optedOut = false;

  public static void init(Context context) {
    mContext = context;
    recordLaunch();
  }

  private static void recordLaunch() {
    SharedPreferences prefs = mContext.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();

    // Written only while the stored value is missing or zero, so it keeps the first launch's time.
    if(prefs.getLong("rta_install_date", 0) == 0L) {
      Date now = new Date();
      editor.putLong("rta_install_date", now.getTime());
      Log.d("RateApp", "First install: " + now.toString());
    }

    int launch_times = prefs.getInt("rta_launch_times", 0) + 1;
    editor.putInt("rta_launch_times", launch_times);
    Log.d("RateApp", "Launch times; " + launch_times);
    editor.commit();

    // Read back after commit so the static fields hold the stored values, including an install
    // date written just now.
    mInstallDate = new Date(prefs.getLong("rta_install_date", 0L));
    mLaunchTimes = prefs.getInt("rta_launch_times", 0);
    optedOut = prefs.getBoolean("rta_opt_out", false);

    logStatus();
  }

  /**
   * Saves the flag and updates the static copy, so isRateDue sees it at once.
   */
  static void setOptOut(Context context, boolean optOut) {
    SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();

    editor.putBoolean("rta_opt_out", optOut);
    editor.commit();
    optedOut = optOut;
  }

  private static boolean isRateDue() {
    // Example: with the install at time 0 and one launch, the prompt is due from 2 × 86,400,000 =
    // 172,800,000 ms, which is 48 hours later.
    long LAUNCH_TIMES = 1;
    long INSTALL_DAYS = 2;
    long INSTALL_DAYS_AS_MS = INSTALL_DAYS * 1000 * 60 * 60 * 24;
    Date now = new Date();
    boolean installDateOK = now.getTime() - mInstallDate.getTime() >= INSTALL_DAYS_AS_MS;
    boolean ret = !optedOut && (mLaunchTimes >= LAUNCH_TIMES && installDateOK);

    Log.d("RateApp", "mLaunchTimes: " + mLaunchTimes + ", LAUNCH_TIMES: " + LAUNCH_TIMES);
    Log.d("RateApp", "new Date().getTime() - mInstallDate.getTime(): " + (new Date().getTime() - mInstallDate.getTime()) + ", threshold: " + INSTALL_DAYS_AS_MS);

    return ret;
  }

  public static boolean promptIfDue(Context context) {
    boolean due = isRateDue();

    if(due) {
      showRateDialog(context);
    }

    return due;
  }

  private static void logStatus() {
    SharedPreferences prefs = mContext.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    Log.d("RateApp", "*** RateThisApp Status ***");
    Log.d("RateApp", "Install Date: " + new Date(prefs.getLong("rta_install_date", 0L)));
    Log.d("RateApp", "Launch Times: " + prefs.getInt("rta_launch_times", 0));
    Log.d("RateApp", "Opt out: " + prefs.getBoolean("rta_opt_out", false));
  }

  /**
   * Builds the dialog from rate_dialog without a title bar and wires each button to its listener;
   * it doesn't check isRateDue itself.
   */
  public static void showRateDialog(Context context) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.rate_dialog);

    Button rateButton = dialog.findViewById(R.id.rateNowButton2);
    rateButton.setOnClickListener(new RateNowListener(context, dialog));

    Button remindButton = dialog.findViewById(R.id.remindLaterButton2);
    remindButton.setOnClickListener(new RemindLaterListener(context, dialog));

    Button noThanksButton = dialog.findViewById(R.id.noThanksButton2);
    noThanksButton.setOnClickListener(new NoThanksListener(context, dialog));

    dialog.show();
  }

  /**
   * Clears the install date and launch count but keeps the opt-out flag, then records a launch, so
   * the install date restarts at now, the count restarts at 1 and the next prompt is due two days
   * later.
   */
  static void resetRateState(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.remove("rta_install_date");
    editor.remove("rta_launch_times");
    editor.commit();
    recordLaunch();
  }
}
