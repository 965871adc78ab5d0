package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The six spots on the map are open as far as the progress reaches; without a throwable weapon
 * the notice box shows; an open spot starts a fishing day at its level.
 */
@RunWith(RobolectricTestRunner.class)
public class FishingSpotsTest {

	@Test
	public void spotsRefuseWhenLockedOrUnarmedAndStartADayOtherwise() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		MapScene map = (MapScene) StartExample.map();
		String[] spots = { "startRiver", "startMountain", "startToxic", "startOcean", "startCoast", "startHorror" };
		int open = -1;
		for (int i = 0; i < spots.length; i++) {
			boolean unlocked = new Level(i).locked <= Globals.progress;
			assertEquals(spots[i], unlocked, StartExample.menuItem(map, spots[i]).isEnabled());
			if (unlocked && open < 0) open = i;
		}
		assertFalse(StartExample.menuItem(map, spots[5]).isEnabled());

		Map weapons = new LinkedHashMap(Globals.currentWeapons);
		Globals.currentWeapons.clear();
		StartExample.select(spots[open]);
		assertTrue(StartExample.until(() -> map.textBox.visible(), 2000));
		assertSame(map, StartExample.scene());
		StartExample.select("hideBox");
		assertTrue(StartExample.until(() -> !map.textBox.visible(), 2000));

		Globals.currentWeapons.putAll(weapons);
		StartExample.select(spots[open]);
		GameScene game = (GameScene) StartExample.frameUntil(GameScene.class);
		assertEquals(open, Globals.currentLevel.locationId);
		assertFalse(game.tutorialMode);
	}
}
