package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCMenuItem;
import com.hg.dynamitefishing.extra.CCMenuItemImage;

/** The host's part for the shop tests: selecting an image item once it takes touches. */
public class ShopHost {

	/**
	 * Selects an item once it is shown and armed (an image item takes no touch in its first half
	 * second of the director's clock), waiting up to 5 s of real time.
	 */
	public static void choose(String selector) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; StartExample.frame(1)) {
			CCMenuItem item = StartExample.menuItem(StartExample.scene(), selector);
			if (item instanceof CCMenuItemImage && ((CCMenuItemImage) item).armed) break;
		}
		StartExample.select(selector);
	}
}
