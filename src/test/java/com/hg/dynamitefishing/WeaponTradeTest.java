/*
 * Drives the weapon trade through Globals alone, with no scene, and checks that money, the carried
 * count and the shop's stock move by matching amounts both ways.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying a weapon takes its price and a unit of the shop's stock; selling it gives both back. */
@RunWith(RobolectricTestRunner.class)
public class WeaponTradeTest {

	@Test
	public void buyingAndSellingAWeaponMovesMoneyAndStock() {
		StartExample.start();
		Weapon weapon = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(3);
		int stock = (Integer) Globals.dailyWeaponsShop.get(weapon);
		Globals.money = 1000;

		// With price p and stack size s, two stacks take money from 1000 to 1000 - 2p, put 2s on
		// the boat and take 2 units from the shop.
		Globals.buyWeapon(weapon, 2);
		assertEquals(1000 - 2 * (int) weapon.price, Globals.money);
		assertEquals(2 * weapon.stackSize, (int) (Integer) Globals.currentWeapons.get(weapon));
		assertEquals(stock - 2, (int) (Integer) Globals.dailyWeaponsShop.get(weapon));

		// A single sale returns both stacks, removing the weapon's key altogether.
		Globals.sellWeapon(weapon);
		assertEquals(1000, Globals.money);
		assertFalse(Globals.currentWeapons.containsKey(weapon));
		assertEquals(stock, (int) (Integer) Globals.dailyWeaponsShop.get(weapon));
	}
}
