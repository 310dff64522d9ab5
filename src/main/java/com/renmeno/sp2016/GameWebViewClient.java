/*
 * Watches page loads in the game WebView and, each time a page finishes, posts HideSplashTask to
 * the UI thread to remove the splash.
 */
package com.renmeno.sp2016;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
	final MainActivity activity;

	GameWebViewClient(MainActivity activity) {

		this.activity = activity;
	}

	public void onPageFinished(WebView view, String url) {
		this.activity.runOnUiThread(new HideSplashTask(this.activity));
	}
}
