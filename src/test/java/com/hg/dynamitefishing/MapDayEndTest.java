package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J11: ending the day on the map pays the bill and brings the next morning, with the rate-me
 * dialog on every third day; a day that leaves the money below zero ends the game in the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDayEndTest {

	static void frameUntilItem(String selector) {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !StartExample.menuItems().contains(selector); ) StartExample.frame(1);
	}

	@Test
	public void dayEndPaysTheBillThenGameOverLeadsToTheMenu() {
		// a player for whom the rate-me dialog is due
		RuntimeEnvironment.getApplication().getSharedPreferences("frameworkData", 0).edit()
				.putInt("dialog.rateme.timeout.index", 0).putLong("dialog.rateme.next.notification.time", 1).commit();
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.mapTutorialActive = false;
		Globals.day = 2;
		Globals.money = 5000;
		int bill = Globals.dailyBill;
		StartExample.map();
		StartExample.select("onBackKey");
		StartExample.select("beginnNewDay");
		frameUntilItem("afterEndDay");
		assertEquals(5000 - bill, Globals.money);
		assertEquals(3, Globals.day);
		StartExample.select("afterEndDay");
		StartExample.frameFor(6000);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		Globals.money = Globals.dailyBill - 1;
		Globals.dayEnded = true;
		frameUntilItem("startMainMenu");
		assertTrue(Globals.gameOver);
		StartExample.select("startMainMenu");
		assertEquals(MenuScene.class, StartExample.frameUntil(MenuScene.class).getClass());
	}
}
