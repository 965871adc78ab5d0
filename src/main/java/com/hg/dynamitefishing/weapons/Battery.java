/*
 * A dropped battery pulses every two seconds. Each pulse flashes three spark sprites, plays a
 * sound and hits every fish within radius that is not immune to its type. radiusCollissionWith
 * returns 0 for every fish. initWithTexture builds the sparks, init sets the first pulse two
 * seconds out, and updateState counts down after the parent's update. explode only fades the
 * battery out.
 */
package com.hg.dynamitefishing.weapons;

import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.actors.Fish;

import java.util.ArrayList;

public class Battery extends DropWeapon {

	float pulseTimer;
	CCSprite sparkLeft, sparkCenter, sparkRight;

	public Battery(int wValue) {
		super(wValue);
	}
	
	/**
	 * explodes the battery
	 */
	@Override
	public void explode() {
		// The exploded flag makes fadeOutAndRemove run at most once, however often explode is
		// called.
		if (!exploded) {
			exploded = true;
			fadeOutAndRemove();
		}
	}

	/**
	 * creates the battery, initializes it
	 */
	@Override
	public void init() {
		super.init();
		// The first pulse comes two seconds after init.
		pulseTimer = 2.0f;
	}

	@Override
	public void initWithTexture(CCTexture2D texture, CGRect rect) {
		super.initWithTexture(texture, rect);
		// create sparks
		sparkLeft = SpriteFrameSprites
				.spriteWithFrameName("electricity_03.png");
		sparkLeft.setAnchorPoint(0.5f, 0);
		// Side sparks sit on the left and right edges at half height; all three start fully
		// transparent, so they show only while a pulse's fade-in runs.
		sparkLeft.setPosition(0, contentSize().height / 2.0f);
		sparkLeft.setOpacity(0);
		addChild(sparkLeft);
		sparkCenter = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"electricity_03.png"));
		sparkCenter.setAnchorPoint(0.5f, 0);
		// The center spark sits at 5/12 of the height, a little lower than the side sparks.
		sparkCenter.setPosition(contentSize().width / 2.0f,
				(contentSize().height / 2.0f) * 5.0f / 6.0f);
		sparkCenter.setOpacity(0);
		addChild(sparkCenter);
		sparkRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"electricity_03.png"));
		sparkRight.setAnchorPoint(0.5f, 0);
		sparkRight
				.setPosition(contentSize().width, contentSize().height / 2.0f);
		sparkRight.setOpacity(0);
		addChild(sparkRight);
	}

	@Override
	public int radiusCollissionWith(Fish fish) {
		return 0;
	}

	@Override
	public void setFlipX(boolean flip) {
		super.setFlipX(flip);
		// The sparks exist only after initWithTexture, so flipping before that would reach null
		// sprites.
		sparkLeft.setFlipX(flip);
		sparkCenter.setFlipX(flip);
		sparkRight.setFlipX(flip);
	}

	@Override
	public void updateState(float timeStep) {
		super.updateState(timeStep);
		pulseTimer -= timeStep;
		// The timer resets to 2.0 rather than keeping the overshoot. With steps of 0.3 it reaches
		// -0.1 on the seventh step, pulses, and restarts at 2.0.
		if (pulseTimer <= 0.0f) {
			pulseTimer = 2.0f;
			// create little electric sparks on the battery
			sparkLeft
					.runAction((CCActionInterval.CCSequence)CCActionInterval.CCSequence.actions(
							CCActionEase
									.actionWithAction(
											CCActionEase.CCEaseSineInOut.class,
											CCActionInterval
													.actionWithDuration(
															CCActionInterval.CCFadeIn.class,
															0.25f)),
							CCActionEase.actionWithAction(
									CCActionEase.CCEaseSineInOut.class,
									CCActionInterval.actionWithDuration(
											CCActionInterval.CCFadeOut.class,
											.25f)),null));
			sparkCenter
					.runAction((CCActionInterval.CCSequence)CCActionInterval.CCSequence.actions(
							CCActionEase
									.actionWithAction(
											CCActionEase.CCEaseSineInOut.class,
											CCActionInterval
													.actionWithDuration(
															CCActionInterval.CCFadeIn.class,
															0.25f)),
							CCActionEase.actionWithAction(
									CCActionEase.CCEaseSineInOut.class,
									CCActionInterval.actionWithDuration(
											CCActionInterval.CCFadeOut.class,
											0.25f)),null));
			sparkRight
					.runAction((CCActionInterval.CCSequence)CCActionInterval.CCSequence.actions(
							CCActionEase
									.actionWithAction(
											CCActionEase.CCEaseSineInOut.class,
											CCActionInterval
													.actionWithDuration(
															CCActionInterval.CCFadeIn.class,
															0.25f)),
							CCActionEase.actionWithAction(
									CCActionEase.CCEaseSineInOut.class,
									CCActionInterval.actionWithDuration(
											CCActionInterval.CCFadeOut.class,
											0.25f)),null));
			Globals.audioBundle.playSound(R.raw.battery);
			try {
				// A fish inside radius takes damage unless immune; when hit returns true,
				// achievement 14 gains one point and is shown if update reports it.
				for (Fish tmpFish : (ArrayList<Fish>) Globals.fishesOnScreen) { // check, if fish
																// is hit
																// (currently,
																// it's within
																// blast radius)
					if (CGPointExtension.ccpDistance(tmpFish.position,
							position) <= radius) { // fish is hit, see if it
													// takes damage
						if (!tmpFish.isImmunity(type))
							if (tmpFish.hit(damage, this))
								if (Globals.achievements.update(14,
										1))
									Globals.gameScene.showAchievement(14);
					}
				}
			} catch (Exception e) {
				// Any exception while walking the shared fish list ends this pulse's checks; it is
				// logged, and the timer has already been reset.
				Log.e("Battery", "catched Exception: " + e);
			}

		}
	}

}
