package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hg.dynamitefishing.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The day ended from the map's pause menu pays the bill; after the results' OK the next
 * morning begins, and on every third day the rate-me dialog comes (its first wait over; its
 * later is remembered); a balance below zero after a fishing day ends the game and the OK leads
 * to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDayEndTest {

	/** Frames until the results' OK button (either outcome's) is there, then past its fade. */
	static void results() {
		StartExample.until(() -> StartExample.menuItem(StartExample.scene(), "afterEndDay") != null
				|| StartExample.menuItem(StartExample.scene(), "startMainMenu") != null, 20000);
	}

	@Test
	public void dayEndPaysTheBillBeginsTheNextDayOrEndsTheGame() {
		// the rate-me dialog's first wait (a quarter of an hour after the first start) is over
		RuntimeEnvironment.getApplication().getSharedPreferences("frameworkData", Context.MODE_PRIVATE).edit()
				.putInt("dialog.rateme.timeout.index", 0).putLong("dialog.rateme.next.notification.time", 1).commit();
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.map();
		Globals.day = 2;
		int money = Globals.money, bill = Globals.dailyBill;
		StartExample.select("onBackKey");
		StartExample.select("beginnNewDay");
		results();
		assertEquals(money - bill, Globals.money);
		assertEquals(3, Globals.day);
		StartExample.select("afterEndDay");
		StartExample.until(() -> ShadowDialog.getLatestDialog() != null, 15000);
		AlertDialog rateMe = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rateMe.isShowing());
		// later is remembered, the next wait (a day) saved
		rateMe.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartExample.frame(1);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frameworkData", Context.MODE_PRIVATE);
		assertEquals(1, prefs.getInt("dialog.rateme.timeout.index", -1));
		assertTrue(prefs.getLong("dialog.rateme.next.notification.time", 0) > System.currentTimeMillis() + 23 * 3600000L);

		// the fishing day's end with a catch too small for the bill
		Globals.money = bill - 1;
		Globals.dayEnded = true;
		results();
		assertTrue(Globals.gameOver);
		StartExample.select("startMainMenu");
		assertEquals(MenuScene.class, StartExample.frameUntil(MenuScene.class).getClass());
	}
}
