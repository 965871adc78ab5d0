/*
 * Plays each weapon on a fishing day set up by Arsenal and checks its effect through public fields
 * of fish and birds (type, frozen, stunned, confused, inLove, fleeing) and of the weapon itself
 * (exploded, age, lifetime, caughtFish, hit and burst counters). Every test starts with
 * Arsenal.day(); most then select a weapon, use it, wait for it with awaitInPlay and pin targets
 * with Arsenal.hold until a condition holds or the timeout passes. A target getting type 6 is the
 * killed state for fish, and type 2 the killed state for birds, as the kill tests assert. Timeouts
 * run from 2 to 15 s of frames.
 */
package com.hg.dynamitefishing.weapons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Arsenal;
import com.hg.dynamitefishing.FishingDay;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.StartExample;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Fish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Each weapon type, picked from the card hand and used with a tap into the water (or, for
 * the air weapons, a tap on a bird), does what its class says. Fish and birds are held beside the weapon until it
 * acts, as the game's clock is the real one.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaponsTest {

	/**
	 * Runs one frame after the spawn, so the bird's first update has already happened when callers
	 * read its position or state.
	 */
	static Bird bird(CGPoint at) {
		Bird bird = Bird.spawnAt(at, 0);
		StartExample.frame(1);
		return bird;
	}

	/**
	 * Recomputed from the boat's current position on each call, so lambdas that call it keep
	 * following the boat; a negative y gives a point below the boat, in the water.
	 */
	static CGPoint aboveBoat(float y) {
		return CGPointExtension.ccpAdd(FishingDay.boat().position, CGPointExtension.ccp(0, y));
	}

	@Test
	public void thrownDynamiteBlowsUpAfterItsFuseAndStickyDynamiteOnContact() {
		Arsenal.day();
		Arsenal.select(1, 3);
		// Set beforehand so the assertFalse after the blast shows that the explosion cleared it.
		Globals.noDynamiteAtDay = true;
		Arsenal.use();
		Weapon bundle = Arsenal.awaitInPlay(1);
		List<Fish> fish = Arsenal.fish(2);
		Arsenal.hold(fish, () -> bundle.position, () -> bundle.exploded, 8000);
		// An age of at least lifetime means the fuse ran out; the sticky charge below must pass
		// the opposite check.
		assertTrue(bundle.age >= bundle.lifetime);
		for (Fish f : fish) assertEquals(6, f.type);
		assertFalse(Globals.noDynamiteAtDay);

		Arsenal.select(12, 3);
		Arsenal.use();
		Weapon sticky = Arsenal.awaitInPlay(12);
		List<Fish> one = Arsenal.fish(1);
		Arsenal.hold(one, () -> sticky.position, () -> sticky.exploded, 8000);
		// Its age is still under its lifetime, so the fish's touch set it off before its fuse ran
		// out.
		assertTrue(sticky.age < sticky.lifetime);
		assertEquals(6, one.get(0).type);
	}

	@Test
	public void remoteDynamiteWaitsForTheNextTap() {
		Arsenal.day();
		Arsenal.select(13, 3);
		Arsenal.use();
		Weapon remote = Arsenal.awaitInPlay(13);
		List<Fish> fish = Arsenal.fish(1);
		// Two seconds of age with no explosion show that the remote charge never goes off on its
		// own.
		Arsenal.hold(fish, () -> remote.position, () -> remote.age > 2, 8000);
		assertFalse(remote.exploded);
		// Any tap into the water, here at screen point (100, 300), is the trigger; the charge must
		// go off within 2 s.
		FishingDay.pointer(MotionEvent.ACTION_DOWN, 100, 300);
		FishingDay.pointer(MotionEvent.ACTION_UP, 100, 300);
		assertTrue(StartExample.until(() -> remote.exploded, 2000));
		assertEquals(6, fish.get(0).type);
	}

	@Test
	public void theSquirrelSinksAndExplodes() {
		Arsenal.day();
		Arsenal.select(3, 3);
		Arsenal.use();
		Weapon squirrel = Arsenal.awaitInPlay(3);
		assertTrue(squirrel instanceof Squirrel);
		List<Fish> fish = Arsenal.fish(2);
		Arsenal.hold(fish, () -> squirrel.position, () -> squirrel.exploded, 10000);
		for (Fish f : fish) assertEquals(6, f.type);
	}

	@Test
	public void theFridgeratorFreezesFishAndHurtsThemEverySecond() {
		Arsenal.day();
		Arsenal.select(4, 3);
		Arsenal.use();
		DropWeapon fridge = (DropWeapon) Arsenal.awaitInPlay(4);
		List<Fish> fish = Arsenal.fish(1);
		// While it is held in the ice the fish has type 4, and it is listed in caughtFish.
		Arsenal.hold(fish, () -> fridge.position, () -> fridge.caughtFish.contains(fish.get(0)), 8000);
		assertEquals(4, fish.get(0).type);
		// frozen, it is no longer alarmed by blasts nor taken by the other weapons' spells
		assertTrue(fish.get(0).frozen);
		// the cold hurts it every second until it dies in the ice
		StartExample.until(() -> fish.get(0).type == 6, 8000);
		assertEquals(6, fish.get(0).type);
		// Once dead, the fish is dropped from the fridge's list.
		assertFalse(fridge.caughtFish.contains(fish.get(0)));
	}

	@Test
	public void theBatteryPulsesDamageEveryTwoSeconds() {
		Arsenal.day();
		Arsenal.select(5, 3);
		Arsenal.use();
		Battery battery = (Battery) Arsenal.awaitInPlay(5);
		List<Fish> fish = Arsenal.fish(2);
		// Both fish stay pinned to the battery until both are dead; an age of at least 2 s then
		// shows that at least one full pulse period passed.
		Arsenal.hold(fish, () -> battery.position, () -> fish.get(0).type == 6 && fish.get(1).type == 6, 12000);
		for (Fish f : fish) assertEquals(6, f.type);
		assertTrue(battery.age >= 2);
	}

	@Test
	public void theOldBootStunsFishUntilItIsGone() {
		Arsenal.day();
		Arsenal.select(6, 3);
		Arsenal.use();
		DropWeapon boot = (DropWeapon) Arsenal.awaitInPlay(6);
		List<Fish> fish = Arsenal.fish(1);
		// a fish still fleeing an earlier blast is stunned all the same
		fish.get(0).alarmed(Globals.boatsOnScreen.get(0).position);
		Arsenal.hold(fish, () -> boot.position, () -> fish.get(0).stunned, 8000);
		assertTrue(boot.caughtFish.contains(fish.get(0)));
		StartExample.frameFor(500);
		// After half a second the stunned fish has no thrust at all.
		assertEquals(0, fish.get(0).thrust, 0);
		StartExample.until(() -> boot.exploded, 10000);
		// The stun ends with the boot's explosion.
		assertFalse(fish.get(0).stunned);
	}

	@Test
	public void theApeConfusesFishInItsRadius() {
		Arsenal.day();
		Arsenal.select(7, 3);
		Arsenal.use();
		Weapon ape = Arsenal.awaitInPlay(7);
		List<Fish> fish = Arsenal.fish(2);
		Arsenal.hold(fish, () -> ape.position, () -> ape.exploded, 10000);
		for (Fish f : fish) assertTrue(f.confused);
	}

	@Test
	public void theRpgFiresAHomingMissileThatKillsTheBird() {
		Arsenal.day();
		Arsenal.select(10, 3);
		Bird bird = bird(aboveBoat(80));
		// The bird's position is in panning-layer space; adding the layer's x offset gives the
		// screen x that the pointer event needs, while y is used as it is.
		float x = bird.position.x + Globals.gameScene.panningLayer.position.x;
		FishingDay.pointer(MotionEvent.ACTION_DOWN, x, bird.position.y);
		FishingDay.pointer(MotionEvent.ACTION_UP, x, bird.position.y);
		Object rpg = WeaponConfig.sharedInstance().getAllWeapons().get(10);
		// The RPG's carried count dropping to 2 shows that the tap fired one round.
		assertTrue(StartExample.until(() -> (Integer) Globals.currentWeapons.get(rpg) == 2, 2000));
		StartExample.until(() -> bird.type == 2, 5000);
		assertEquals(2, bird.type);
	}

	@Test
	public void voodooStrikesTheFishNearestTheBoat() {
		Arsenal.day();
		Arsenal.select(14, 3);
		List<Fish> fish = Arsenal.fish(1);
		fish.get(0).setPosition(aboveBoat(-60));
		// it strikes the first living fish in its reach, so the day's others are kept a screen away
		Runnable away = () -> {
			// Sends the other fish one screen width away: to the left when the boat is past the
			// first screen width, otherwise to the right, at the target's depth; dead fish (type
			// 6) are left where they are.
			float x = aboveBoat(0).x + (aboveBoat(0).x > Globals.getScreenW() ? -1 : 1) * Globals.getScreenW();
			for (Object f : Globals.fishesOnScreen) if (f != fish.get(0) && ((Fish) f).type != 6) ((Fish) f).setPosition(x, aboveBoat(-60).y);
		};
		away.run();
		Arsenal.use();
		// The others are moved again on every check, since they can swim back between frames.
		Arsenal.hold(fish, () -> aboveBoat(-60), () -> { away.run(); return fish.get(0).type == 6; }, 3000);
		assertEquals(6, fish.get(0).type);
	}

	@Test
	public void theNukeKillsInItsRadiusAndShowsTheAtomicCloud() {
		Arsenal.day();
		Arsenal.select(15, 3);
		Arsenal.use();
		Nuclear nuke = (Nuclear) Arsenal.awaitInPlay(15);
		List<Fish> fish = Arsenal.fish(3);
		Arsenal.hold(fish, () -> nuke.position, () -> nuke.exploded, 10000);
		for (Fish f : fish) assertEquals(6, f.type);
		// The atomic cloud is attached later than the blast, so the test waits for it to gain a
		// parent before checking that it shows a frame.
		StartExample.until(() -> nuke.cloudSprite.parent() != null, 5000);
		assertNotNull(nuke.cloudSprite.displayedFrame());
	}

	@Test
	public void theSexyFishEnamoursFishUntilItExplodes() {
		Arsenal.day();
		Arsenal.select(16, 3);
		Arsenal.use();
		DropWeapon lure = (DropWeapon) Arsenal.awaitInPlay(16);
		List<Fish> fish = Arsenal.fish(1);
		Arsenal.hold(fish, () -> lure.position, () -> fish.get(0).inLove, 8000);
		assertTrue(lure.caughtFish.contains(fish.get(0)));
		StartExample.until(() -> lure.exploded, 12000);
		assertFalse(fish.get(0).inLove);
	}

	@Test
	public void theBearAndTheBullCarryTheirKillsAndDropThemOnExplode() {
		Arsenal.day();
		// Both animal types run through the same steps on one day.
		for (int type : new int[] { 18, 17 }) {
			Arsenal.select(type, 3);
			Arsenal.use();
			DropWeapon animal = (DropWeapon) Arsenal.awaitInPlay(type);
			List<Fish> fish = Arsenal.fish(1);
			// each touch of its sensor is one hit: the fish is held at it and away by turns (0.3 s each)
			Arsenal.hold(fish, () -> System.currentTimeMillis() / 300 % 2 == 0 ? animal.position : CGPointExtension.ccpAdd(animal.position, CGPointExtension.ccp(0, -150)),
					() -> animal.caughtFish.contains(fish.get(0)), 10000);
			assertEquals(6, fish.get(0).type);
			StartExample.until(() -> animal.exploded, 12000);
			// Dropping its kill on explode also leaves the fish no longer fleeing.
			assertFalse(fish.get(0).fleeing);
		}
	}

	@Test
	public void birdsGoForTheLatexDummy() {
		Arsenal.day();
		Arsenal.select(19, 3);
		Arsenal.use();
		LatexDummy dummy = (LatexDummy) Arsenal.awaitInPlay(19);
		int hits = dummy.hitsLeft;
		Bird bird = bird(aboveBoat(100));
		bird.setState(1);
		StartExample.until(() -> dummy.hitsLeft < hits, 8000);
		// Exactly one hit is taken off the dummy, no more.
		assertEquals(hits - 1, dummy.hitsLeft);
	}

	@Test
	public void otisFliesAcrossAndHitsBirds() {
		Arsenal.day();
		Arsenal.select(20, 3);
		Arsenal.use();
		Otis otis = (Otis) Arsenal.awaitInPlay(20);
		Bird bird = bird(aboveBoat(100));
		Arsenal.hold(Arrays.asList(bird), () -> otis.position, () -> bird.type == 2, 8000);
		assertEquals(1, otis.hitCount);
	}

	@Test
	public void fireworksBurstUpToThreeTimes() {
		Arsenal.day();
		Arsenal.select(21, 3);
		Arsenal.use();
		Fireworks rocket = (Fireworks) Arsenal.awaitInPlay(21);
		Bird bird = bird(aboveBoat(100));
		Arsenal.hold(Arrays.asList(bird), () -> rocket.position, () -> rocket.explosionCount > 1, 8000);
		assertEquals(2, bird.type);
		StartExample.until(() -> Arsenal.inPlay(21) == null, 15000);
		// Waits until the rocket has left play before reading its final burst count.
		assertEquals(4, rocket.explosionCount);
	}
}
