/*
 * Enters the map while the tutorial flag set at start is still on. It advances the tutorial by
 * pressing the centre key until Globals.mapTutorialActive clears, then selects the info button
 * twice and reads the "showInfo" option after each selection.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.scenes.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.SharedPreferences;
import android.view.KeyEvent;

/** The first visit to the map runs its tutorial; the info button toggles the labels and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class MapTutorialTest {

	@Test
	public void tutorialOnFirstVisitThenInfoToggles() {
		StartExample.start();
		assertTrue(Globals.mapTutorialActive);
		StartExample.map();
		// until polls this lambda with a limit of 60000. Each pass that finds the tutorial still
		// active spends 300 of frame time, presses centre and returns false, so polling goes on.
		StartExample.until(() -> {
			if (!Globals.mapTutorialActive) return true;
			StartExample.frameFor(300);
			StartExample.key(KeyEvent.KEYCODE_DPAD_CENTER);
			return false;
		}, 60000);
		assertFalse(Globals.mapTutorialActive);
		StartExample.frameFor(1000);
		SharedPreferences options = StartExample.main.getSharedPreferences("options", 0);
		// The starting value is read, not assumed, and defaults to true when unset. Two toggles
		// must bring it back, for example true, then false, then true.
		boolean shown = options.getBoolean("showInfo", true);
		StartExample.select("showInfo");
		assertEquals(!shown, options.getBoolean("showInfo", true));
		StartExample.select("showInfo");
		assertEquals(shown, options.getBoolean("showInfo", true));
	}
}
