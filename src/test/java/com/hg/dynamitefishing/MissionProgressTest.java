package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A fish killed by a weapon counts for the current mission that names it (mission 2: five river
 * fish with dynamite, type 0): other weapons do not count, a fish of the day counts once however
 * often it is hit after its death, the last kill finishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionProgressTest {

	@Test
	public void aFishKilledByTheMissionsWeaponAdvancesTheMission() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.currentLevel = (Level) LevelConfig.sharedInstance().getAllLevels().get(0);
		ImagesLoader.loadMapRiver();
		CCDirector.sharedDirector().replaceScene(GameScene.scene());
		StartExample.frameUntil(GameScene.class);
		Mission mission = (Mission) Globals.allMissions.get(2);
		Globals.currentMissions.add(mission);
		Fish fish = FishConfig.sharedInstance().getAllFishes().get(16);
		Weapon dynamite = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(0);
		Weapon shotgun = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(8);
		assertEquals(5, mission.remaining);

		MissionConfig.sharedInstance().updateMissionProgress(fish, shotgun);
		MissionConfig.sharedInstance().updateMissionProgress(fish, dynamite);
		assertEquals(4, mission.remaining);

		// a fish of the day that is no leader, made one of the mission's fish
		Fish caught = Arsenal.fish(10).stream().filter(f -> f.rarity != 1).findFirst().get();
		caught.questIds = new ArrayList<Integer>(List.of(mission.id));
		StartExample.until(() -> !(Boolean) StartExample.field(Fish.class, caught, "invulnerable"), 5000);
		caught.hit(1000, dynamite);
		assertEquals(3, mission.remaining);
		caught.hit(1000, dynamite);
		assertEquals(3, mission.remaining);

		for (int i = 0; i < 3; i++) MissionConfig.sharedInstance().updateMissionProgress(fish, dynamite);
		assertTrue(mission.finished);
	}
}
