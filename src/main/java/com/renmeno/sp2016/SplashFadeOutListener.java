/*
 * Once the splash fade-out finishes, sets the splash layout GONE so it no longer takes space, then
 * turns on the window's fullscreen flag; the start and repeat callbacks are empty.
 */
package com.renmeno.sp2016;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class SplashFadeOutListener implements Animation.AnimationListener {
	final MainActivity activity;

	SplashFadeOutListener(MainActivity activity) {

		this.activity = activity;
	}

	public void onAnimationEnd(Animation animation) {
		this.activity.splashLayout.setVisibility(View.GONE);
		this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
