package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: the map's bank button opens its scene. */
@RunWith(RobolectricTestRunner.class)
public class MapBankButtonTest {

	@Test
	public void theButtonOpensItsScene() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("startBank");
		assertEquals(BankScene.class, StartExample.frameUntil(BankScene.class).getClass());
	}
}
