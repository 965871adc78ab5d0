package com.hg.dynamitefishing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back in the menu (the warning gone) finishes the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class MenuBackTest {

	@Test
	public void backLeavesTheGame() {
		StartExample.start();
		StartExample.menu();
		StartExample.back();
		assertTrue(StartExample.main.isFinishing());
	}
}
