/*
 * Runs a script in the WebView's page by loading it as a javascript: URL; it has to run on the UI
 * thread.
 */
package com.renmeno.sp2016;

class RunJavascriptTask implements Runnable {
	final MainActivity activity;
	private final String script;

	RunJavascriptTask(MainActivity activity, String script) {

		this.activity = activity;
		this.script = script;
	}

	public void run() {
		this.activity.webView.loadUrl("javascript:" + this.script);
	}
}
