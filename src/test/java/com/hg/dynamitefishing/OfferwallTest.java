/*
 * Sets the offerwall balance to 700, then enters the bank scene directly through the director,
 * loading its images first. It then polls until the money changes.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;

import com.hg.android.cocos2d.CCDirector;
import com.hg.dynamitefishing.scenes.BankScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Offerwall;

/** Currency the offerwall reports on entering the bank is added to the money, with a toast. */
@RunWith(RobolectricTestRunner.class)
public class OfferwallTest {

	@Test
	public void theOfferwallsBalanceReachesTheMoney() {
		StartExample.start();
		int money = Globals.money;
		Offerwall.balance = 700;
		ImagesLoader.loadBankImages();
		CCDirector.sharedDirector().replaceScene(BankScene.scene());
		// The exact sum is checked afterwards and the balance must be zero, so the 700 is credited
		// once and not again on a later check.
		StartExample.until(() -> Globals.money != money, 2000);
		assertEquals(money + 700, Globals.money);
		assertEquals(0, Offerwall.balance);
		// The toast is the string resource with this numeric id, followed by a space and the
		// credited amount.
		assertEquals(StartExample.main.getString(2131755513) + " 700", ShadowToast.getTextOfLatestToast());
	}
}
