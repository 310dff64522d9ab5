/*
 * Checks the service calls the page makes: Facebook and Google sign-in answers, Facebook sends and
 * the invite reward, offer wall and reward video, Mixpanel and the other trackers, and the
 * interstitial's purchase listener. Each service object keeps a record of what it receives, so the
 * tests sign in or mark placements available and then read those records.
 */
package com.renmeno.sp2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import analytics.RecordTracker;
import analytics.ReportTracker;

import com.google.android.gms.ads.purchase.PlayStorePurchaseListener;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class ServicesTest extends StartedApp {

    @Test
    public void facebookLoginAnswersSessionToken() {
        page.attemptSoccerManagerFacebookLogin();
        // Before sign-in the token is null and goes out as the bare literal; the first argument is
        // the login mode, 1 for login and 2 for sign-up.
        assertEquals("javascript:onFacebookLogin(1,null)", lastScript());
        activity.facebook.signIn("fb-token");
        page.attemptSoccerManagerFacebookSignUp();
        assertEquals("javascript:onFacebookLogin(2,\"fb-token\")", lastScript());
        // The page names its own callback, and the answer calls that function with the quoted
        // token.
        page.getFacebookAccessToken("gotToken");
        assertEquals("javascript:gotToken(\"fb-token\")", lastScript());
    }

    @Test
    public void facebookSendsOnlyWhenSignedInAndRewardEndsWhenInvalidated() {
        page.sendFacebookRequests("{}");
        page.openInviteFriendsDialog("friends");
        // While signed out the invite is not sent (false), but the reward flag still reads true.
        assertEquals("javascript:onFacebookInvite(false,true)", lastScript());
        activity.facebook.signIn("fb-token");
        page.openFacebookInviterDialog("{\"gift\":2}");
        page.showFacebookShareStoryDialog("{\"title\":\"Won\"}");
        page.invalidateFacebookInviteReward();
        page.openInviteFriendsDialog("friends");
        assertEquals("javascript:onFacebookInvite(true,false)", lastScript());
        // Only the three sends made after sign-in are recorded, each as kind and payload; the
        // request sent before sign-in is missing.
        assertEquals(List.of("requests: {\"gift\":2}", "story: {\"title\":\"Won\"}", "invite: friends"),
                activity.facebook.received);
    }

    @Test
    public void googleLoginAndAuthCode() {
        page.getGooglePlusAuthOneTimeCode("client-1");
        // With no Google sign-in yet there is no auth code, so null is sent.
        assertEquals("javascript:onGooglePlusAuthCode(null)", lastScript());
        activity.googleSignIn.signIn("ann@example.org", "g-token");
        page.attemptSoccerManagerGooglePlusSignUp();
        assertEquals("javascript:onGooglePlusLogin(\"signup\",\"g-token\")", lastScript());
        page.getGooglePlusAuthOneTimeCode("client-1");
        String code = activity.googleSignIn.getAuthCode("client-1");
        assertEquals("javascript:onGooglePlusAuthCode(\"" + code + "\")", lastScript());
    }

    @Test
    public void offerWallAndRewardVideoOnlyWhenAvailable() {
        // A placement reports false until it is marked available.
        assertFalse(page.showSupersonicOfferWall());
        activity.supersonic.setAvailable("offerWall");
        activity.supersonic.setAvailable("rewardVideo");
        assertTrue(page.showSupersonicOfferWall());
        assertTrue(page.showSupersonicRewardVideo());
        assertEquals(List.of("offerWall", "rewardVideo"), activity.supersonic.shown);
    }

    @Test
    public void eventsAndPurchasesReachTrackers() throws Exception {
        page.sendMixpanelTrackingEvent("Match won", "{\"score\":\"3-1\"}");
        // An event whose data is not valid JSON is dropped and must not turn up among the stored
        // events.
        page.sendMixpanelTrackingEvent("Bad data", "not json");
        MainActivity.trackPurchase(0.99, new JSONObject().put("Product ID", "coins_100"));
        assertTrue(ReportTracker.events.contains("Match won") && RecordTracker.events.contains("Match won"));
        StringBuilder events = new StringBuilder();
        // Mixpanel writes events to its own database in the background, so the test polls. In each
        // regex, [^}]* cannot cross a closing brace, so the name and the property have to sit in
        // the same JSON object.
        waitFor(() -> mixpanelEvents(events).matches(".*\"event\":\"Purchase\"[^}]*\"Product ID\":\"coins_100\".*"));
        assertTrue(events.toString().matches(".*\"event\":\"Match won\"[^}]*\"score\":\"3-1\".*"));
        assertFalse(events.toString().contains("Bad data"));
    }

    /**
     * Joins the data of each stored event row; while the database or table does not exist yet the
     * query throws, and that is treated as no events.
     */
    private String mixpanelEvents(StringBuilder events) {
        events.setLength(0);
        String path = activity.getDatabasePath("mixpanel").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                Cursor rows = db.rawQuery("SELECT data FROM events", null)) {
            while (rows.moveToNext()) {
                events.append(rows.getString(0));
            }
        } catch (RuntimeException notYetWritten) {
        }
        return events.toString();
    }

    @Test
    public void interstitialHasBillingAsPurchaseListener() throws Exception {
        // Reads the ad's inner client through a private field, then finds its
        // PlayStorePurchaseListener field by type; it has to be the billing manager set in
        // onCreate.
        Field client = activity.interstitialAd.getClass().getDeclaredField("zzoL");
        client.setAccessible(true);
        Object ad = client.get(activity.interstitialAd);
        Object listener = null;
        for (Field field : ad.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            // Keeps the last field of the listener type found, and otherwise leaves the earlier
            // result.
            listener = field.getType() == PlayStorePurchaseListener.class ? field.get(ad) : listener;
        }
        assertSame(activity.billingManager, listener);
        page.showInterstitial();
        // Whether an ad was shown or a new load began, none is ready straight after.
        assertFalse(activity.interstitialAd.isLoaded());
    }
}
