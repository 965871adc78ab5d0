package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the menu: quick game fills the loadout (startLevelAtomatic) and a fishing day starts at an unlocked level. */
@RunWith(RobolectricTestRunner.class)
public class QuickGameMenuTest {

	@Test
	public void quickGameStartsAFishingDay() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		StartExample.menu();
		StartExample.select("quickGame");
		GameScene game = (GameScene) StartExample.frameUntil(GameScene.class);
		assertFalse(game.tutorialMode);
		assertTrue(Globals.currentLevel.locked <= Globals.progress);
		assertTrue(Globals.currentWeapons.containsKey(com.hg.dynamitefishing.weapons.WeaponConfig.sharedInstance().getAllWeapons().get(0)));
	}
}
