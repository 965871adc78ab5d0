/*
 * Runs the free flavour: accepts consent, draws a frame, finds the banner's remove-ad button,
 * clicks it, and waits for the failed-purchase page view. It then checks that the buy request was
 * recorded and that ads are still shown.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import standin.Analytics;

/**
 * Free flavour: once consent is given the banner shows with its remove-ad button; pressing
 * the button sends the remove-ads purchase, which billing answers unpaid, and the ads stay.
 */
@RunWith(StartExample.Free.class)
public class BannerTest {

	/**
	 * Walks the view tree depth first and returns the first clickable ImageView, or null if there
	 * is none.
	 */
	static View removeAdButton(View view) {
		if (view instanceof ImageView && view.hasOnClickListeners()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = removeAdButton(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void theBannersRemoveAdButtonSendsTheRemoveAdsPurchase() {
		StartExample.start();
		Dialog consent = ShadowDialog.getLatestDialog();
		consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		// One frame after consent, so the banner is laid out and visible.
		StartExample.frame(1);
		View button = removeAdButton(StartExample.launcher.getLayout());
		assertEquals(View.VISIBLE, button.getVisibility());

		button.performClick();
		// Waits until the failed-purchase view is recorded, at most 2000 ms of game clock.
		StartExample.until(() -> Analytics.recorded.contains("view com.hg.dynamitefishingfree/iap/response_fail_user_canceled"), 2000);
		assertTrue(Analytics.recorded.toString(), Analytics.recorded.contains("event CAT_IAP ACTION_BUY_REQUEST=DynamiteFishing BM 1"));
		assertTrue(Analytics.recorded.contains("view com.hg.dynamitefishingfree/iap/response_fail_user_canceled"));
		assertTrue(StartExample.main.hasAd());
	}
}
