package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the map's weapon button opens its scene. */
@RunWith(RobolectricTestRunner.class)
public class MapWeaponButtonTest {

	@Test
	public void theButtonOpensItsScene() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("startWeapon");
		assertEquals(WeaponScene.class, StartExample.frameUntil(WeaponScene.class).getClass());
	}
}
