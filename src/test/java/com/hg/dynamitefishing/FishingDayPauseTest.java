package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.scenes.SellScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Back pauses the day (its menu: resume, questlog, options, end day, sell); resume goes on;
 * the options menu opens from it and back returns; ending the day opens the sell scene.
 */
@RunWith(RobolectricTestRunner.class)
public class FishingDayPauseTest {

	@Test
	public void thePauseMenuResumesOpensOptionsAndEndsTheDay() {
		FishingDay.day();
		StartExample.back();
		assertTrue(Globals.rewardPending);
		assertTrue(StartExample.menuItems().containsAll(java.util.Arrays.asList(
				"resumeIngame", "makeQuestlog", "openOptionsMenu", "startSellSceneAndEndDay", "startSellScene")));
		StartExample.press("resumeIngame");
		assertFalse(Globals.rewardPending);

		StartExample.back();
		StartExample.press("openOptionsMenu");
		assertTrue(StartExample.menuItems().contains("openSoundOptions"));
		StartExample.back();
		assertFalse(StartExample.menuItems().contains("openSoundOptions"));
		StartExample.press("startSellSceneAndEndDay");
		assertEquals(SellScene.class, StartExample.frameUntil(SellScene.class).getClass());
		assertTrue(Globals.dayEnded);
	}
}
