package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;

import com.hg.dynamitefishing.scenes.MapScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Later runs: with the tutorial day done, start in the menu opens the map. */
@RunWith(RobolectricTestRunner.class)
public class MenuStartMapTest {

	@Test
	public void startAfterTheTutorialOpensTheMap() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		StartExample.menu();
		StartExample.select("startGame");
		assertEquals(MapScene.class, StartExample.frameUntil(MapScene.class).getClass());
	}
}
