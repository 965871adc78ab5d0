package com.hg.dynamitefishing;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * A tap on a bird fires the best air weapon in stock (the shotgun)
 * at it, and L1 (the automatic choice) fires until it is dead.
 */
@RunWith(RobolectricTestRunner.class)
public class BirdTest {

	static int shells() {
		for (Object weapon : Globals.currentWeapons.keySet())
			if (((Weapon) weapon).type == 8) return (Integer) Globals.currentWeapons.get(weapon);
		return 0;
	}

	@Test
	public void aTapOrL1FiresTheAirWeaponAtABirdUntilItIsDead() {
		FishingDay.day();
		Bird bird = Bird.spawnAt(CGPointExtension.ccpAdd(FishingDay.boat().position, CGPointExtension.ccp(0, 60)), 0);
		StartExample.frame(1);
		int shells = shells();
		float x = bird.position.x + Globals.gameScene.panningLayer.position.x;
		FishingDay.pointer(MotionEvent.ACTION_DOWN, x, bird.position.y);
		FishingDay.pointer(MotionEvent.ACTION_UP, x, bird.position.y);
		assertTrue(StartExample.until(() -> shells() == shells - 1, 2000));
		assertTrue(StartExample.until(() -> {
			StartExample.key(KeyEvent.KEYCODE_BUTTON_L1);
			return bird.type == 2;
		}, 5000));
	}
}
