/*
 * Runs the start under the Free runner, so on the free flavour's resource table. Its menu has the
 * buy button and an ad container, and a GDPR consent dialog shows while consent is unset. Pressing
 * the dialog's OK fills the banner container, and preparing rich ads then makes the default
 * interstitial ready.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.hg.dynamitefishing.scenes.MenuScene;
import com.hg.framework.manager.InterstitialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The free flavour: as StartTest, with the GDPR consent dialog while consent is unset, the remove-ads
 * button, the banner container in Main and, once consent is given, the banner and interstitials.
 */
@RunWith(StartExample.Free.class)
public class StartFreeTest {

	@Test
	public void theLauncherRunsTheFreeGameToItsMenuAfterTheConsentDialog() {
		StartExample.start();
		assertEquals("com.hg.dynamitefishingfree", StartExample.main.getPackageName());
		assertEquals(MenuScene.class, StartExample.scene().getClass());
		assertEquals(Arrays.asList("quickGame", "startGame", "buyme", "onFacebook", "onTwitter"), StartExample.menuItems());
		assertTrue(StartExample.main.hasAd());

		Dialog consent = ShadowDialog.getLatestDialog();
		assertTrue(consent.isShowing());
		// The banner container is the launcher's layout yet lies in Main's window, and it stays
		// empty until consent is given.
		ViewGroup banner = StartExample.launcher.getLayout();
		assertSame(StartExample.main.getWindow().getDecorView(), banner.getRootView());
		assertEquals(0, banner.getChildCount());
		assertFalse(InterstitialManager.isInterstitialReady("DefaultInterstitials"));

		consent.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok).performClick();
		StartExample.frame(1);
		assertFalse(consent.isShowing());
		assertTrue(banner.getChildCount() > 0);
		// Readiness of the interstitial is checked only after this call and one frame that runs
		// the queued work.
		StartExample.main.richAdPrepare();
		StartExample.frame(1);
		assertTrue(InterstitialManager.isInterstitialReady("DefaultInterstitials"));
	}
}
