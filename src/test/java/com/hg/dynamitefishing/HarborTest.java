package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.scenes.*;
import com.hg.dynamitefishing.ui.WheelBar;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The map's harbor button opens the harbor; its tutorial opens the first boat's info
 * with its four bars; a boat is bought with enough money; switching to a smaller owned boat sells
 * the surplus weapons' whole stacks (paid back, and back in the shop); a boat the money does not
 * reach offers the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class HarborTest {

	@Test
	public void tutorialBuySwitchAndBank() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.map();
		Globals.progress = 2;
		Globals.money = 6000;
		Boat first = (Boat) Globals.allBoats.get(0), second = (Boat) Globals.allBoats.get(1);
		assertTrue(Globals.boatTutorialActive);
		StartExample.select("startHarbor");
		assertEquals(HarborScene.class, StartExample.frameUntil(HarborScene.class).getClass());

		StartExample.until(() -> !Globals.boatTutorialActive, 20000);
		assertFalse(Globals.boatTutorialActive);
		assertEquals(4, ShopHost.nodes(WheelBar.class).size());
		assertTrue(StartExample.menuItems().contains("buyBoat"));
		ShopHost.select("cancelInfo");
		closed();

		// buy the second boat: its four slots hold the four weapons carried
		assertEquals(4, Globals.currentWeapons.size());
		ShopHost.select("showBoatInfo", second);
		ShopHost.select("buyBoat");
		ShopHost.select("ok");
		assertEquals(6000 - second.cost, Globals.money);
		assertSame(second, Globals.currentBoat);
		assertTrue(Globals.purchasedBoats.contains(second));
		closed();

		// back to the first boat: three slots, so the last weapon's whole stacks are sold
		Map<Weapon, Integer> carried = new HashMap<Weapon, Integer>(Globals.currentWeapons);
		Map<Weapon, Integer> stock = new HashMap<Weapon, Integer>(Globals.dailyWeaponsShop);
		ShopHost.select("showBoatInfo", first);
		ShopHost.select("buyBoat");
		ShopHost.select("select");
		assertSame(first, Globals.currentBoat);
		assertEquals(3, Globals.currentWeapons.size());
		carried.keySet().removeAll(Globals.currentWeapons.keySet());
		Weapon sold = carried.keySet().iterator().next();
		assertEquals(6000 - second.cost + (int) (carried.get(sold) / sold.stackSize * sold.price), Globals.money);
		assertEquals(stock.get(sold) + carried.get(sold) / sold.stackSize, (int) (Integer) Globals.dailyWeaponsShop.get(sold));
		closed();

		// the third boat costs more than is left: the bank is offered
		ShopHost.select("showBoatInfo", Globals.allBoats.get(2));
		assertFalse(StartExample.menuItems().contains("buyBoat"));
		ShopHost.select("goToBank");
		assertEquals(BankScene.class, StartExample.frameUntil(BankScene.class).getClass());
	}

	/** Waits for the info bar to have slid away and dropped its bars: the next boat's info is built anew. */
	static void closed() {
		StartExample.until(() -> ShopHost.nodes(WheelBar.class).isEmpty(), 20000);
	}
}
