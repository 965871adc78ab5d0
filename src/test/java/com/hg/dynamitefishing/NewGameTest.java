package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.weapons.WeaponConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A new game, as the start makes it: the first boat, the four starting weapons, the missions
 * offered by mail, and the paid flavour's starting money.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

	@Test
	public void aNewGameHasTheStartingBoatWeaponsAndMissions() {
		StartExample.start();
		ArrayList weapons = WeaponConfig.sharedInstance().getAllWeapons();
		assertEquals(0, Globals.currentBoat.type);
		assertEquals(Arrays.asList(Globals.allBoats.get(0)), Globals.purchasedBoats);
		assertEquals(Arrays.asList(weapons.get(1), weapons.get(2), weapons.get(0), weapons.get(8)),
				new ArrayList(Globals.currentWeapons.keySet()));
		assertEquals(Arrays.asList(25, 10, 50, 50), new ArrayList(Globals.currentWeapons.values()));
		assertEquals(MissionConfig.sharedInstance().getTypesCount(), Globals.allMissions.size());
		assertTrue(Globals.currentMissions.isEmpty());
		assertTrue(Globals.newMissionAvailable);
		assertEquals(1, Globals.day);
		assertEquals(60000, Globals.money);
	}
}
