/*
 * Creates ad, interstitial and billing backends by class name through AdManager,
 * InterstitialManager and BillingManager, on a fresh FrameworkHost with GDPR consent set, and
 * records every listener call into one list. Each test then asserts the exact sequence of recorded
 * lines, so order and count of callbacks both matter. Work the backends queue on the main looper
 * only runs when idle() is called. The billing test signs purchase JSON with generated RSA keys,
 * giving the backend only one public key, and checks a bad signature, a good one and a repeat.
 */
package com.hg.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.hg.framework.listener.IAdBackendListener;
import com.hg.framework.listener.IBillingBackendListener;
import com.hg.framework.listener.IInterstitialBackendListener;
import com.hg.framework.manager.AdError;
import com.hg.framework.manager.AdManager;
import com.hg.framework.manager.BillingManager;
import com.hg.framework.manager.InterstitialManager;
import com.hg.framework.manager.billing.BillingError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import billing.Purchase;

/** The game's services through their managers, the backends and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ServiceBackendsTest {

	/** Every listener call, as "method id args...". */
	final List<String> calls = new ArrayList<String>();
	/**
	 * Replaced in each setup; the ad test searches its layout for the banner's button.
	 */
	FrameworkHost host;

	@Before
	public void start() {
		host = FrameworkHost.start();
		// Consent is set before each test's backend is created.
		FrameworkWrapper.setGDPRConsent(3);
	}

	/**
	 * Joins the parts with single spaces, e.g. ("failure", "cash1", ERROR_USER_CANCELED) becomes
	 * "failure cash1 ERROR_USER_CANCELED".
	 */
	void call(Object... parts) {
		StringBuilder line = new StringBuilder();
		for (Object part : parts) line.append(line.length() > 0 ? " " : "").append(part);
		calls.add(line.toString());
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerLoadsAndItsRemoveButtonReachesTheAdListener() {
		assertTrue(AdManager.create("MyAds", "com.hg.framework.AdBackendAdmob", FrameworkHost.options(
				"admob.banner.id", "banner", "admob.tablet.id", "", "admob.leaderboard.id", "",
				"admob.disable.removead.button", "false")));
		AdManager.registerBackendListener(new IAdBackendListener() {
			public void onRequestAdSuccess(String id) { call("success", id); }
			public void onRequestAdFailure(String id, AdError error) { call("failure", id, error); }
			public void onPresentAd(String id) { call("present", id); }
			public void onDismissAd(String id) { call("dismiss", id); }
			public void onLeaveApplication(String id) { call("leave", id); }
			public void onPressRemoveAdButton(String id) { call("remove", id); }
		});
		AdManager.init("MyAds");
		AdManager.requestAd("MyAds");
		// The ad's success is recorded right away, without idling the looper.
		assertEquals(Arrays.asList("success MyAds"), calls);

		clickRemoveButton(host.getLayout());
		assertEquals(Arrays.asList("success MyAds", "remove MyAds"), calls);
	}

	/** The remove-ad button is the one clickable image in the banner's border. */
	static boolean clickRemoveButton(View view) {
		// Depth-first: the first clickable ImageView ends the search with performClick's result; a
		// view tree with none gives false.
		if (view instanceof ImageView && view.hasOnClickListeners()) return view.performClick();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickRemoveButton(((ViewGroup) view).getChildAt(i))) return true;
			}
		}
		return false;
	}

	@Test
	public void interstitialBecomesReadyAndShows() {
		assertTrue(InterstitialManager.create("DefaultInterstitials", "com.hg.framework.InterstitialBackendChartboost",
				FrameworkHost.options("chartboost.application.identifier", "app", "chartboost.application.signature", "sig")));
		InterstitialManager.registerBackendListener(new IInterstitialBackendListener() {
			public void onPresentInterstitial(String id) { call("present", id); }
			public void onInterstitialDismissed(String id) { call("dismissed", id); }
			public void onLeaveApplication(String id) { call("leave", id); }
			public void onInterstitialReceived(String id) { call("received", id); }
			public void onFailedToReceiveInterstitial(String id, InterstitialManager.InterstitialErrors error) { call("failed", id, error); }
			public void onRewardedInterstitialReceived(String id, int reward) { call("rewardReceived", id, reward); }
			public void onRewardedInterstitialFinished(String id, int reward) { call("rewardFinished", id, reward); }
		});
		InterstitialManager.init("DefaultInterstitials");
		InterstitialManager.requestInterstitial("DefaultInterstitials");
		// The interstitial is ready straight after the request, with no looper idle.
		assertTrue(InterstitialManager.isInterstitialReady("DefaultInterstitials"));

		InterstitialManager.showInterstitial("DefaultInterstitials");
		assertEquals(Arrays.asList("received DefaultInterstitials", "present DefaultInterstitials",
				"dismissed DefaultInterstitials"), calls);
		// Showing consumes it: it is not ready again until another request.
		assertTrue(!InterstitialManager.isInterstitialReady("DefaultInterstitials"));
	}

	/**
	 * Registers one consumable item, cash1; requesting item information records "item cash1" and
	 * then "items", the first two lines the purchase test expects. Support callbacks are not
	 * recorded.
	 */
	void startBilling(String developerKey) {
		assertTrue(BillingManager.create("MyBilling", "com.hg.framework.BillingBackendGooglePlay", FrameworkHost.options(
				"googleplay.developer.key", developerKey, "billingmanager.consumable.item.0", "cash1")));
		BillingManager.registerBackendListener(new IBillingBackendListener() {
			public void onRequestPurchaseSuccess(String id, String item, int state) { call("success", item); }
			public void onRequestPurchaseFailure(String id, String item, BillingError error) { call("failure", item, error); }
			public void onTransactionRestored(String id, String item, int state) { call("restored", item); }
			public void onInAppPurchaseSupported(String id, boolean supported) { }
			public void onReceivedItemInformation(String id) { call("items"); }
			public void onCreateNativeItemInformation(String id, String item, String name, String price) { call("item", item); }
		});
		BillingManager.init("MyBilling");
		BillingManager.requestItemInformation("MyBilling");
	}

	@Test
	public void purchaseSignedWithTheDeveloperKeySucceedsOnce() throws Exception {
		// Two separate 1024-bit pairs: only key's public half is given to the backend, so
		// signatures made with otherKey must fail verification.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair key = generator.generateKeyPair();
		KeyPair otherKey = generator.generateKeyPair();
		startBilling(Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
		String json = "{\"productId\":\"cash1\",\"purchaseToken\":\"token1\",\"purchaseState\":1}";

		// The paid purchase is set before each request; this one is signed with the wrong key and
		// fails with ERROR_DEVELOPER_ERROR.
		BillingClient.paidPurchase = new Purchase(json, sign(json, otherKey));
		BillingManager.requestPurchase("MyBilling", "cash1");
		idle();
		// Same JSON signed with the developer key: recorded as a success.
		BillingClient.paidPurchase = new Purchase(json, sign(json, key));
		BillingManager.requestPurchase("MyBilling", "cash1");
		idle();
		// Repeating the request with the same signed purchase fails as ERROR_USER_CANCELED, so the
		// purchase succeeds only once.
		BillingManager.requestPurchase("MyBilling", "cash1");
		idle();
		assertEquals(Arrays.asList("item cash1", "items", "failure cash1 ERROR_DEVELOPER_ERROR", "success cash1",
				"failure cash1 ERROR_USER_CANCELED"), calls);
	}

	/**
	 * SHA1withRSA over the string's bytes in the platform's default charset, encoded as Base64
	 * without line breaks.
	 */
	static String sign(String data, KeyPair key) throws Exception {
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}
}
