/*
 * Reaches a fishing day, opens the hand of cards and picks a card whose weapon differs from the
 * one held and does not shoot through the air. It taps that card and waits for the boat's redneck
 * to switch to its type. It then sets that weapon's count to one and throws it with a drag. Last,
 * it checks that the loadout and every card have lost that type.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The card button fans the hand; a card switches the redneck's weapon; throwing the last
 * unit of it takes the weapon out of the loadout and its card out of the hand.
 */
@RunWith(RobolectricTestRunner.class)
public class CardHandTest {

	@Test
	public void aCardSwitchesTheWeaponAndAnEmptyWeaponLeavesTheHand() {
		FishingDay.day();
		StartExample.press("showWeapons");
		CCMenuItemImage other = null;
		for (Object card : Globals.gameScene.hud.cards) {
			Weapon weapon = ((CCMenuItemImage) card).weapon;
			// The last matching card wins; when none matches, other stays null and the next
			// assertion fails.
			if (weapon.type != FishingDay.boat().redFistman.currentWeapon.type && !weapon.isAirShoot()) other = (CCMenuItemImage) card;
		}
		assertNotNull(other);
		// A lambda needs an effectively final local, and other is reassigned in the loop.
		CCMenuItemImage picked = other;
		int type = picked.weapon.type;
		// A tap on a card that is not yet armed would not count, so the test waits up to 3000 ms
		// first.
		assertTrue(StartExample.until(() -> picked.armed, 3000));
		FishingDay.tap(picked);
		assertTrue(StartExample.until(() -> FishingDay.boat().redFistman.currentWeapon.type == type, 3000));

		Weapon owned = null;
		for (Object weapon : Globals.currentWeapons.keySet()) if (((Weapon) weapon).type == type) owned = (Weapon) weapon;
		// Setting one unit means the single throw below uses up the stack.
		Globals.currentWeapons.put(owned, 1);
		FishingDay.drag(Globals.getScreenW2(), Globals.getScreenH2(), Globals.getScreenW2() + 20, Globals.getScreenH2());
		// The result is not asserted; the checks below run whether or not the throw appeared in
		// time.
		StartExample.until(() -> !Globals.weaponsOnScreen.isEmpty(), 5000);
		assertFalse(Globals.currentWeapons.containsKey(owned));
		for (Object card : Globals.gameScene.hud.cards) assertFalse(((CCMenuItemImage) card).weapon.type == type);
	}
}
