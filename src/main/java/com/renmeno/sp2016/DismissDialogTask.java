/*
 * Dismisses the activity's progress dialog only when it is showing, so extra runs do nothing.
 */
package com.renmeno.sp2016;

class DismissDialogTask implements Runnable {
	final MainActivity activity;

	DismissDialogTask(MainActivity activity) {

		this.activity = activity;
	}

	public void run() {
		if (this.activity.progressDialog.isShowing()) {
			this.activity.progressDialog.dismiss();
		}
	}
}
