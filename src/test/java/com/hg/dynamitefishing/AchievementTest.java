package com.hg.dynamitefishing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A day's end with 666 catches unlocks "night shift" (19): its popup shows and it is saved. */
@RunWith(RobolectricTestRunner.class)
public class AchievementTest {

	@Test
	public void anUnlockShowsItsPopupAndIsSaved() {
		StartExample.start();
		assertFalse(Globals.achievements.isAchieved(19));
		Globals.catches = 666;
		StartExample.endDayOnMap();
		assertTrue(Globals.achievements.isAchieved(19));
		assertFalse(Globals.pendingTasks.isEmpty());
		assertTrue(StartExample.main.getSharedPreferences("savegameAchiev", 0).getBoolean("isAchieved19", false));
	}
}
