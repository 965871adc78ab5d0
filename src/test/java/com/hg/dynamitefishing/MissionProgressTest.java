package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fish killed by a weapon counts for the current mission that names it (mission 2: five river
 * fish with dynamite, type 0): other weapons do not count, the last kill finishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionProgressTest {

	@Test
	public void aFishKilledByTheMissionsWeaponAdvancesTheMission() {
		StartExample.start();
		Globals.currentLevel = (Level) LevelConfig.sharedInstance().getAllLevels().get(0);
		Mission mission = (Mission) Globals.allMissions.get(2);
		Globals.currentMissions.add(mission);
		Fish fish = FishConfig.sharedInstance().getAllFishes().get(16);
		Weapon dynamite = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(0);
		Weapon shotgun = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(8);
		assertEquals(5, mission.remaining);

		MissionConfig.sharedInstance().updateMissionProgress(fish, shotgun);
		MissionConfig.sharedInstance().updateMissionProgress(fish, dynamite);
		assertEquals(4, mission.remaining);

		for (int i = 0; i < 4; i++) MissionConfig.sharedInstance().updateMissionProgress(fish, dynamite);
		assertTrue(mission.finished);
	}
}
