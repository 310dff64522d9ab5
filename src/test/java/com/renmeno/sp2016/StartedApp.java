package com.renmeno.sp2016;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity started as StartApp starts it, with the page's bridge object. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
    BillingServiceStandIn billing;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebAppInterface page;

    @Before
    public void startApp() {
        billing = new BillingServiceStandIn(RuntimeEnvironment.getApplication(), Map.of("coins_100", "$0.99"));
        controller = StartApp.launch(billing);
        activity = controller.get();
        page = (WebAppInterface) shadowOf(activity.webView).getJavascriptInterface("Android");
    }

    /** The last JavaScript run in the page (or the page's URL when none ran). */
    String lastScript() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Waits for background work, running what it posts to the UI thread. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
