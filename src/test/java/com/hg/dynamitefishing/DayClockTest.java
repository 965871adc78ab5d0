package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.scenes.SellScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J18: the clock runs 25 s a game hour; at 20:00 the day ends (the card button goes, input
 * stops) and five seconds later the sell scene runs.
 */
@RunWith(RobolectricTestRunner.class)
public class DayClockTest {

	@Test
	public void atEightPmTheDayEndsInTheSellScene() {
		FishingDay.day();
		StartExample.frame(2);
		float hourTime = Globals.hourTime;
		StartExample.frame(10);
		assertTrue(Globals.hourTime > hourTime);

		Globals.gameHour = 19;
		Globals.hourTime = 24.9f;
		FishingDay.until(() -> Globals.isNewSession, 10);
		assertEquals(20, Globals.gameHour);
		assertTrue(Globals.dayEnded);
		assertFalse(Globals.gameScene.hud.cardButton.visible());
		FishingDay.until(() -> StartExample.scene() instanceof SellScene, 200);
		assertEquals(SellScene.class, StartExample.scene().getClass());
	}
}
