/*
 * Drives MainActivity through page, the same calls the game page makes, and checks what comes out:
 * views, toasts, started intents, preferences, cookies, and the last URL the WebView loaded, where
 * scripts show up as javascript: URLs.
 */
package com.renmeno.sp2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MainActivityTest extends StartedApp {
    /**
     * The WebView loads this address at start; when lastScript() still returns it, no script has
     * been sent since.
     */
    static final String PAGE = "http://localhost:8080/index.html";

    @Test
    public void startShowsSplashLoadsPageAndBindsBilling() {
        assertEquals(PAGE, lastScript());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
        assertTrue(activity.splashSpinner.getAnimation().hasStarted());
        assertEquals(billing, activity.billingManager.billingService);
        // The launch was counted once under rta_launch_times in the RateThisApp preferences.
        assertEquals(1, activity.getSharedPreferences("RateThisApp", 0).getInt("rta_launch_times", 0));
    }

    @Test
    public void finishedPageHidesSplashAndGoesFullScreen() {
        // finishPageLoad also idles the main looper for a second, so the 500 ms splash fade runs
        // to its end.
        StartApp.finishPageLoad(activity.webView);
        assertEquals(View.GONE, activity.splashLayout.getVisibility());
        int fullScreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Masking with the flag checks only the full-screen bit and ignores the window's other
        // flags.
        assertEquals(fullScreen, activity.getWindow().getAttributes().flags & fullScreen);
    }

    @Test
    public void spinnerShowsTextsAndHides() {
        page.showProgressDialog();
        assertEquals(View.VISIBLE, activity.spinnerLayout.getVisibility());
        // With no text set beforehand, the spinner shows Processing.
        assertEquals("Processing", activity.spinnerText.getText().toString());
        page.updateSpinnerText("Loading squad");
        assertEquals("Loading squad", activity.spinnerText.getText().toString());
        // The expected text is formatted the same way the activity formats it, so the check holds
        // in any locale and time zone.
        page.updateSpinnerDate(1700000000000L);
        assertEquals(DateUtils.formatDateTime(activity, 1700000000000L, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME), activity.spinnerStatusText.getText().toString());
        page.updateSpinnerStatusText("Almost there");
        assertEquals("Almost there", activity.spinnerStatusText.getText().toString());
        page.hideProgressDialog();
        assertEquals(View.GONE, activity.spinnerLayout.getVisibility());
    }

    @Test
    public void leftMenuTogglesOverlay() {
        page.leftMenuToggled(true);
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        page.leftMenuToggled(false);
        assertEquals(View.GONE, activity.overlayView.getVisibility());
    }

    @Test
    public void savedGameLoadsIntoPage() {
        page.quickPlayLoad();
        assertEquals("nothing saved, nothing sent", PAGE, lastScript());
        page.saveGameData("{\"team\":\"Reds\"}", true);
        // Passing true for showNotifier produces the Game saved toast.
        assertEquals("Game saved", ShadowToast.getTextOfLatestToast());
        page.quickPlayLoad();
        assertEquals("javascript:onQuickPlayLoad(\"{\\\"team\\\":\\\"Reds\\\"}\")", lastScript());
    }

    @Test
    public void loginDataAutoLogsInUntilCleared() {
        page.attemptAutoLogins("");
        assertEquals("nothing stored, nothing sent", PAGE, lastScript());
        // A cookie is set first so the test can see clearLoginData remove it.
        CookieManager.getInstance().setCookie(PAGE, "session=1");
        page.storeCustomerData("user=ann");
        page.attemptAutoLogins("");
        assertEquals("javascript:onAutoLogin(\"user=ann\")", lastScript());
        page.clearLoginData();
        assertNull(activity.getPreferences(0).getString("customerData", null));
        assertNull(CookieManager.getInstance().getCookie(PAGE));
    }

    @Test
    public void clearCacheClearsHistoryAndRefreshes() {
        page.clearCache(true);
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(shadowOf(activity.webView).wasClearHistoryCalled());
        // A single reload shows the cache clear was followed by exactly one page refresh.
        assertEquals(1, shadowOf(activity.webView).getReloadInvocations());
    }

    @Test
    public void minimiseMovesTaskToBack() {
        page.minimiseApp();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void playSoundPlaysNamedSoundOnly() {
        // Registers media info for the click resource so Robolectric's player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName()
                + "/" + R.raw.click), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player created, so an empty list proves an unknown name created none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        page.playSound("no_such_sound");
        assertTrue(players.isEmpty());
        page.playSound("click");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void appSignatureIsHashOfCertificate() throws Exception {
        // With no signing certificate registered, the method returns an empty string.
        assertEquals("", page.getAppSignature());
        // The expected value repeats the activity's SHA-1 and Base64 steps on the same certificate
        // bytes.
        Signature certificate = new Signature("0a0b0c");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[] {certificate};
        byte[] hash = MessageDigest.getInstance("SHA-1").digest(certificate.toByteArray());
        assertEquals(Base64.encodeToString(hash, Base64.NO_WRAP), page.getAppSignature());
    }

    @Test
    public void communityOpensPage() {
        page.communityButtonOpen("http://localhost:8080/community");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost:8080/community", opened.getDataString());
    }

    @Test
    public void destroyUnbindsBilling() {
        controller.destroy();
        // Destroying runs onDestroy, which disposes billing; an unbound service connection shows
        // the bind was released.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }
}
