/*
 * Shows a short toast with a string resource over the activity, posted to the UI thread, for
 * example when a game save asks for a notice.
 */
package com.renmeno.sp2016;

import android.widget.Toast;

class ShowToastTask implements Runnable {
	final MainActivity activity;
	private final int textId;

	ShowToastTask(MainActivity activity, int textId) {

		this.activity = activity;
		this.textId = textId;
	}

	public void run() {
		Toast.makeText(this.activity, this.textId, Toast.LENGTH_SHORT).show();
	}
}
