/*
 * Shows the interstitial if one has finished loading; otherwise it starts a fresh load so a later
 * call can show an ad, and shows nothing now.
 */
package com.renmeno.sp2016;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;

class ShowInterstitialTask implements Runnable {
	final MainActivity activity;

	ShowInterstitialTask(MainActivity activity) {

		this.activity = activity;
	}

	public void run() {
		if (this.activity.interstitialAd.isLoaded()) {
			this.activity.interstitialAd.show();
		} else {
			Log.d("SP", "interstitial not loaded, loading it again");
			this.activity.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}
}
