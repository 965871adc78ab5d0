package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the fishing day DPAD left steers while held and stops on release, and X throws the
 * selected dynamite.
 */
@RunWith(RobolectricTestRunner.class)
public class GameKeysTest {

	@Test
	public void dpadSteersAndXThrows() {
		FishingDay.day();
		StartExample.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(StartExample.until(() -> Globals.shakeX > 0, 2000));
		assertEquals(FishingDay.boat().thrust, Globals.steerInput, 0);
		StartExample.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertTrue(StartExample.until(() -> Globals.steerInput == 0, 2000));

		Weapon selected = (Weapon) Globals.currentWeapons.keySet().iterator().next();
		int ammo = (Integer) Globals.currentWeapons.get(selected);
		StartExample.key(KeyEvent.KEYCODE_BUTTON_X);
		// the throw's three frames run before the weapon leaves the hand
		StartExample.until(() -> !Globals.weaponsOnScreen.isEmpty(), 5000);
		assertEquals(ammo - 1, (int) (Integer) Globals.currentWeapons.get(selected));
	}
}
