package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.scenes.SellScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: back pauses the day (its menu: resume, questlog, options, end day, sell); resume goes on;
 * the options menu opens from it and back returns; ending the day opens the sell scene.
 */
@RunWith(RobolectricTestRunner.class)
public class FishingDayPauseTest {

	@Test
	public void thePauseMenuResumesOpensOptionsAndEndsTheDay() {
		FishingDay.day();
		StartExample.frame(5);
		StartExample.back();
		assertTrue(Globals.rewardPending);
		assertTrue(StartExample.menuItems().containsAll(java.util.Arrays.asList(
				"resumeIngame", "makeQuestlog", "openOptionsMenu", "startSellSceneAndEndDay", "startSellScene")));
		StartExample.press("resumeIngame");
		assertFalse(Globals.rewardPending);

		StartExample.back();
		StartExample.frame(60);
		StartExample.press("openOptionsMenu");
		assertTrue(StartExample.menuItems().contains("openSoundOptions"));
		StartExample.back();
		assertFalse(StartExample.menuItems().contains("openSoundOptions"));
		StartExample.frame(60);
		StartExample.press("startSellSceneAndEndDay");
		StartExample.frame(1);
		assertEquals(SellScene.class, StartExample.scene().getClass());
		assertTrue(Globals.dayEnded);
	}
}
