/*
 * Opens the map's pause menu through the back-key selector and walks its entries: resume closes
 * it, the options submenu opens three dialogs one after another through opened(), and quitting
 * reaches the menu scene. Globals holds the game state that every step reads, so the map tutorial
 * flag is cleared before the map is entered.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The map's pause menu resumes, opens the options and their dialogs, and quits to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MapPauseMenuTest {

	/**
	 * Selects an entry and polls, with a limit of 2000, until the latest dialog is showing. It
	 * then dismisses that dialog, runs one frame and returns it, so callers can compare the
	 * dialogs that different entries opened.
	 */
	static Dialog opened(String selector) {
		StartExample.select(selector);
		assertTrue(selector, StartExample.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is dismissed before returning, so the next entry is selected with no dialog
		// in front of the options menu.
		dialog.dismiss();
		StartExample.frame(1);
		return dialog;
	}

	@Test
	public void pauseMenuResumesOpensOptionsAndQuits() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("onBackKey");
		assertTrue(StartExample.menuItems().containsAll(Arrays.asList("resume", "startMainMenu", "openOptionsMenu", "beginnNewDay")));
		StartExample.select("resume");
		assertFalse(Globals.rewardPending);
		assertFalse(StartExample.menuItems().contains("startMainMenu"));

		StartExample.select("onBackKey");
		StartExample.select("openOptionsMenu");
		// Under the default runner the privacy entry is absent; MapFreeTest opens it under the
		// Free runner.
		assertFalse(StartExample.menuItems().contains("openPrivacyOptions"));
		Dialog sound = opened("openSoundOptions");
		Dialog controls = opened("openAccelerometerOptions");
		Dialog info = opened("openInfoDialog");
		// Only neighbouring dialogs are compared, so sound and info could still be the same
		// instance without a failure.
		assertNotSame(sound, controls);
		assertNotSame(controls, info);

		StartExample.select("resume");
		StartExample.select("onBackKey");
		StartExample.select("startMainMenu");
		assertEquals(MenuScene.class, StartExample.frameUntil(MenuScene.class).getClass());
	}
}
