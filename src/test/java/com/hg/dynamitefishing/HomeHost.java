package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLabelTTF;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;

import java.util.ArrayList;
import java.util.List;

/** The host's part for the home and highscore tests: items chosen once armed, the texts shown. */
public class HomeHost {

	/**
	 * Draws frames until the running scene shows the item with the given selector, enabled and
	 * armed (the game's image items take no touch for their first half second of real time), or
	 * 5 s of real time have gone.
	 */
	public static void armed(String selector) {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; StartExample.frame(1)) {
			CCMenuItem item = StartExample.menuItem(StartExample.scene(), selector);
			if (item != null && item.isEnabled() && (!(item instanceof com.hg.dynamitefishing.extra.CCMenuItemImage)
					|| ((com.hg.dynamitefishing.extra.CCMenuItemImage) item).armed)) return;
		}
	}

	/** Selects the item with the given selector once it is armed. */
	public static void choose(String selector) {
		armed(selector);
		StartExample.select(selector);
	}

	/** The texts of the running scene's visible labels and number atlases. */
	public static List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(StartExample.scene(), texts);
		return texts;
	}

	static void collect(CCNode node, List<String> texts) {
		if (node == null || !node.visible()) return;
		if (node instanceof CCLabelAtlas) texts.add(((CCLabelAtlas) node).string());
		if (node instanceof CCLabelTTF) {
			try {
				java.lang.reflect.Field field = CCLabelTTF.class.getDeclaredField("string_");
				field.setAccessible(true);
				texts.add((String) field.get(node));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
		if (node.children() != null) {
			for (Object child : node.children()) collect((CCNode) child, texts);
		}
	}
}
