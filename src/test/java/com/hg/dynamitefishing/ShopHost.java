package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCNode;
import com.hg.dynamitefishing.extra.CCMenuItemImage;

import java.util.ArrayList;
import java.util.List;

/** The harness's part for the shops: their goods' buttons and the running scene's nodes. */
public class ShopHost {

	/**
	 * Activates the visible, enabled item with the given selector that carries the given boat or
	 * weapon (any item when null), once it is armed (half a second after it was made), then one frame.
	 */
	public static void select(String selector, Object goods) {
		StartExample.until(() -> item(selector, goods) != null, 5000);
		CCMenuItemImage item = item(selector, goods);
		if (item == null) throw new AssertionError("no armed item " + selector + " for " + goods + " in " + StartExample.menuItems());
		item.activate();
		StartExample.frame(1);
	}

	static CCMenuItemImage item(String selector, Object goods) {
		for (CCMenuItemImage item : nodes(CCMenuItemImage.class)) {
			if (selector.equals(StartExample.selector(item)) && item.visible() && item.isEnabled() && item.armed
					&& (goods == null || item.boat == goods || item.weapon == goods)) return item;
		}
		return null;
	}

	public static void select(String selector) {
		select(selector, null);
	}

	/** The nodes of the given class in the running scene. */
	public static <T> List<T> nodes(Class<T> cls) {
		List<T> found = new ArrayList<T>();
		collect(StartExample.scene(), cls, found);
		return found;
	}

	static <T> void collect(CCNode node, Class<T> cls, List<T> found) {
		if (cls.isInstance(node)) found.add(cls.cast(node));
		if (node.children() == null) return;
		for (Object child : node.children()) {
			collect((CCNode) child, cls, found);
		}
	}
}
