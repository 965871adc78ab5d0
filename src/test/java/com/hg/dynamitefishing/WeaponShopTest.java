package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.dynamitefishing.scenes.*;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map's weapon button opens the weapon shop; its tutorial runs on the first visit;
 * one stack is bought and sold back (money, the shop's stock, the carried count); a new weapon on
 * a full boat shows the notice; with none left in the shop, a carried weapon still opens its box;
 * the bank button opens the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class WeaponShopTest {

	@Test
	public void tutorialBuySellFullBoatAndBank() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.map();
		Globals.money = 1000;
		Weapon dynamite = (Weapon) Globals.allWeapons.get(0), sticky = (Weapon) Globals.allWeapons.get(12);
		int carried = (Integer) Globals.currentWeapons.get(dynamite), stock = (Integer) Globals.dailyWeaponsShop.get(dynamite);
		assertTrue(Globals.weaponTutorialActive);
		StartExample.select("startWeapon");
		assertEquals(WeaponScene.class, StartExample.frameUntil(WeaponScene.class).getClass());
		StartExample.until(() -> !Globals.weaponTutorialActive, 20000);
		assertFalse(Globals.weaponTutorialActive);

		ShopHost.select("buyWeapon", dynamite);
		ShopHost.select("buyOne");
		assertEquals(1000 - (int) dynamite.price, Globals.money);
		assertEquals(carried + dynamite.stackSize, (int) (Integer) Globals.currentWeapons.get(dynamite));
		assertEquals(stock - 1, (int) (Integer) Globals.dailyWeaponsShop.get(dynamite));
		assertTrue(HomeHost.texts().contains(ResHandler.getString(2131755507) + " " + (carried / dynamite.stackSize + 1)));
		ShopHost.select("sellOne");
		assertEquals(1000, Globals.money);
		assertEquals(carried, (int) (Integer) Globals.currentWeapons.get(dynamite));
		assertEquals(stock, (int) (Integer) Globals.dailyWeaponsShop.get(dynamite));
		ShopHost.select("afterBuyUpdate");

		// four weapons fill the first boat's three slots: a fifth is refused with the notice
		ShopHost.select("buyWeapon", sticky);
		assertTrue(HomeHost.texts().contains(ResHandler.getString(2131755589)));
		StartExample.key(KeyEvent.KEYCODE_DPAD_CENTER);
		StartExample.frame(1);
		assertFalse(Globals.currentWeapons.containsKey(sticky));
		assertEquals(1000, Globals.money);
		ShopHost.select("cancel");

		// with none left in the shop, a carried weapon still opens its box
		StartExample.back();
		StartExample.frameUntil(MapScene.class);
		Globals.dailyWeaponsShop.replaceAll((weapon, left) -> 0);
		StartExample.select("startWeapon");
		StartExample.frameUntil(WeaponScene.class);
		ShopHost.select("buyWeapon", dynamite);
		assertTrue(StartExample.menuItems().contains("sellOne"));

		ShopHost.select("goToBank");
		assertEquals(BankScene.class, StartExample.frameUntil(BankScene.class).getClass());
	}
}
