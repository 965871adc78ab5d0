package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.actors.Collectable;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.actors.Treasure;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A chest rises from the bottom, a blast breaks it and it drops its collectable (a weapon
 * crate goes into the loadout, valuables wait to be sold); missions count kills and the find of
 * their chest's item; a blast of two kills pays the spree bonus and two killing blasts within a
 * second the combo bonus.
 */
@RunWith(RobolectricTestRunner.class)
public class ChestMissionTest {

	/** Throws the selected weapon and holds it at the chest until it goes off. */
	static void blast(Treasure chest) {
		int type = FishingDay.boat().redFistman.currentWeapon.type;
		Arsenal.use();
		Weapon weapon = Arsenal.awaitInPlay(type);
		Arsenal.hold(Arrays.asList(weapon), () -> chest.position, () -> !Globals.weaponsOnScreen.contains(weapon), 8000);
	}

	/** The collectable the broken chest dropped, held at the boat until the boat has it. */
	static Collectable pickUp(Treasure chest) {
		Collectable found = null;
		for (Object c : Globals.effects) if (((Collectable) c).variant == chest.index) found = (Collectable) c;
		assertNotNull(found);
		Collectable item = found;
		float y = item.position.y;
		StartExample.until(() -> item.position.y > y + 20, 3000);
		assertTrue(item.position.y > y + 20);
		Arsenal.hold(Arrays.asList(item), () -> FishingDay.boat().position, () -> item.type == 1, 5000);
		return item;
	}

	/** Puts the day's other living fish 300 to the left of the point, out of a blast's reach (a crate's is 100). */
	static void apart(List<Fish> held, com.hg.android.CoreGraphics.CGGeometry.CGPoint point) {
		for (Object f : Globals.fishesOnScreen)
			if (((Fish) f).type != 6 && !held.contains(f)) ((Fish) f).setPosition(point.x - 300, point.y);
	}

	@Test
	public void chestsRiseBreakAndDropWeaponCratesAndValuables() {
		Arsenal.day();
		Arsenal.select(2, 5);
		Treasure crate = Treasure.spawn(0);
		float y = crate.position.y;
		StartExample.until(() -> crate.position.y >= y + 50, 5000);
		assertTrue(crate.position.y >= y + 50);
		blast(crate);
		assertEquals(1, crate.type);
		Collectable weapons = pickUp(crate);
		assertEquals(0, weapons.kind);
		assertTrue(Globals.currentWeapons.containsKey(weapons.weapon));

		Treasure valuables = Treasure.spawn(1);
		blast(valuables);
		Collectable item = pickUp(valuables);
		assertTrue(item.value > 0);
		assertTrue(Globals.pendingWeapons.contains(item));
	}

	@Test
	public void missionsCountKillsAndTheFindOfTheirChestsItem() {
		Arsenal.day();
		Mission find = (Mission) Globals.allMissions.get(9);
		Globals.currentMissions.clear();
		Globals.currentMissions.add(find);
		Arsenal.select(2, 5);
		Treasure chest = Treasure.spawn(2);
		assertEquals(9, (int) chest.quest);
		blast(chest);
		assertEquals(1, find.remaining);
		pickUp(chest);
		assertTrue(find.finished);

		// a river-spotted fish counts for mission 0 (three of them), as the level spawns it for that mission
		Mission kills = (Mission) Globals.allMissions.get(0);
		Globals.currentMissions.add(kills);
		int remaining = kills.remaining;
		Arsenal.use();
		Weapon crate = Arsenal.awaitInPlay(2);
		Fish fish = Fish.spawnAt(crate.position, FishConfig.sharedInstance().getAllFishes().get(16).fishType);
		assertTrue(fish.questIds.contains(0));
		Arsenal.hold(Arrays.asList(fish), () -> crate.position, () -> {
			apart(Arrays.asList(fish), crate.position);
			return fish.type == 6;
		}, 8000);
		assertEquals(remaining - 1, kills.remaining);
	}

	@Test
	public void twoKillingBlastsWithinASecondPayTheComboBonusAndABlastOfTwoKillsTheSpree() {
		Arsenal.day();
		// the first day after the start shows its hints first, and pays no spree meanwhile
		StartExample.until(() -> !Globals.gameScene.appStartTutorialActive, 20000);
		Arsenal.select(0, 5);
		int bonus = Globals.lastFishCount, sprees = Globals.tempCounter;
		Arsenal.use();
		Weapon first = Arsenal.awaitInPlay(0);
		StartExample.until(() -> FishingDay.boat().redFistman.readyToAct, 3000);
		Arsenal.use();
		StartExample.until(() -> Globals.weaponsOnScreen.size() == 2, 3000);
		Weapon second = (Weapon) Globals.weaponsOnScreen.get(1);
		List<Fish> fish = Arsenal.fish(2);
		// one fish for each blast: the second keeps out of the first one's radius
		StartExample.until(() -> {
			if (Globals.weaponsOnScreen.isEmpty()) return true;
			fish.get(0).setPosition(first.position);
			fish.get(1).setPosition(CGPointExtension.ccpAdd(second.position, CGPointExtension.ccp(Globals.weaponsOnScreen.contains(first) ? 200 : 0, 0)));
			apart(fish, second.position);
			return false;
		}, 8000);
		StartExample.until(() -> Globals.tempCounter > sprees, 3000);
		assertEquals(bonus + 5, Globals.lastFishCount);

		List<Fish> two = Arsenal.fish(2);
		Arsenal.use();
		Weapon third = Arsenal.awaitInPlay(0);
		Arsenal.hold(two, () -> third.position, () -> {
			apart(two, third.position);
			return !Globals.weaponsOnScreen.contains(third);
		}, 8000);
		assertEquals(bonus + 5 + 3, Globals.lastFishCount);
		assertEquals(sprees + 2, Globals.tempCounter);
	}
}
