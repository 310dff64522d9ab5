/*
 * Writes the given text into the spinner's status line; ShowProgressTask resets that same view to
 * empty.
 */
package com.renmeno.sp2016;

class SetStatusTextTask implements Runnable {
	final MainActivity activity;
	private final String text;

	SetStatusTextTask(MainActivity activity, String text) {

		this.activity = activity;
		this.text = text;
	}

	public void run() {
		this.activity.spinnerStatusText.setText(this.text);
	}
}
