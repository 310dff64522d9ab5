/*
 * Calls the activity's refreshMain when it runs.
 */
package com.renmeno.sp2016;

class RefreshMainTask implements Runnable {
	final MainActivity activity;

	RefreshMainTask(MainActivity activity) {

		this.activity = activity;
	}

	public void run() {
		this.activity.refreshMain();
	}
}
