package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.actors.Fish;

import java.util.ArrayList;

/**
 * Drop weapon that flashes the screen white and confuses nearby fish instead of damaging them.
 */
public class BlindingApe extends DropWeapon {

	CCLayer.CCLayerColor flashLayer;

	public BlindingApe(int wValue) {
		super(wValue);
	}

	/**
	 * explodes the monkey
	 */
	@Override
	public void explode() {
		if (!exploded) {
			exploded = true;
			// create a white layer
			flashLayer = new CCLayer.CCLayerColor();
			// The color starts with alpha 0, but setOpacity makes it fully opaque right away. It
			// then fades over 2.5 seconds.
			flashLayer.initWithColor(new CCTypes.ccColor4B(255, 255, 255, 0),
					Globals.segmentHalfWidth, Globals.heightOffset);
			flashLayer.setOpacity(0xff);
			flashLayer.setAnchorPoint(0, 0);
			flashLayer.setPosition(0, 0);
			Globals.gameScene.addChild(flashLayer, 150);
			// removeColor detaches the flash after the fade, so flashLayer must still be set at
			// that point.
			flashLayer.runAction((CCActionInterval.CCSequence)CCActionInterval.CCSequence.actions(
							CCActionInterval.actionWithDuration(
									CCActionInterval.CCFadeOut.class, 2.5f),
							CCActionInstant.CCCallFunc.actionWithTarget(
									CCActionInstant.CCCallFunc.class,
									this, "removeColor"),null));
			// cycle through fishes on screen and make it (if they are within
			// radius of explisve) confused
			int e = Globals.fishesOnScreen.size();
			// Walks the list from the end down to index 0.
			while (--e >= 0) {
				Fish tmpFish = (Fish) Globals.fishesOnScreen.get(e);
				if (tmpFish.type != 6) // fish of type 6 are not affected
					if (CGPointExtension.ccpDistance(tmpFish.position, position) <= radius) { // fish
																								// is
																								// within
																								// radius
						if (!tmpFish.isImmunity(type)) {
							tmpFish.confusing(true);
						}
					}

			}

			caughtFish.clear();
			Globals.audioBundle.playSound(R.raw.air_weapon);
			remove(); // we are now finished, so remove ourself from current
						// scene and disable it
		}
	}

	@Override
	public void init() {
		super.init();
		// inactive stays true until something else clears it, and until then move does nothing.
		glowAnimation = null;
		glowAction = null;
		inactive = true;
		armed = false;
		caughtFish = new ArrayList<Fish>();
		// create the animation for glowing
		glowAnimation = (CCAnimation) CCAnimation.animationWithName(
				CCAnimation.class, "dynGlow", Globals.random.nextFloat()
						* 0.1f + 0.05f);
		// Glow uses frames 1 to glowAnimCount - 1, named name + "_0" + i, so index 12 would give
		// "_012".
		for (int i = 1; i < glowAnimCount; i++)
			glowAnimation.addFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName(
							name + "_0" + i + ".png"));
		glowAction = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class,
				(CCActionInterval.CCAnimate)CCActionInterval.CCAnimate.actionWithAnimation(
						CCActionInterval.CCAnimate.class, glowAnimation, false));
		// we start like an dynamite
		currentAnimation = (CCAnimation) CCAnimation.animationWithName(
				CCAnimation.class, "dynGlow", Globals.random.nextFloat()
						* 0.1f + 0.1f);
		currentAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName(name + "_00.png"));
		currentAction = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class,
				(CCActionInterval.CCAnimate)CCActionInterval.CCAnimate.actionWithAnimation(
						CCActionInterval.CCAnimate.class, currentAnimation, false));
		// Only the idle action is started here. glowAction is built but not run.
		runAction(currentAction);
	}

	/**
	 * as long as the weapon is not inactive it is pulled towards a target
	 * straight below it, and its sensor is activated once it reaches the
	 * water height
	 */
	@Override
	public void move() {
		// Does nothing without a body or while inactive.
		if ((body != null) && (!inactive)) {
			if (!sensorActivated && position.y <= Globals.heightOffset)
				activateSensor(); // weapon is activated by touching the water,
									// not an invisible sensor

			CGPoint curVel = new CGPoint();
			body.v(curVel);
			CGPoint newTarget = CGPointExtension.ccpSub(target, position); // calculate
																			// the
																			// direction
																			// which
																			// we
																			// want
																			// to
																			// travel
																			// to
			direction.set(newTarget);
			direction.normalize(); // normalize it (so that the length / speed
									// is 1)
			direction.mult(thrust); // multiply thrust (how fast we travel
									// along this side)
			body.setV(curVel.x * 0.0f, curVel.y * .95f); // stop horizontal
															// movement and slow
															// the fall a little
															// bit
			// make new target vector straight below the current position
			target = CGPointExtension.ccp(position.x,
					Globals.heightOffset / 2.0f);
			// The impulse is applied at the body's origin, so it adds no spin.
			cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0, 0);
		}
	}

	@Override
	public int radiusCollissionWith(Fish fish) {
		return 0;
	}

	public void removeColor() {
		flashLayer.removeFromParentAndCleanup(true);
	}

	@Override
	public void updateState(float timeStep) {
		super.updateState(timeStep);
		// update monkeys on the hook
		for (Fish curFish : (ArrayList<Fish>) caughtFish) {
			curFish.target = CGPointExtension.ccp(position.x, position.y);
		}
	}
}
