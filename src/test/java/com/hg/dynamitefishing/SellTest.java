package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.actors.Collectable;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.scenes.MapScene;
import com.hg.dynamitefishing.scenes.SellScene;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The day's catch (fish killed and taken in by the boat) is sold when the day ends, each
 * kind at its price after the offer (here 10 % off), the catch of the day at double; the spree,
 * the valuable found and the finished mission are paid, the catches counted; OK goes back to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SellTest {

	@Test
	public void theCatchIsSoldAndOkGoesBackToTheMap() {
		FishingDay.day();
		Weapon dynamite = (Weapon) Globals.currentWeapons.keySet().iterator().next();
		java.util.List<Fish> fishes = new java.util.ArrayList<Fish>(Globals.fishesOnScreen);
		// the fish killed (none takes harm in its first second of the director's clock) and, dead,
		// held at the boat, whose sensor takes each in (then it runs its pick-up); put there
		// twice, as a sprite judges whether it is on screen by where it was
		StartExample.until(() -> {
			if (fishes.stream().allMatch(fish -> fish.type == 6 && fish.numberOfRunningActions() > 0)
					|| FishingDay.boat().fishsCaught >= FishingDay.boat().cargoSpace) return true;
			for (Fish fish : fishes) if (fish.type != 6) fish.hit(10000, dynamite);
			for (Fish fish : fishes) for (int i = 0; i < 2 && fish.type == 6 && fish.numberOfRunningActions() == 0; i++) fish.setPosition(FishingDay.boat().position);
			return false;
		}, 5000);
		int caught = FishingDay.boat().fishStored.size();
		assertTrue(caught > 0);
		// a plain market (no offer, demand or random change), the first fish's kind the catch
		// of the day, a valuable found and a mission finished
		for (Object fish : FishConfig.sharedInstance().getAllFishes()) {
			Globals.fishOfferModifiers.put(fish, 10);
			Globals.demandModifiers.put(fish, 0);
			Globals.randomModifiers.put(fish, 0);
		}
		Fish first = (Fish) FishingDay.boat().fishStored.get(0);
		for (Object fish : FishConfig.sharedInstance().getAllFishes()) {
			if (((Fish) fish).fishType == first.fishType) Globals.catchOfTheDay = (Fish) fish;
		}
		Collectable watch = new Collectable(1, 0);
		FishingDay.boat().colissionWith(watch);
		Mission mission = (Mission) MissionConfig.sharedInstance().getAllMissions().get(0);
		mission.finished = true;
		Globals.currentMissions.add(mission);
		int sale = Globals.lastFishCount + watch.value + Globals.getMissionMoney();
		for (Object fish : FishingDay.boat().fishStored) {
			int price = (int) (((Fish) fish).price - 10 / 100.0f * ((Fish) fish).price);
			sale += ((Fish) fish).kind == first.kind ? 2 * price : price;
		}
		int money = Globals.money, catches = Globals.catches;

		StartExample.back();
		StartExample.press("startSellSceneAndEndDay");
		assertEquals(SellScene.class, StartExample.frameUntil(SellScene.class).getClass());
		assertEquals(money + sale, Globals.money);
		assertEquals(catches + caught, Globals.catches);

		StartExample.press("onBackKey");
		assertEquals(MapScene.class, StartExample.frameUntil(MapScene.class).getClass());
	}
}
