package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * On the Xperia Play: its touch pad reaches the GL view as touch-pad events, which
 * CCSonyJoystickDispatcher turns into its two pads; the left pad steers while the finger moves
 * on it; Y opens and closes the card hand, START pauses the day; a stroke on the right pad
 * throws the selected weapon.
 */
@RunWith(RobolectricTestRunner.class)
public class XperiaPadTest {

	/** A touch-pad event at a point of the pad (966 × 360, origin top left), through the GL view. */
	static void pad(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		e.setSource(InputDevice.SOURCE_TOUCHPAD);
		StartExample.main.glSurfaceView.dispatchTouchEvent(e);
		e.recycle();
		StartExample.frame(1);
	}

	@Test
	public void padsSteerAndThrowButtonsOpenTheHandAndPause() {
		ShadowBuild.setModel("R800i");
		FishingDay.day();
		assertTrue(Config.cheatsEnabled);

		pad(MotionEvent.ACTION_DOWN, 193, 180);
		pad(MotionEvent.ACTION_MOVE, 283, 180);
		assertEquals(-FishingDay.boat().thrust, Globals.steerInput, 0);
		assertTrue(StartExample.until(() -> Globals.shakeX < 0, 2000));
		pad(MotionEvent.ACTION_UP, 283, 180);
		assertEquals(0, Globals.steerInput, 0);

		StartExample.key(KeyEvent.KEYCODE_BUTTON_Y);
		assertTrue(Globals.gameScene.hud.cardsOpen);
		StartExample.key(KeyEvent.KEYCODE_BUTTON_Y);
		assertFalse(Globals.gameScene.hud.cardsOpen);
		StartExample.key(KeyEvent.KEYCODE_BUTTON_START);
		assertTrue(Globals.rewardPending);
		StartExample.back();
		assertFalse(Globals.rewardPending);

		Weapon selected = FishingDay.boat().redFistman.currentWeapon;
		int ammo = ammo(selected.type);
		pad(MotionEvent.ACTION_DOWN, 773, 180);
		pad(MotionEvent.ACTION_UP, 873, 180);
		StartExample.until(() -> !Globals.weaponsOnScreen.isEmpty(), 5000);
		assertEquals(selected.type, ((Weapon) Globals.weaponsOnScreen.get(0)).type);
		assertEquals(ammo - 1, ammo(selected.type));
	}

	static int ammo(int type) {
		for (Object weapon : Globals.currentWeapons.keySet())
			if (((Weapon) weapon).type == type) return (Integer) Globals.currentWeapons.get(weapon);
		return 0;
	}
}
