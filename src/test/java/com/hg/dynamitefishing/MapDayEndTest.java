package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.MapScene;
import com.hg.dynamitefishing.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J11: the day ended from the map's pause menu pays the bill and, after the results' OK, begins
 * the next morning; a balance below zero ends the game and the OK leads to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDayEndTest {

	/** The pause menu's end-day button, then frames until the results' OK button is there. */
	static void endDay() {
		StartExample.select("onBackKey");
		StartExample.select("beginnNewDay");
		for (long end = System.currentTimeMillis() + 20000; StartExample.menuItem(StartExample.scene(), "afterEndDay") == null
				&& StartExample.menuItem(StartExample.scene(), "startMainMenu") == null && System.currentTimeMillis() < end; ) {
			StartExample.frame(1);
		}
		System.out.println(StartExample.menuItems());
	}

	@Test
	public void dayEndPaysTheBillAndBeginsTheNextDayOrEndsTheGame() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.mapTutorialActive = false;
		StartExample.map();
		int day = Globals.day, money = Globals.money, bill = Globals.dailyBill;
		System.out.println("day " + day + " money " + money + " bill " + bill);
		endDay();
		assertEquals(money - bill, Globals.money);
		assertEquals(day + 1, Globals.day);
		StartExample.select("afterEndDay");
		StartExample.frameFor(8000);
		System.out.println(StartExample.menuItems());

		Globals.money = -1;
		endDay();
		assertTrue(Globals.gameOver);
		StartExample.select("startMainMenu");
		assertEquals(MenuScene.class, StartExample.frameUntil(MenuScene.class).getClass());
	}
}
