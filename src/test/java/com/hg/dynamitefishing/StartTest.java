package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hg.dynamitefishing.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The paid flavour: launcher → Main → surface → applicationDidFinishLaunching → the more-games
 * step's play button → Main.startGame → the menu scene runs with its buttons, without ads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void theLauncherRunsTheGameToItsMenu() {
		StartExample.start();
		assertEquals("com.hg.dynamitefishing", StartExample.main.getPackageName());
		assertEquals(MenuScene.class, StartExample.scene().getClass());
		assertEquals(Arrays.asList("quickGame", "startGame", "onFacebook", "onTwitter"), StartExample.menuItems());
		assertFalse(StartExample.main.hasAd());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
