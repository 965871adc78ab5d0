package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A finger on the left half of the water line steers the boat; a drag from the screen's
 * centre throws the selected dynamite (one unit less); its blast kills the fish within its
 * radius, they float up and the boat's sensor collects them; the full hold ends the day.
 */
@RunWith(RobolectricTestRunner.class)
public class FishingDaySteerThrowTest {

	@Test
	public void steerThrowKillCollectAndAFullHoldEndsTheDay() {
		FishingDay.day();
		FishingDay.pointer(MotionEvent.ACTION_DOWN, 50, Globals.heightOffset + 10);
		assertTrue(StartExample.until(() -> Globals.shakeX > 0, 2000));
		assertEquals(1, Globals.direction);
		FishingDay.pointer(MotionEvent.ACTION_UP, 50, Globals.heightOffset + 10);
		assertTrue(StartExample.until(() -> Globals.steerInput == 0, 2000));
		// steering the other way turns the boat round, which is recorded once
		float right = Globals.getScreenW() - 50;
		FishingDay.pointer(MotionEvent.ACTION_DOWN, right, Globals.heightOffset + 10);
		assertTrue(StartExample.until(() -> Globals.shakeX < 0, 2000));
		assertEquals(-1, Globals.direction);
		FishingDay.pointer(MotionEvent.ACTION_UP, right, Globals.heightOffset + 10);
		assertTrue(StartExample.until(() -> Globals.steerInput == 0, 2000));

		Weapon selected = (Weapon) Globals.currentWeapons.keySet().iterator().next();
		int ammo = (Integer) Globals.currentWeapons.get(selected);
		FishingDay.drag(Globals.getScreenW2(), Globals.getScreenH2(), Globals.getScreenW2() + 20, Globals.getScreenH2());
		StartExample.until(() -> !Globals.weaponsOnScreen.isEmpty(), 5000);
		assertEquals(ammo - 1, (int) (Integer) Globals.currentWeapons.get(selected));
		Weapon thrown = (Weapon) Globals.weaponsOnScreen.get(0);
		assertEquals(selected.type, thrown.type);

		List<Fish> near = Arsenal.fish(3);
		// the fish are held beside the dynamite until it goes off
		Arsenal.hold(near, () -> thrown.position, () -> thrown.age > thrown.lifetime, 8000);
		FishingDay.boat().cargoSpace = FishingDay.boat().fishsCaught + 3;
		StartExample.until(() -> FishingDay.boat().fishsCaught >= 3, 10000);
		for (Fish fish : near) assertEquals(6, fish.type);
		assertEquals(near.size(), FishingDay.boat().fishStored.size());
		assertTrue(Globals.isNewSession);
	}
}
