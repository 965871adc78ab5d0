/*
 * Draws a fish health bar: the sprite itself shows the fish_hp_01 frame anchored at its bottom
 * centre, and a child sprite with the fish_hp_02 frame is cropped to the current percentage. init
 * records the fill's full texture rect once, and updateBar derives every crop from that rect, so
 * init must have run before updateBar is called.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.SpriteFrameSprites;

public
class HpBar extends CCSprite {

	CCSprite hpSprite;
	CGRect barRect;

	public HpBar() {
		super();
	}

	@Override
	public void init() {
		super.init();
		// the bar is anchored bottom left, so it shrinks towards the left
		hpSprite = SpriteFrameSprites.spriteWithFrameName("fish_hp_02.png");
		hpSprite.setAnchorPoint(0.0f, 0.0f);
		addChild(hpSprite,1);
		// Full-size texture rect kept as the 100% reference; each crop starts from it, so repeated
		// updates never shrink an already shrunk bar.
		barRect = CGGeometry.CGRectMake(hpSprite.textureRect().origin, CGGeometry.CGSizeMake(hpSprite.contentSizeInPixels().width,hpSprite.contentSizeInPixels().height));
	}

	public static HpBar spawnAt(CGPoint pos) {
		HpBar newHud = new HpBar();
		newHud.initAt(pos);
		return newHud;
	}

	public void initAt(CGPoint pos) {
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
				"fish_hp_01.png"));
		setAnchorPoint(0.5f, 0.0f);
		setPosition(pos);
	}

	public void updateBar(float hpPercent) {
		// Exactly 100 hides the bar and anything lower shows it; values above 100 leave visibility
		// as it was.
		if (hpPercent < 100.0f) {
			setVisible(true);
		} else if (hpPercent == 100.0f) {
			setVisible(false);
		}

		// adjust length to match the passed percent
		if(hpPercent <= 0.0f) {
			setVisible(false);
			hpPercent = 0.0f;
		}

		// Only the width scales with the percent, e.g. a 40-pixel bar at 25 becomes 10 pixels
		// wide.
		CGRect scaledBarRect = CGGeometry.CGRectMake(barRect.origin.x, barRect.origin.y, barRect.size.width * hpPercent/100.0f, barRect.size.height);

		hpSprite.setTextureRect(scaledBarRect);
	}

}
