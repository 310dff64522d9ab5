/*
 * Hides the spinner layout and stops the image's animation, reversing what ShowProgressTask
 * starts.
 */
package com.renmeno.sp2016;

import android.view.View;

class HideSpinnerTask implements Runnable {
	final MainActivity activity;

	HideSpinnerTask(MainActivity activity) {

		this.activity = activity;
	}

	public void run() {
		this.activity.spinnerLayout.setVisibility(View.GONE);
		this.activity.spinnerImage.clearAnimation();
	}
}
