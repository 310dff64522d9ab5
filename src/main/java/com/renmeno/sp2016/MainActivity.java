/*
 * Hosts the game page in a WebView with JavaScript enabled. The page's script calls into the app
 * through the object registered as "Android", and the app answers by loading javascript: calls
 * whose string arguments go through quote(). onCreate wires the views, the splash animation,
 * billing, analytics and the interstitial ad, counts a launch with RateAppManager, then starts the
 * page load; the splash stays until the client reports a finished page. Methods that change views
 * or the WebView, such as callJavascript and the spinner methods, post small Runnable tasks with
 * runOnUiThread. Saved game, login data and the invite reward flag live in the activity's private
 * preferences.
 */
package com.renmeno.sp2016;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import analytics.RecordTracker;
import analytics.ReportTracker;

import com.facebook.FacebookStandIn;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.signin.GoogleSignInStandIn;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.supersonic.SupersonicStandIn;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	private static final String TAG = "SP";

	/**
	 * Set in onCreate and pointing at the latest activity created; the static tracking helpers
	 * below read it, so they need onCreate to have run first.
	 */
	static MainActivity instance;

	ProgressDialog progressDialog;
	View spinnerLayout;
	View spinnerTextLayout;
	TextView spinnerText;
	TextView spinnerStatusText;
	View spinnerImage;
	/**
	 * Null until setupConfig reads a spinnerText value; a config without that key keeps the
	 * current value.
	 */
	String defaultSpinnerText;
	View overlayView;
	View splashLayout;
	View splashLogo;
	View splashTitle;
	View splashSpinner;
	/**
	 * A half-second fade from fully opaque to transparent; SplashFadeOutListener receives its
	 * callbacks.
	 */
	Animation splashFadeOut;
	BillingManager billingManager;
	WebView webView;
	InterstitialAd interstitialAd;
	MixpanelAPI mixpanel;
	final FacebookStandIn facebook = new FacebookStandIn();
	final GoogleSignInStandIn googleSignIn = new GoogleSignInStandIn();
	final SupersonicStandIn supersonic = new SupersonicStandIn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so static helpers such as trackPurchase can reach this
		// activity's mixpanel.
		instance = this;
		setContentView(R.layout.activity_main);

		this.progressDialog = new ProgressDialog(this);
		this.spinnerLayout = findViewById(R.id.spinnerLayout);
		this.spinnerTextLayout = findViewById(R.id.spinnerTextLayout);
		this.spinnerText = findViewById(R.id.spinnerText);
		this.spinnerStatusText = findViewById(R.id.spinnerStatusText);
		this.spinnerImage = findViewById(R.id.spinnerImage);
		this.overlayView = findViewById(R.id.overlayView);
		this.splashLayout = findViewById(R.id.splashLayout);
		this.splashLogo = findViewById(R.id.splashLogo);
		this.splashTitle = findViewById(R.id.splashTitle);
		this.splashSpinner = findViewById(R.id.splashSpinner);
		// Starts the splash spinner turning right away, before the page has begun loading.
		this.splashSpinner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_indefinitely));
		this.splashFadeOut = new AlphaAnimation(1.0F, 0.0F);
		this.splashFadeOut.setDuration(500L);
		this.splashFadeOut.setAnimationListener(new SplashFadeOutListener(this));

		this.webView = findViewById(R.id.webView);
		this.webView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebAppInterface to the page's script as the global object Android; JavaScript
		// has to be enabled, as on the line before, for the page to call it.
		this.webView.addJavascriptInterface(new WebAppInterface(), "Android");
		this.webView.setWebViewClient(new GameWebViewClient(this));

		// Billing is created before the ad because the ad takes billingManager as its purchase
		// listener below.
		this.billingManager = new BillingManager(this);
		this.mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
		this.interstitialAd.setPlayStorePurchaseParams(this.billingManager, null);
		// The first interstitial starts loading now so it can be ready by the time
		// showInterstitial is called.
		this.interstitialAd.loadAd(new AdRequest.Builder().build());

		// init counts this launch; promptIfDue may then open the rate dialog straight away, which
		// RateAppTest sees when the install date is set three days back.
		RateAppManager.init(this);
		RateAppManager.promptIfDue(this);
		// onCreate already runs on the UI thread, so runOnUiThread runs this task at once rather
		// than later.
		runOnUiThread(new InvokeMainTask(this));
	}

	@Override
	protected void onDestroy() {
		// Releases billing before the activity goes; MainActivityTest checks that the billing
		// service connection gets unbound.
		this.billingManager.dispose();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code the purchase flow starts with, as BillingTest checks; results
		// for any other request code are ignored here.
		if (requestCode == 1001) {
			this.billingManager.handlePurchaseResult(resultCode, data);
		}
	}

	/**
	 * The address comes from the game_url string resource; in the tests, lastScript() starts out
	 * as this address.
	 */
	void runMainTask() {
		Log.d(TAG, "loading the game page");
		this.webView.loadUrl(getString(R.string.game_url));
	}

	/**
	 * Reloads whatever page the WebView is on, which need not be the game address.
	 */
	void refreshMain() {
		Log.d(TAG, "refreshing the game page");
		this.webView.reload();
	}

	/** Runs a script in the page, on the UI thread. */
	void callJavascript(String script) {
		// Callers build the script with quote() around each string argument, so text with quotes
		// or backslashes reaches the page as a valid JavaScript literal.
		runOnUiThread(new RunJavascriptTask(this, script));
	}

	/**
	 * Produces a JSON string literal, which is also valid JavaScript, and turns null into the bare
	 * literal null; for example, {"user":7} becomes "{\"user\":7}", as BillingTest expects.
	 */
	static String quote(String value) {
		return value == null ? "null" : JSONObject.quote(value);
	}

	/**
	 * Each spinner method posts a task, so the view changes happen on the UI thread whichever
	 * thread calls it.
	 */
	void showProgressDialog() {
		runOnUiThread(new ShowProgressTask(this, this));
	}

	void hideProgressDialog() {
		runOnUiThread(new HideSpinnerTask(this));
	}

	void updateSpinnerText(String text) {
		runOnUiThread(new ShowStatusTask(this, text));
	}

	void updateSpinnerStatusText(String text) {
		runOnUiThread(new SetStatusTextTask(this, text));
	}

	/**
	 * endTime is in milliseconds since the epoch and is formatted as a local date and time; the
	 * result goes to the status line, not to the main spinner text.
	 */
	void updateSpinnerDate(long endTime) {
		String text = DateUtils.formatDateTime(this, endTime, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
		runOnUiThread(new SetStatusTextTask(this, text));
	}

	/**
	 * true makes the overlay visible and false sets it to GONE, as MainActivityTest checks.
	 */
	void onLeftMenuToggled(boolean visible) {
		runOnUiThread(new SetViewVisibilityTask(this, visible));
	}

	/**
	 * Expects an object with an optional spinnerText and a required usdPrices object mapping
	 * product ids to dollar amounts, e.g. {"spinnerText":"Please
	 * wait","usdPrices":{"coins_100":0.99}}. Bad JSON or a missing usdPrices is only logged, and
	 * the rest of the try is skipped. spinnerText is read before usdPrices, so a config that has
	 * spinnerText but no usdPrices still changes the text.
	 */
	void setupConfig(String configJSON) {
		try {
			JSONObject config = new JSONObject(configJSON);
			this.defaultSpinnerText = config.optString("spinnerText", this.defaultSpinnerText);
			JSONObject prices = config.getJSONObject("usdPrices");
			this.billingManager.setProductPrices(prices);
			// The product ids go to ProcessJsonTask on a new thread, off the UI thread; in
			// BillingTest the page later receives onProductData. names() is null when usdPrices is
			// empty.
			new Thread(new ProcessJsonTask(this, prices.names())).start();
		} catch (JSONException e) {
			Log.d(TAG, "setupConfig(), bad config: " + e.getMessage());
		}
	}

	/**
	 * ret reaches the page as one quoted string holding JSON, e.g.
	 * onProductData("{\"coins_100\":\"$0.99\"}"), which the page then has to parse.
	 */
	void onProductData(String ret) {
		callJavascript("onProductData(" + quote(ret) + ")");
	}

	void purchaseInAppProduct(String productId, String payload) {
		this.billingManager.purchaseInAppProduct(productId, payload);
	}

	/**
	 * success is sent as a bare true or false and each string is quoted, with null sent as null;
	 * after a success the progress dialog opens and stays until purchaseSuccess dismisses it.
	 */
	void onPurchaseResult(boolean success, String productId, String orderId, String token, String payload) {
		callJavascript("onPurchaseResult(" + success + "," + quote(productId) + "," + quote(orderId) + ","
				+ quote(token) + "," + quote(payload) + ")");
		if (success) {
			this.progressDialog.show();
		}
	}

	void purchaseSuccess(String productId) {
		Log.d(TAG, "purchaseSuccess(): " + productId);
		runOnUiThread(new DismissDialogTask(this));
	}

	/**
	 * commit() writes synchronously, so a quickPlayLoad straight after reads the new data; each
	 * save replaces the previous one under the same key.
	 */
	void saveGameData(String gameDataJSON, boolean showNotifier) {
		getPreferences(MODE_PRIVATE).edit().putString("gameData", gameDataJSON).commit();
		if (showNotifier) {
			runOnUiThread(new ShowToastTask(this, R.string.game_saved));
		}
	}

	void quickPlayLoad() {
		sendStored("gameData", "onQuickPlayLoad");
	}

	/**
	 * Kept under customerData until clearLoginData removes it; attemptAutoLogins sends it back to
	 * the page.
	 */
	void storeCustomerData(String customerData) {
		getPreferences(MODE_PRIVATE).edit().putString("customerData", customerData).commit();
	}

	void attemptAutoLogins() {
		sendStored("customerData", "onAutoLogin");
	}

	/** Hands what is kept under the key to the page's function; nothing kept, nothing sent. */
	private void sendStored(String key, String function) {
		String value = getPreferences(MODE_PRIVATE).getString(key, null);
		if (value == null) {
			Log.d(TAG, function + ": nothing kept under " + key);
		} else {
			// For example, gameData holding {"team":"Reds"} sends
			// onQuickPlayLoad("{\"team\":\"Reds\"}").
			callJavascript(function + "(" + quote(value) + ")");
		}
	}

	/**
	 * After this, attemptAutoLogins sends nothing; every WebView cookie is dropped too, and the
	 * null means no completion callback.
	 */
	void clearLoginData() {
		getPreferences(MODE_PRIVATE).edit().remove("customerData").commit();
		CookieManager.getInstance().removeAllCookies(null);
	}

	/**
	 * Both tasks are queued in order on the UI thread, so the cache, and the history when
	 * noHistory is true, is cleared before the page reloads.
	 */
	void clearCache(boolean noHistory) {
		runOnUiThread(new ClearCacheTask(this, noHistory));
		runOnUiThread(new RefreshMainTask(this));
	}

	void minimiseApp() {
		moveTaskToBack(true);
	}

	/**
	 * key names a raw resource without its extension, e.g. click; getIdentifier gives 0 when
	 * nothing matches, which is logged instead of played. Each call creates a new MediaPlayer.
	 */
	void playSound(String key) {
		int soundId = getResources().getIdentifier(key, "raw", getPackageName());
		if (soundId == 0) {
			Log.d(TAG, "playSound(): no sound " + key);
		} else {
			MediaPlayer.create(this, soundId).start();
		}
	}

	/**
	 * Returns the Base64 SHA-1 digest of the first signing certificate with no line breaks, or an
	 * empty string when there is no certificate or the lookup throws; MainActivityTest computes
	 * the same value for its own certificate.
	 */
	String getAppSignature() {
		try {
			Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null || signatures.length == 0) {
				return "";
			}
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.d(TAG, "getAppSignature(): " + e.getMessage());
			return "";
		}
	}

	/**
	 * Hands the address to whichever app can view it; startActivity throws when no app can handle
	 * it.
	 */
	void openCommunity(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	void rateApp() {
		runOnUiThread(new ShowRateDialogTask(this));
	}

	void showInterstitial() {
		runOnUiThread(new ShowInterstitialTask(this));
	}

	/**
	 * Both return what show reports, which ServicesTest sees as false until the placement is
	 * marked available.
	 */
	boolean showSupersonicOfferWall() {
		return this.supersonic.show("offerWall");
	}

	boolean showSupersonicRewardVideo() {
		return this.supersonic.show("rewardVideo");
	}

	/**
	 * Answers with the mode and the current access token, or null when nobody is signed in;
	 * ServicesTest expects onFacebookLogin(1,null) before sign-in.
	 */
	void attemptFacebookLogin(int mode, String callback) {
		callJavascript("onFacebookLogin(" + mode + "," + quote(this.facebook.getAccessToken()) + ")");
	}

	/**
	 * The callback name goes into the script as it is, so it has to be a function the page
	 * defines; only the token is quoted.
	 */
	void getFacebookAccessToken(String callback) {
		callJavascript(callback + "(" + quote(this.facebook.getAccessToken()) + ")");
	}

	void sendFacebookRequests(String gameGiftsJson) {
		this.facebook.send("requests", gameGiftsJson);
	}

	void showFacebookShareStoryDialog(String shareTitleJson) {
		this.facebook.send("story", shareTitleJson);
	}

	/**
	 * Tells the page whether the invite went out and whether the reward still applies; the flag
	 * reads true until invalidateFacebookInviteReward stores false, and stays false after that.
	 */
	void openInviteFriendsDialog(String param) {
		boolean sent = this.facebook.send("invite", param);
		boolean reward = getPreferences(MODE_PRIVATE).getBoolean("inviteReward", true);
		callJavascript("onFacebookInvite(" + sent + "," + reward + ")");
	}

	void invalidateFacebookInviteReward() {
		getPreferences(MODE_PRIVATE).edit().putBoolean("inviteReward", false).commit();
	}

	/**
	 * mode is quoted as well, giving for example onGooglePlusLogin("signup","g-token").
	 */
	void attemptGooglePlusLogin(String mode) {
		callJavascript("onGooglePlusLogin(" + quote(mode) + "," + quote(this.googleSignIn.getToken()) + ")");
	}

	void getGooglePlusAuthOneTimeCode(String clientID) {
		callJavascript("onGooglePlusAuthCode(" + quote(this.googleSignIn.getAuthCode(clientID)) + ")");
	}

	/**
	 * Reached through instance, so onCreate must have run. json has to be an object; anything else
	 * is logged and no event is sent, as ServicesTest checks with "not json".
	 */
	static void trackMixpanelEvent(String name, String json) {
		try {
			instance.mixpanel.track(name, new JSONObject(json));
		} catch (JSONException e) {
			Log.d(TAG, "trackMixpanelEvent(), bad JSON: " + e.getMessage());
		}
	}

	/**
	 * The amount is recorded as a charge on the people profile, and a Purchase event carries the
	 * same properties.
	 */
	static void trackPurchase(double usdPrice, JSONObject params) {
		instance.mixpanel.getPeople().trackCharge(usdPrice, params);
		instance.mixpanel.track("Purchase", params);
	}

	static void reportEvent(String name) {
		ReportTracker.reportEvent(name);
	}

	static void recordEvent(String name) {
		RecordTracker.recordEvent(name);
	}
}
