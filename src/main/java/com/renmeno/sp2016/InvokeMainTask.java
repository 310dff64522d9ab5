/*
 * Calls the activity's runMainTask when it runs.
 */
package com.renmeno.sp2016;

class InvokeMainTask implements Runnable {
	final MainActivity activity;

	InvokeMainTask(MainActivity activity) {

		this.activity = activity;
	}

	public void run() {
		this.activity.runMainTask();
	}
}
