/*
 * Checks that Globals.saveGame and Globals.loadGame give back the game's state. The test starts
 * the game, changes money, day, progress, current boat, owned boats, weapons and missions, and
 * snapshots them with state(). It then saves, overwrites several of those globals, loads, and
 * compares a fresh snapshot with the first.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/** A saved game loads back as it was: money, day, progress, boats, weapons, missions. */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

	/**
	 * Collections are copied into new lists and maps so the snapshot taken before saving keeps its
	 * contents when the globals are cleared or reloaded; List.equals then compares the two
	 * snapshots element by element.
	 */
	static List<Object> state() {
		return Arrays.asList(Globals.money, Globals.day, Globals.progress, Globals.currentBoat.type,
				new ArrayList(Globals.purchasedBoats), new LinkedHashMap(Globals.currentWeapons),
				missionIds(), new LinkedHashMap(Globals.dailyWeaponsShop));
	}

	/**
	 * Lists the current missions by their id, so missions are compared by id rather than by object
	 * identity.
	 */
	static List<Integer> missionIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object mission : Globals.currentMissions) ids.add(((Mission) mission).id);
		return ids;
	}

	@Test
	public void saveThenLoadGivesBackTheSameState() {
		StartExample.start();
		Globals.money = 1234;
		Globals.day = 7;
		Globals.progress = 2;
		Globals.currentBoat = (com.hg.dynamitefishing.actors.Boat) Globals.allBoats.get(1);
		Globals.purchasedBoats.add(Globals.currentBoat);
		Globals.currentWeapons.remove(Globals.currentWeapons.keySet().iterator().next());
		Globals.currentMissions.add((Mission) Globals.allMissions.get(3));
		List<Object> saved = state();
		Globals.saveGame();

		Globals.money = 0;
		Globals.day = 1;
		Globals.progress = 0;
		Globals.currentBoat = (com.hg.dynamitefishing.actors.Boat) Globals.allBoats.get(0);
		Globals.purchasedBoats.clear();
		Globals.currentWeapons.clear();
		Globals.loadGame();
		assertEquals(saved, state());
	}
}
