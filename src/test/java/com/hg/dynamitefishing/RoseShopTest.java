package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.dynamitefishing.scenes.*;
import com.hg.dynamitefishing.ui.Diary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map's Rose button opens her shop; there a gift too dear is refused; one bought
 * costs its price and opens its diary page; every fifth gift raises the progress; the bank button
 * opens the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class RoseShopTest {

	static Diary diary() {
		for (Object child : StartExample.scene().children()) {
			if (child instanceof Diary) return (Diary) child;
		}
		return null;
	}

	@Test
	public void giftsAreBoughtIntoTheDiaryAndEveryFifthRaisesProgress() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.map();
		StartExample.select("startRose");
		assertEquals(RoseScene.class, StartExample.frameUntil(RoseScene.class).getClass());
		StartExample.select("hideBox");

		Globals.money = 0;
		StartExample.select("start");
		assertFalse(StartExample.menuItems().contains("ok"));
		StartExample.select("cancel");
		assertEquals(0, Globals.money);
		assertTrue(Globals.currentGifts.isEmpty());

		Globals.money = 100000;
		for (int i = 1; i <= 5; i++) {
			int money = Globals.money;
			StartExample.select("start");
			StartExample.select("ok");
			Gift gift = (Gift) Globals.currentGifts.get(i - 1);
			assertEquals(money - gift.cost, Globals.money);
			assertTrue(diary().visible());
			assertTrue(diary().photo.isFrameDisplayed(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(gift.storyImage)));
			assertEquals(i < 5 ? 0 : 1, Globals.progress);
			StartExample.select("hideDiary");
		}
		StartExample.select("goToBank");
		assertEquals(BankScene.class, StartExample.frameUntil(BankScene.class).getClass());
	}
}
