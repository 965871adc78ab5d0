package com.hg.dynamitefishing;

import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLabelTTF;
import com.hg.android.cocos2d.CCNode;

import java.util.ArrayList;
import java.util.List;

/** The host's part for the home and highscore tests: the texts shown. */
public class HomeHost {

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
