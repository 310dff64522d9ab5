/*
 * Fetches product data for the given keys through the billing manager and hands the JSON string,
 * or null on failure, to onProductData.
 */
package com.renmeno.sp2016;

import org.json.JSONArray;

class ProcessJsonTask implements Runnable {
    final MainActivity activity;
    private final JSONArray array;

    ProcessJsonTask(MainActivity activity, JSONArray array) {
        this.activity = activity;
        this.array = array;
    }

    public void run() {
        String ret = this.activity.billingManager.getProductData(this.array);
        this.activity.onProductData(ret);
    }
}
