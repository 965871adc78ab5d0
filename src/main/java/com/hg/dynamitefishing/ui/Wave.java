/*
 * Builds a wave sprite that adds itself to the game scene's panning layer at its own z order, then
 * plays its frames forward and back while sliding sideways for 1.5 seconds. When that slide ends,
 * afterWave takes it off the layer. init reads foreground to pick the frame set, so the
 * constructor must store the fields before init runs. setPosition wraps x back into one segment
 * width, so the moving wave reappears on the other side.
 */
package com.hg.dynamitefishing.ui;

import com.hg.dynamitefishing.AnimationFrameLoader;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCSprite;

/**
 * wave sprite that animates while moving sideways and removes itself
 * afterwards
 * 
 */
public class Wave extends CCSprite {

	CCAnimation animation;
	CCActionInterval.CCAnimate animateAction;

	float moveDistance;
	boolean foreground;
	int zOrder;

	public Wave(float moveDistance, boolean foreground, int zOrder) {
		super();
		this.moveDistance = moveDistance;
		this.foreground = foreground;
		this.zOrder = zOrder;
	}

	public static Wave spawnAt(CGPoint position, float moveDistance,
			boolean foreground, int zOrder) {
		Wave wave = new Wave(moveDistance, foreground, zOrder);
		wave.initAt(position);
		return wave;
	}

	@Override
	public void init() {
		super.init();
		animation = (CCAnimation) CCAnimation.animationWithName(
				CCAnimation.class, "explosion", Globals.random.nextFloat()
						* 0.1f + 0.05f);
		String namePrefix;
		if (foreground)
			namePrefix = "wave_fg_0";
		else
			namePrefix = "wave_0";
		// the loader adds the frame and returns the next index
		for (int k = 0; k < 5; k = AnimationFrameLoader.addFrame(namePrefix, k, ".png",
				CCSpriteFrameCache.sharedSpriteFrameCache(), animation, k,
				1)) {
		}

		// Frames 4 down to 0 are added after 0 up to 4, so the animation ping-pongs back to its
		// start.
		for (int k = 4; k >= 0; k = AnimationFrameLoader.addFrame(namePrefix, k, ".png",
				CCSpriteFrameCache.sharedSpriteFrameCache(), animation, k,
				-1)) {
		}
		animateAction = (CCActionInterval.CCAnimate) CCActionInterval.CCAnimate
				.actionWithAnimation(CCActionInterval.CCAnimate.class,
						animation, true);

		// Animation and move run together, and afterWave is called only when the 1.5 second move
		// finishes; the shift is relative, scaled by the sprite scale and the screen aspect.
		runAction((CCActionInterval.CCSequence)CCActionInterval.CCSequence.actions(
						(CCActionInterval.CCSpawn)CCActionInterval.CCSpawn.actions(animateAction,
								CCActionInterval.CCMoveTo
										.actionWithDuration(
												CCActionInterval.CCMoveBy.class,1.5f,
												CGPointExtension.ccp(scale()
														* moveDistance
														* ResHandler.aspectScaleX, 0))),
						CCActionInstant.CCCallFunc.actionWithTarget(
								CCActionInstant.CCCallFunc.class,
								this, "afterWave")));
	}

	public void afterWave() {
		Globals.gameScene.panningLayer.removeChild(Wave.this, true);
		unscheduleAllSelectors();
	}

	public void initAt(CGPoint position) {
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("wave_00.png"));
		setAnchorPoint(0.5f, 0);
		setPosition(position);
		Globals.gameScene.panningLayer.addChild(this, zOrder);
	}

	@Override
	public void setPosition(float x, float y) {
		// Only one shift is made per call: if the left edge is below 0 it moves right by
		// segmentHalfWidth, and if it lies past segmentHalfWidth it moves left by the same amount.
		// With width 40 and x 10, the left edge is -10, so x becomes 10 + segmentHalfWidth.
		if (x - contentSize().width / 2.0f < 0)
			x += Globals.segmentHalfWidth / 1.0f;
		else {
			if (x - contentSize().width / 2.0f > Globals.segmentHalfWidth)
				x -= Globals.segmentHalfWidth / 1.0f;
		}
		super.setPosition(x, y);
	}

}
