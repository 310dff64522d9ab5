/*
 * Hides the splash screen only while it is visible. Logo, title and spinner vanish at once and the
 * spinner's animation stops, while the layout itself stays visible and fades out with
 * splashFadeOut.
 */
package com.renmeno.sp2016;

import android.util.Log;
import android.view.View;

class HideSplashTask implements Runnable {
    final MainActivity activity;

    HideSplashTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.splashLayout.getVisibility() == View.VISIBLE) {
            Log.d("SP", "hiding splash screen");
            activity.splashLogo.setVisibility(View.GONE);
            activity.splashTitle.setVisibility(View.GONE);
            activity.splashLayout.startAnimation(activity.splashFadeOut);
            activity.splashSpinner.clearAnimation();
            activity.splashSpinner.setVisibility(View.GONE);
        }
    }
}
