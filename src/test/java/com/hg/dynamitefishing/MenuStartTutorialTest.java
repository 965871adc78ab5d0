package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.scenes.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First run: start in the menu with the tutorial pending → the tutorial fishing day at level 1. */
@RunWith(RobolectricTestRunner.class)
public class MenuStartTutorialTest {

	@Test
	public void startWithTheTutorialPendingRunsTheTutorialDay() {
		StartExample.start();
		StartExample.menu();
		StartExample.select("startGame");
		GameScene game = (GameScene) StartExample.frameUntil(GameScene.class);
		assertEquals(1, Globals.currentLevel.locationId);
		assertTrue(game.tutorialMode);
	}
}
