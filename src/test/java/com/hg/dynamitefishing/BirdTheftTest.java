package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Fish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A bird that attacks the boat (its roll against its aggressiveness won)
 * flies to it, takes the caught fish out of the hold and carries it off.
 */
@RunWith(RobolectricTestRunner.class)
public class BirdTheftTest {

	@Test
	public void anAttackingBirdStealsACaughtFishFromTheBoat() {
		FishingDay.day();
		// a dead perch at the boat, put there twice as a sprite judges whether it is on screen by
		// where it was: the boat's sensor takes it into the hold
		Fish caught = Fish.spawnAt(FishingDay.boat().position, 0);
		caught.setPosition(FishingDay.boat().position);
		caught.setState(6);
		Arsenal.hold(java.util.List.of(caught), () -> FishingDay.boat().position, () -> FishingDay.boat().fishsCaught > 0, 5000);
		assertEquals(1, FishingDay.boat().fishStored.size());

		Bird bird = Bird.spawnAt(CGPointExtension.ccpAdd(FishingDay.boat().position, CGPointExtension.ccp(100, 100)), 0);
		bird.setState(1);
		StartExample.until(() -> FishingDay.boat().fishsCaught == 0, 10000);
		assertEquals(0, FishingDay.boat().fishsCaught);
		assertTrue(FishingDay.boat().fishStored.isEmpty());
		assertEquals(0, bird.type);
		Fish carried = null;
		for (Fish fish : Globals.fishesOnScreen) if (fish.fleeing) carried = fish;
		assertEquals(caught.fishType, carried.fishType);
		StartExample.frame(1);
		assertEquals(bird.position.x, carried.position.x, 10);
	}
}
