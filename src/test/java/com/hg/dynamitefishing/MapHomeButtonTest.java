package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the map's home button opens its scene. */
@RunWith(RobolectricTestRunner.class)
public class MapHomeButtonTest {

	@Test
	public void theButtonOpensItsScene() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("startHome");
		assertEquals(HomeScene.class, StartExample.frameUntil(HomeScene.class).getClass());
	}
}
