/*
 * Puts the text in the spinner's main line and makes the text layout visible. If the status line
 * still shows the default spinner text, that line is cleared.
 */
package com.renmeno.sp2016;

import android.text.TextUtils;
import android.view.View;

class ShowStatusTask implements Runnable {
	final MainActivity activity;
	private final String text;

	ShowStatusTask(MainActivity activity, String text) {

		this.activity = activity;
		this.text = text;
	}

	public void run() {
		this.activity.spinnerTextLayout.setVisibility(View.VISIBLE);
		this.activity.spinnerText.setText(this.text);

		if (TextUtils.equals(this.activity.spinnerStatusText.getText(), this.activity.defaultSpinnerText)) {
			this.activity.spinnerStatusText.setText("");
		}
	}
}
