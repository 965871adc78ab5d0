package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.scenes.MapScene;
import com.hg.dynamitefishing.scenes.SellScene;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J22: the day's catch (fish killed and taken in by the boat) is sold when the day ends: the
 * money grows by the sale, the catches are counted, and OK goes back to the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SellTest {

	@Test
	public void theCatchIsSoldAndOkGoesBackToTheMap() {
		FishingDay.day();
		StartExample.frame(35);
		Weapon dynamite = (Weapon) Globals.currentWeapons.keySet().iterator().next();
		java.util.List<Fish> fishes = new java.util.ArrayList<Fish>(Globals.fishesOnScreen);
		for (Fish fish : fishes) fish.hit(10000, dynamite);
		StartExample.frame(2);
		for (Fish fish : fishes) FishingDay.boat().colissionWith(fish);
		int caught = FishingDay.boat().fishStored.size();
		assertTrue(caught > 0);
		int money = Globals.money, catches = Globals.catches;

		StartExample.back();
		StartExample.frame(60);
		StartExample.press("startSellSceneAndEndDay");
		StartExample.frame(2);
		assertEquals(SellScene.class, StartExample.scene().getClass());
		assertTrue(Globals.money > money);
		assertEquals(catches + caught, Globals.catches);

		StartExample.frame(60);
		StartExample.press("onBackKey");
		FishingDay.until(() -> StartExample.scene() instanceof MapScene, 10);
		assertEquals(MapScene.class, StartExample.scene().getClass());
	}
}
