/*
 * Checks the rate-this-app prompt: each of the three dialog buttons, and when the prompt appears
 * at launch. The state lives in the RateThisApp preferences, which hold the launch count, the
 * install date and the opt-out.
 */
package com.renmeno.sp2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RateAppTest extends StartedApp {

    /**
     * Opens the dialog the way the page does, and fails at once if it is not showing.
     */
    private Dialog rateDialog() {
        page.rateApp();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("RateThisApp", 0);
    }

    @Test
    public void rateNowOpensStorePageAndOptsOut() {
        Dialog dialog = rateDialog();
        dialog.findViewById(R.id.rateNowButton2).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address carries the app's package name.
        assertEquals("market://details?id=com.renmeno.sp2016", store.getDataString());
        assertTrue(prefs().getBoolean("rta_opt_out", false));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void remindLaterRestartsCountForThisSessionOnly() {
        // Five stored launches drop back to 1 after remind later, so the count starts again.
        prefs().edit().putInt("rta_launch_times", 5).commit();
        rateDialog().findViewById(R.id.remindLaterButton2).performClick();
        assertEquals(1, prefs().getInt("rta_launch_times", 0));
        assertFalse("asked again next session", prefs().getBoolean("rta_opt_out", false));
        // optedOut is a static flag that holds off the prompt for the rest of this session without
        // storing an opt-out.
        assertTrue("not this session", RateAppManager.optedOut);
    }

    @Test
    public void noThanksOptsOutForGood() {
        rateDialog().findViewById(R.id.noThanksButton2).performClick();
        // Even with an install date far in the past, a new init and promptIfDue show nothing after
        // no thanks.
        prefs().edit().putLong("rta_install_date", 1L).commit();
        RateAppManager.init(activity);
        assertFalse(RateAppManager.promptIfDue(activity));
    }

    @Test
    public void promptsAtLaunchOnlyWhenDue() {
        assertFalse("installed today", RateAppManager.promptIfDue(activity));
        // Three days in milliseconds is 3 × 24 × 60 × 60 × 1000 = 259,200,000; a fresh launch with
        // this install date prompts straight away.
        long threeDaysAgo = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
        prefs().edit().putLong("rta_install_date", threeDaysAgo).commit();
        StartApp.launch(billing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
