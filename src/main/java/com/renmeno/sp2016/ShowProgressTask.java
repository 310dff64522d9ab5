/*
 * Shows the spinner only if it isn't already visible, so a second run neither resets its texts nor
 * restarts the rotation. On first show it makes both layouts visible and sets the main text to
 * defaultSpinnerText, storing "Processing" there when it is unset. It then clears the status text
 * and starts an endless rotate animation on the image.
 */
package com.renmeno.sp2016;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

class ShowProgressTask implements Runnable {
	final MainActivity activity;
	private final Context context;

	ShowProgressTask(MainActivity activity, Context context) {

		this.activity = activity;
		this.context = context;
	}

	public void run() {
		if (this.activity.spinnerLayout.getVisibility() != View.VISIBLE) {
			this.activity.spinnerLayout.setVisibility(View.VISIBLE);
			this.activity.spinnerTextLayout.setVisibility(View.VISIBLE);

			if (this.activity.defaultSpinnerText == null) {
				this.activity.defaultSpinnerText = "Processing";
			}

			this.activity.spinnerText.setText(this.activity.defaultSpinnerText);
			this.activity.spinnerStatusText.setText("");
			this.activity.spinnerImage.startAnimation(AnimationUtils.loadAnimation(
					this.context,
					R.anim.rotate_indefinitely));
		}
	}
}
