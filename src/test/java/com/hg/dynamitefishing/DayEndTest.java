/*
 * Starts the game and puts the map scene up with its images loaded. It empties the shop's stock of
 * the first configured weapon, sets the money to 5000 and reads the daily bill. Setting dayEnded
 * lets the map move to day 2. The test then checks that the money fell by exactly the bill and
 * that the shop's count for that weapon equals its stock.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;

import com.hg.android.cocos2d.CCDirector;
import com.hg.dynamitefishing.scenes.MapScene;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The day's end on the map pays the bill from the money and the next morning restocks the shop. */
@RunWith(RobolectricTestRunner.class)
public class DayEndTest {

	@Test
	public void aDaysEndPaysTheBillAndRestocks() {
		StartExample.start();
		ImagesLoader.loadMapImages();
		CCDirector.sharedDirector().replaceScene(MapScene.scene());
		StartExample.frameUntil(MapScene.class);
		Weapon dynamite = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(0);
		// A stock of zero makes the restock visible as a change.
		Globals.dailyWeaponsShop.put(dynamite, 0);
		Globals.money = 5000;
		int bill = Globals.dailyBill;

		Globals.dayEnded = true;
		// The day is awaited for up to 10000 ms, and the next line requires it to be exactly 2.
		StartExample.until(() -> Globals.day != 1, 10000);
		assertEquals(2, Globals.day);
		// For example, a bill of 300 leaves 4700; nothing else may change the money in between.
		assertEquals(5000 - bill, Globals.money);
		assertEquals((int) dynamite.stock, (int) (Integer) Globals.dailyWeaponsShop.get(dynamite));
	}
}
