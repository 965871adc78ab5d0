/*
 * Places a looping animated plant decoration: spawnAt creates the sprite, initAt gives it the
 * first frame of the first plant and a bottom-centre anchor at the given point, and the sprite is
 * then added to the game scene's panning layer at z-order 10. init builds the animation, picking
 * one of three plant variants and a random frame delay, so plants next to each other don't move in
 * step.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCSprite;

public class Plant extends CCSprite {

	CCAnimation explosionAnimation;
	CCRepeatForever repeatAnimateAction;

	public Plant() {
		super();
	}

	public static Plant spawnAt(CGPoint pos) {
		final Plant newPlant = new Plant();
		newPlant.initAt(pos);

		Globals.gameScene.panningLayer.addChild(newPlant, 10);

		return newPlant;

	}
	
	@Override
	public void init() {
		super.init();

		// Frame delay is random between 0.2 and 0.3.
		explosionAnimation = CCAnimation.animationWithName(CCAnimation.class, "explosion", Globals.random.nextFloat() * 0.1f + 0.2f);

		// add the animation frames
		final int selection = Globals.random.nextInt(3) + 1;
		// Eight frames, numbered 00 to 07, of the chosen variant.
		for (int i = 0; i < 8; i++)
			explosionAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("plant" + selection + "_0" + i + ".png"));

		// Repeats the animation for as long as the sprite runs its actions.
		repeatAnimateAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, explosionAnimation, false));
		runAction(repeatAnimateAction);
	}

	public void initAt(CGPoint pos) {
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("plant1_00.png"));
		setAnchorPoint(0.5f, 0.0f);
		setPosition(pos);
	}
}
