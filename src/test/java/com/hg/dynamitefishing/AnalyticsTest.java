/*
 * Starts the game, ends a day on the map and checks the recorded analytics strings for the menu
 * and map page views and the played-days event.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Analytics;

/** The menu's and the map's page views and the day's-end event reach the analytics backend. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	@Test
	public void pageViewsAndEventsReachTheBackend() {
		StartExample.start();
		// The assertion message prints every recorded entry when the expected one is missing.
		assertTrue(Analytics.recorded.toString(), Analytics.recorded.contains("view com.hg.dynamitefishing/game/menu"));
		Globals.money = 100000;
		StartExample.endDayOnMap();
		assertTrue(Analytics.recorded.toString(), Analytics.recorded.contains("view com.hg.dynamitefishing/game/map"));
		assertTrue(Analytics.recorded.toString(), Analytics.recorded.contains("event CAT_APPLICATION ACTION_PLAYED_DAYS=managedDays 1"));
	}
}
