/*
 * Wraps RateAppManager.showRateDialog so the rate dialog can be posted to the UI thread.
 */
package com.renmeno.sp2016;

class ShowRateDialogTask implements Runnable {
	final MainActivity activity;

	ShowRateDialogTask(MainActivity activity) {

		this.activity = activity;
	}

	public void run() {
		RateAppManager.showRateDialog(this.activity);
	}
}
