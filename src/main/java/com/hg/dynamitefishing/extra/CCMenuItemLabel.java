/*
 * A label menu item that plays a haptic effect before activating when enabled. It also draws and
 * reloads the children of its label, such as an outline, which requires the label to be a CCLabel.
 */
package com.hg.dynamitefishing.extra;

import com.hg.android.cocos2d.CCNode;
import com.hg.dynamitefishing.hapticlayer.HapticLayerPlayer;

import java.util.ArrayList;

public class CCMenuItemLabel extends
		com.hg.android.cocos2d.CCMenuItem.CCMenuItemLabel {

	public static com.hg.dynamitefishing.extra.CCMenuItemLabel itemWithLabel(CCNode label, Object target, String selector) {
		com.hg.dynamitefishing.extra.CCMenuItemLabel item = new com.hg.dynamitefishing.extra.CCMenuItemLabel();
		item.initWithLabel(label, target, selector);
		return item;
	}

	@Override
	public void activate() {
		if (isEnabled_) {
			
			HapticLayerPlayer.createWithEffectId(2, 0, 0.0f).play();
			
			super.activate();
		}
	}
	
	@Override
	public void draw() {
		// Children are drawn first, so an outline sits beneath the text.
		for (final CCNode item : (ArrayList<CCNode>) ((CCLabel) label()).children()) {
			item.draw();
		}
		super.draw();
	}
	
	@Override
	public void reloadTextures() {
		super.reloadTextures();
		for (final CCNode item : (ArrayList<CCNode>) ((CCLabel) label()).children()) {
			item.reloadTextures();
		}
	}

}
