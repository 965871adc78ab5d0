/*
 * Plays a one-shot splash animation on the panning layer and then removes itself. initAt sets the
 * first frame, anchors at bottom centre, positions with wraparound and adds the sprite to the
 * panning layer. init builds an animation with a random frame delay, runs it followed by
 * afterSplash, and plays a sound chosen by scale.
 */
package com.hg.dynamitefishing.ui;

import com.hg.dynamitefishing.AnimationFrameLoader;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.extra.CCSprite;

public class Splash extends CCSprite {

	CCActionInterval.CCAnimate animateAction;
	CCAnimation animation;
	
	@Override
	public void init() {
		
		super.init();
		
		// The frame delay is random in [0.05, 0.15), so splashes started together play at
		// different speeds.
		this.animation = CCAnimation.animationWithName(CCAnimation.class, "explosion", Globals.random.nextFloat() * 0.1f + 0.05f);
	
		int splashFrames = 8;
		int frame = 0;
		
		while (frame < splashFrames) {
		
			// The loop advances by the index addFrame returns and ends once that index reaches 8.
			frame = AnimationFrameLoader.addFrame("splash_0", frame, ".png", CCSpriteFrameCache.sharedSpriteFrameCache(), this.animation, frame, 1);
			
		}

		this.runAction(CCActionInterval.CCSequence.actions(
				this.animateAction = CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, this.animation, true),
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "afterSplash")
				)
				);

		// A scale of 1 or less plays the down sound; anything larger plays the up sound.
		if (this.scale() <= 1) {

			Globals.audioBundle.playSound(R.raw.splash_down);

		} else {

			Globals.audioBundle.playSound(R.raw.splash_up);

		}

	}
	
	public static Splash spawnAt(CGGeometry.CGPoint position) {
		
		Splash s = new Splash();
		s.initAt(position);
		return s;
		
	}
	
	public void afterSplash() {
		
		Globals.gameScene.panningLayer.removeChild(this, true);
		
	}
	
	public void initAt(CGGeometry.CGPoint position) {
		
		this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("splash_00.png"));
		this.setAnchorPoint(0.5f, 0);
		this.setPosition(position);
		Globals.gameScene.panningLayer.addChild(this, 20);
	}

	@Override
	public void setPosition(float x, float y) {
		
		// wrap the position around the segment width
		if (x - this.contentSize().width / 2 < 0) {
			// A left edge below 0 shifts the splash right by segmentHalfWidth, and one past
			// segmentHalfWidth shifts it left, e.g. width 40 at x 10 gives left edge -10, so x
			// becomes 10 + segmentHalfWidth.
			x += Globals.segmentHalfWidth;
		} else if (x - this.contentSize().width / 2  > Globals.segmentHalfWidth) {
			x -= Globals.segmentHalfWidth;
		}
		
		super.setPosition(x, y);

	}
	
}
