package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import android.app.Dialog;

import com.hg.framework.manager.InterstitialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * Free flavour on the map. The pause menu's options offer the privacy settings, which reopen
 * the consent dialog. The day's end requests an interstitial and the next morning shows it
 * through the stand-in; the next request waits two minutes.
 */
@RunWith(StartExample.Free.class)
public class MapFreeTest {

	@Test
	public void privacyOptionAndInterstitialAfterTheDay() {
		StartExample.start();
		Dialog consent = ShadowDialog.getLatestDialog();
		consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("onBackKey");
		StartExample.select("openOptionsMenu");
		StartExample.select("openPrivacyOptions");
		StartExample.until(() -> ShadowDialog.getLatestDialog() != consent, 2000);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertNotSame(consent, privacy);
		assertTrue(privacy.isShowing());
		privacy.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		StartExample.select("resume");

		Globals.money = Globals.dailyBill;
		StartExample.select("onBackKey");
		StartExample.select("beginnNewDay");
		MapDayEndTest.results();
		assertTrue(InterstitialManager.isInterstitialReady("DefaultInterstitials"));
		StartExample.select("afterEndDay");
		StartExample.until(() -> StartExample.main.lastEventTime != 0, 5000);
		assertFalse(Globals.adAllowed);
		assertFalse(InterstitialManager.isInterstitialReady("DefaultInterstitials"));
		// what the shops do on entering: no new request within two minutes of the last showing
		StartExample.main.triggerInterstitial();
		StartExample.frame(1);
		assertFalse(InterstitialManager.isInterstitialReady("DefaultInterstitials"));
	}
}
