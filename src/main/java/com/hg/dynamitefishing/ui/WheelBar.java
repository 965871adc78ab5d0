package com.hg.dynamitefishing.ui;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.SpriteFrameSprites;

/**
 * Control Element for Boat Shop, shows three rudder segments
 * 
 * 
 */
public class WheelBar extends CCSprite {

	/**
	 * Three segments laid side by side as children of an otherwise invisible bar.
	 */
	CCSprite rudderLeft, rudderCenter, rudderRight;

	/**
	 * creates the HUDbar at given position
	 * 
	 * @param position
	 *            of bar, given as {x,y}
	 */
	public static WheelBar spawnAt(CGPoint position) {
		WheelBar tmp = new WheelBar();
		tmp.initAt(position);
		return tmp;
	}

	@Override
	public void init() {
		super.init();
		rudderLeft = SpriteFrameSprites
				.spriteWithFrameName("boatshop_rudder_1.png");
		rudderLeft.setAnchorPoint(1, 0);
		// The left segment ends at minus half a segment width, the centered one spans the middle,
		// and the right one starts at plus half a width, so the three touch without gaps.
		rudderLeft.setPosition(-rudderLeft.contentSize().width / 2.0f, 0);
		addChild(rudderLeft, 1);
		rudderCenter = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"boatshop_rudder_1.png"));
		rudderCenter.setAnchorPoint(0.5f, 0);
		addChild(rudderCenter, 1);
		rudderRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"boatshop_rudder_1.png"));
		rudderRight.setAnchorPoint(0.0f, 0);
		rudderRight.setPosition(rudderLeft.contentSize().width / 2.0f, 0.0f);
		addChild(rudderRight, 1);
	}

	/**
	 * sets the base frame, hides its own texture and anchors the bar at its
	 * bottom center
	 * 
	 * @param position
	 */
	public void initAt(CGPoint position) {
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("boatshop_rudder_0.png"));
		// A zero-sized texture rect hides the base frame, leaving only the child segments visible.
		setTextureRect(CGGeometry.CGRectMake(0.0f, 0.0f, 0.0f, 0.0f));
		setAnchorPoint(0.5f, 0);
		setPosition(position);
		// The 0.8 scale also shrinks the children.
		setScale(0.8f);

	}

	/**
	 * switches the frame of each rudder segment depending on the given angle
	 * 
	 * @param currRudderAngle
	 */
	public void updateBar(float currRudderAngle) {
		// Segments light up at angles 0, 65 and 99, e.g. 70 lights the left and center ones. Any
		// negative angle lights none.
		if (currRudderAngle >= 0)
			rudderLeft.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							"boatshop_rudder_1.png"));
		else
			rudderLeft.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							"boatshop_rudder_0.png"));
		if (currRudderAngle >= 65)
			rudderCenter.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							"boatshop_rudder_1.png"));
		else
			rudderCenter.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							"boatshop_rudder_0.png"));
		if (currRudderAngle >= 99)
			rudderRight.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							"boatshop_rudder_1.png"));
		else
			rudderRight.setDisplayFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							"boatshop_rudder_0.png"));

	}

}
