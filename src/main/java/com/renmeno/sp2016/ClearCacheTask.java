/*
 * Clears the activity's WebView cache, disk files included, and its back/forward history too when
 * noHistory is true; posted to the UI thread.
 */
package com.renmeno.sp2016;

class ClearCacheTask implements Runnable {
	final MainActivity activity;
	private final boolean noHistory;

	ClearCacheTask(MainActivity activity, boolean noHistory) {

		this.activity = activity;
		this.noHistory = noHistory;
	}

	public void run() {
		this.activity.webView.clearCache(true);

		if (this.noHistory) {
			this.activity.webView.clearHistory();
		}
	}
}
