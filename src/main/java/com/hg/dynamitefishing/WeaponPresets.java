package com.hg.dynamitefishing;

import android.graphics.Typeface;

import com.hg.android.cocos2d.CCTypes;
import com.hg.dynamitefishing.extra.CCLabel;

/**
 * Presets for the labels of the achievement popup and the home scene.
 */
public class WeaponPresets {

	public static class TitledLabelFactory {

		/**
		 * A label in the given typeface and size; r, g, b colour its outline (callers set the text
		 * colour afterwards), ax, ay are its anchor.
		 */
		public static CCLabel create(int r, int g, int b, String text, Typeface typeface, int fontSize,
				boolean outlined, float ax, float ay) {
			CCLabel label = CCLabel.labelWithString(text, typeface, fontSize, outlined, CCTypes.ccc3(r, g, b));
			label.setAnchorPoint(ax, ay);
			return label;
		}
	}
}
