/*
 * Exposes methods to JavaScript in a WebView. Each annotated method that does something passes the
 * page's call to the static MainActivity.instance, so that field must be set before the page calls
 * in. The WebView calls these methods on its own background thread, not the UI thread, so any
 * activity method that touches views must move that work to the main thread itself. Tracking
 * events fan out to three static reporters.
 */
package com.renmeno.sp2016;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    /**
     * Log tag for most messages; setupConfig and the spinner text methods log under the literal
     * class name instead.
     */
    private static String TAG = "WebAppInterface";

    public static String[] lastReceivedJson;

    /**
     * Only logs; the bridge keeps no state of its own.
     */
    WebAppInterface() {
        Log.d(TAG, "WebInterface::constructor()");
    }

    /**
     * The accountState argument is ignored.
     */
    @JavascriptInterface
    public void attemptAutoLogins(String accountState) {
        MainActivity.instance.attemptAutoLogins();
    }

    @JavascriptInterface
    public void playSound(String key) {
        Log.d(TAG, "WebInterface::playSound() type: " + key);
        MainActivity.instance.playSound(key);
    }

    /**
     * Logs the whole config JSON before passing it on.
     */
    @JavascriptInterface
    public void setupConfig(String configJSON) {
        Log.d("WebAppInterface", "setupConfig() JSON:" + configJSON);
        MainActivity.instance.setupConfig(configJSON);
    }

    /**
     * The page's numeric end time arrives here already converted to a long.
     */
    @JavascriptInterface
    public void updateSpinnerDate(long spinnerEndTime) {
        MainActivity.instance.updateSpinnerDate(spinnerEndTime);
    }

    /**
     * Sets the spinner's main text through the activity.
     */
    @JavascriptInterface
    public void updateSpinnerText(String spinnerText) {
        Log.d("WebAppInterface", "updateSpinnerText()");
        MainActivity.instance.updateSpinnerText(spinnerText);
    }

    /**
     * Sets the spinner's status line through the activity.
     */
    @JavascriptInterface
    public void updateSpinnerStatusText(String spinnerStatusText) {
        Log.d("WebAppInterface", "updateSpinnerStatusText()");
        MainActivity.instance.updateSpinnerStatusText(spinnerStatusText);
    }

    @JavascriptInterface
    public void showInterstitial() {
        Log.d(TAG, "WebInterface::showInterstitial()");
        MainActivity.instance.showInterstitial();
    }

    @JavascriptInterface
    public void showVideoInterstitial() {
        Log.d(TAG, "WebInterface::showInterstitial()");
    }

    /**
     * Reports the page's left menu state to the activity, logging the flag first.
     */
    @JavascriptInterface
    public void leftMenuToggled(boolean value) {
        Log.d(TAG, "WebInterface::leftMenuToggled() visible: " + value);
        MainActivity.instance.onLeftMenuToggled(value);
    }

    @JavascriptInterface
    public void minimiseApp() {
        MainActivity.instance.minimiseApp();
    }

    /**
     * Together with hideProgressDialog, lets the page show and hide the native progress dialog.
     */
    @JavascriptInterface
    public void showProgressDialog() {
        MainActivity.instance.showProgressDialog();
    }

    @JavascriptInterface
    public void hideProgressDialog() {
        MainActivity.instance.hideProgressDialog();
    }

    @JavascriptInterface
    public void purchaseSuccess(String productID) {
        MainActivity.instance.purchaseSuccess(productID);
    }

    /**
     * Product ID and payload reach the activity unchanged, even when the payload is empty.
     */
    @JavascriptInterface
    public void purchaseInAppProduct(String productID, String payload) {
        MainActivity.instance.purchaseInAppProduct(productID, payload);
    }

    @JavascriptInterface
    public void storeCustomerData(String customerData) {
        MainActivity.instance.storeCustomerData(customerData);
    }

    /**
     * The noHistory flag is passed straight on.
     */
    @JavascriptInterface
    public void clearCache(boolean noHistory) {
        MainActivity.instance.clearCache(noHistory);
    }

    @JavascriptInterface
    public void clearLoginData() {
        MainActivity.instance.clearLoginData();
    }

    @JavascriptInterface
    public void openInviteFriendsDialog(String param) {
        MainActivity.instance.openInviteFriendsDialog(param);
    }

    @JavascriptInterface
    public void invalidateFacebookInviteReward() {
        MainActivity.instance.invalidateFacebookInviteReward();
    }

    /**
     * Logs the full game data JSON before forwarding, so every save appears in the debug log.
     */
    @JavascriptInterface
    public void saveGameData(String gameDataJSON, boolean showNotifier) {
        Log.d(TAG, "WebInterface::saveGameData(): JSON: " + gameDataJSON);
        MainActivity.instance.saveGameData(gameDataJSON, showNotifier);
    }

    @JavascriptInterface
    public void rateApp() {
        MainActivity.instance.rateApp();
    }

    /**
     * Differs from attemptSoccerManagerFacebookSignUp only in passing 1 instead of 2, each with a
     * null second argument.
     */
    @JavascriptInterface
    public void attemptSoccerManagerFacebookLogin() {
        MainActivity.instance.attemptFacebookLogin(1, null);
    }

    @JavascriptInterface
    public void attemptSoccerManagerFacebookSignUp() {
        MainActivity.instance.attemptFacebookLogin(2, null);
    }

    /**
     * The page's callback string is logged and passed on untouched.
     */
    @JavascriptInterface
    public void getFacebookAccessToken(String callback) {
        Log.d(TAG, "WebInterface::getFacebookAccessToken(), callback: " + callback);
        MainActivity.instance.getFacebookAccessToken(callback);
    }

    /**
     * The activity's boolean result goes back to the page as a JavaScript boolean.
     */
    @JavascriptInterface
    public boolean showSupersonicOfferWall() {
        return MainActivity.instance.showSupersonicOfferWall();
    }

    @JavascriptInterface
    public boolean showSupersonicRewardVideo() {
        return MainActivity.instance.showSupersonicRewardVideo();
    }

    @JavascriptInterface
    public boolean hasRewardVideo() {
        return false;
    }

    @JavascriptInterface
    public void showRewardVideo() {

    }

    /**
     * Passes the string "login"; the sign-up method passes "signup" to the same activity method.
     */
    @JavascriptInterface
    public void attemptSoccerManagerGooglePlusLogin() {
        MainActivity.instance.attemptGooglePlusLogin("login");
    }

    @JavascriptInterface
    public void attemptSoccerManagerGooglePlusSignUp() {
        MainActivity.instance.attemptGooglePlusLogin("signup");
    }

    /**
     * The page supplies the client ID, which goes to the activity as is.
     */
    @JavascriptInterface
    public void getGooglePlusAuthOneTimeCode(String clientID) {
        MainActivity.instance.getGooglePlusAuthOneTimeCode(clientID);
    }

    @JavascriptInterface
    public void quickPlayLoad() {
        MainActivity.instance.quickPlayLoad();
    }

    /**
     * Returns the activity's app signature string straight to the page.
     */
    @JavascriptInterface
    public String getAppSignature() {
        return MainActivity.instance.getAppSignature();
    }

    /**
     * Maps the page's call to openCommunity, an activity method with a different name.
     */
    @JavascriptInterface
    public void communityButtonOpen(String initialUrl) {
        MainActivity.instance.openCommunity(initialUrl);
    }

    @JavascriptInterface
    public void sendAppsFlyerTrackingEvent(String eventName, String eventValue) {
    }

    /**
     * Fans one page event out to three reporters: trackMixpanelEvent gets the name and the JSON
     * data, while reportEvent and recordEvent get only the name.
     */
    @JavascriptInterface
    public void sendMixpanelTrackingEvent(String eventName, String jsonData) {
        MainActivity.trackMixpanelEvent(eventName, jsonData);
        MainActivity.reportEvent(eventName);
        MainActivity.recordEvent(eventName);
    }

    /**
     * Logs the gift payload before handing it to the activity.
     */
    @JavascriptInterface
    public void sendFacebookRequests(String gameGiftsJson) {
        Log.d(TAG, "WebInterface::sendFacebookRequests(), payload: " + gameGiftsJson);

        MainActivity.instance.sendFacebookRequests(gameGiftsJson);
    }

    /**
     * Logs the share payload, under a message that names showFacebookShareDialog, before
     * forwarding it.
     */
    @JavascriptInterface
    public void showFacebookShareStoryDialog(String shareTitleJson) {
        Log.d(TAG, "WebInterface::showFacebookShareDialog(), payload: " + shareTitleJson);

        MainActivity.instance.showFacebookShareStoryDialog(shareTitleJson);
    }

    /**
     * Reuses sendFacebookRequests, so invite data takes the same path as game gifts but without
     * the log line.
     */
    @JavascriptInterface
    public void openFacebookInviterDialog(String inviteFriendData) {
        MainActivity.instance.sendFacebookRequests(inviteFriendData);
    }
}
