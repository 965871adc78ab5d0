package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.scenes.SellScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The clock runs 25 s a game hour; at 20:00 the day ends (the card button goes, input
 * stops) and five seconds later the sell scene runs.
 */
@RunWith(RobolectricTestRunner.class)
public class DayClockTest {

	@Test
	public void atEightPmTheDayEndsInTheSellScene() {
		FishingDay.day();
		float hourTime = Globals.hourTime;
		assertTrue(StartExample.until(() -> Globals.hourTime > hourTime, 2000));

		Globals.gameHour = 19;
		Globals.hourTime = 24.9f;
		StartExample.until(() -> Globals.isNewSession, 2000);
		assertEquals(20, Globals.gameHour);
		assertTrue(Globals.dayEnded);
		assertFalse(Globals.gameScene.hud.cardButton.visible());
		assertEquals(SellScene.class, StartExample.frameUntil(SellScene.class).getClass());
	}
}
