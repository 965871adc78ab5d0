package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the map: quick fishing fills the loadout and a fishing day starts. */
@RunWith(RobolectricTestRunner.class)
public class QuickFishingMapTest {

	@Test
	public void quickFishingStartsAFishingDay() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("quickFishing");
		GameScene game = (GameScene) StartExample.frameUntil(GameScene.class);
		assertFalse(game.tutorialMode);
		assertTrue(Globals.currentLevel.locked <= Globals.progress);
	}
}
