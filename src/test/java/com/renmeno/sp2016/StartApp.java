package com.renmeno.sp2016;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.BillingServiceStandIn;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The app's start here: does the host's part (Robolectric is the host) and prints what a user would see. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Registers the billing service stand-in for the billing bind Intent, then creates MainActivity. */
    static ActivityController<MainActivity> launch(BillingServiceStandIn billing) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Tells the WebView's client that the page has finished loading, and lets the splash fade out. */
    static void finishPageLoad(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void start() {
        BillingServiceStandIn billing = new BillingServiceStandIn(RuntimeEnvironment.getApplication(),
                Map.of("coins_100", "$0.99"));
        MainActivity activity = launch(billing).get();
        System.out.println("page loaded: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("bridge registered as Android: " + shadowOf(activity.webView).getJavascriptInterface("Android"));
        System.out.println("splash showing: " + (activity.splashLayout.getVisibility() == View.VISIBLE));
        finishPageLoad(activity.webView);
        System.out.println("page finished, splash showing: " + (activity.splashLayout.getVisibility() == View.VISIBLE));
        System.out.println("billing connected: " + (activity.billingManager.billingService == billing));
    }
}
