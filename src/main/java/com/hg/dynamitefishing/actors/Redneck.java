/*
 * Controls the player character on the boat. A touch near the screen centre becomes a throw, drop,
 * air-support or voodoo action, and the character swaps in shooting weapons to fire at birds.
 * ccTouchBegan records a touch that starts within 50 points of the centre. ccTouchEnded works out
 * strength, hold time and facing and hands them to startWeapon, which picks one of the *Pre
 * methods. Each *Pre method stores the values, plays a body animation and then calls a release
 * method by name through CCCallFunc; the throw and drop release methods end in
 * selectIdleAnimation, which loads the next weapon. Bird shooting runs through chooseAirWeapon,
 * setCurWeapon and startAirShootAnimation, and afterShoot restores pendingWeapon, with state
 * shared through Globals: the weapon inventory map, the first boat in boatsOnScreen, and the game
 * scene and its HUD.
 */
package com.hg.dynamitefishing.actors;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.hapticlayer.HapticLayerPlayer;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.weapons.AirWeapon;
import com.hg.dynamitefishing.weapons.Battery;
import com.hg.dynamitefishing.weapons.BlindingApe;
import com.hg.dynamitefishing.weapons.DropWeapon;
import com.hg.dynamitefishing.weapons.Fireworks;
import com.hg.dynamitefishing.weapons.Fridgerator;
import com.hg.dynamitefishing.weapons.LatexDummy;
import com.hg.dynamitefishing.weapons.Nuclear;
import com.hg.dynamitefishing.weapons.OldBoot;
import com.hg.dynamitefishing.weapons.Otis;
import com.hg.dynamitefishing.weapons.RavingBull;
import com.hg.dynamitefishing.weapons.RemoteWeapon;
import com.hg.dynamitefishing.weapons.SexyFish;
import com.hg.dynamitefishing.weapons.Squirrel;
import com.hg.dynamitefishing.weapons.SwimmingBear;
import com.hg.dynamitefishing.weapons.ThrowWeapon;
import com.hg.dynamitefishing.weapons.Voodoo;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.Iterator;

/**
 * init registers it as a targeted touch delegate. readyToAct gates new actions: ccTouchEnded
 * clears it after starting a weapon, and the idle, voodoo and air-shoot starters set it again.
 */
public class Redneck extends CCSprite implements CCTargetedTouchDelegate {
	/**
	 * Holds the scene elapsedTime at which the accepted touch began; ccTouchEnded subtracts it to
	 * get the hold time.
	 */
	public float touchStartDepth;
	public CCSprite armSprite;
	/**
	 * Where the accepted touch began, in GL coordinates. ccTouchEnded reads it for distance and
	 * facing, so it only holds a touch point after ccTouchBegan has returned true.
	 */
	public CGPoint touchPoint;
	public boolean readyToAct;
	/**
	 * currentWeapon is the weapon in hand. pendingWeapon is the non-shooting weapon that
	 * afterShoot switches back to once an air shot ends.
	 */
	public Weapon currentWeapon, pendingWeapon;
	/**
	 * Copied from contentSize in initWithTexture. setCurWeapon uses them to place the spawned
	 * weapon, and they stay 0 until initWithTexture has run.
	 */
	public float contentWidth = 0, contentHeight = 0;

	/**
	 * Stored by the *Pre methods so that throwWeapon, which CCCallFunc invokes later without
	 * arguments, can read the target and throw values.
	 */
	CGPoint targetPoint;
	float throwStrength;
	float throwAngle;
	float throwDirection;

	/**
	 * These actions are built once in init and reused every time they are run.
	 */
	CCRepeatForever idleAction, emptyIdleAction, idleThrowAction;
	CCAnimate throwAnimate, throwPostAnimate, dropAnimate, dropPostAnimate, scratchAnimate, shootAnimate, m203ArmAnimate, shotgunArmAnimate, rpgArmAnimate, triggerAnimate;
	CCRepeatForever idleTriggerAction;
	CCAnimate voodooAction;

	CCAnimation idleAnimation, emptyIdleAnimation, idleThrowAnimation, cheerAnimation, dropAnimation,
			dropPostAnimation, scratchAnimation, shootAnimation, m203ArmAnimation,
			shotgunArmAnimation, throwAnimation, throwPostAnimation, triggerAnimation,
			idleTriggerAnimation, voodooAnimation, rpgArmAnimation;

	float idleFrameDelay, idleThrowFrameDelay,
			cheerFrameDelay, dropFrameDelay, scratchFrameDelay,
			shootFrameDelay, throwFrameDelay, triggerFrameDelay, voodooFrameDelay;

	@Override
	public void init() {
		super.init();

		// Priority 10; false means the touch is not swallowed, so other targeted delegates still
		// receive it.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 10, false);

		readyToAct = true;
		touchPoint = null;

		touchStartDepth = 0.0F;

		targetPoint = null;
		throwStrength = 0;
		throwAngle = 0;
		throwDirection = 0;

		// Each delay is randomised within a fixed window, so instances animate at slightly
		// different paces; for example, idle frames last 0.15 to 0.25 seconds.
		cheerFrameDelay = 0.1F + (Globals.random.nextFloat() * 0.1F);
		idleFrameDelay = 0.15F + (Globals.random.nextFloat() * 0.1F);
		idleThrowFrameDelay = 0.15F + (Globals.random.nextFloat() * 0.1F);
		dropFrameDelay = 0.05F + (Globals.random.nextFloat() * 0.1F);
		// draws one value that no delay uses
		Globals.random.nextFloat();
		scratchFrameDelay = 0.15F + (Globals.random.nextFloat() * 0.1F);
		shootFrameDelay = 0.1F + (Globals.random.nextFloat() * 0.1F);
		throwFrameDelay = 0.05F + (Globals.random.nextFloat() * 0.05F);
		triggerFrameDelay = 0.15F + (Globals.random.nextFloat() * 0.1F);
		voodooFrameDelay = 0.01F + (Globals.random.nextFloat() * 0.1F);

		idleAnimation = null;
		// Frame names are built from the loop index, giving red_idle_00.png through
		// red_idle_03.png.
		idleAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckidle", idleFrameDelay);

		for (int i = 0; i < 4; i++) {
			idleAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_idle_0" + i + ".png"));
		}

		idleAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, idleAnimation, false));
		idleAction.setTag(10);

		emptyIdleAnimation = null;
		// Reuses the name redneckidle but creates a separate CCAnimation holding the empty-handed
		// frames. selectIdleAnimation runs this loop when no weapon is left.
		emptyIdleAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckidle", idleFrameDelay);

		for (int i = 0; i < 4; i++) {
			emptyIdleAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_empty_0" + i + ".png"));
		}

		emptyIdleAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, emptyIdleAnimation, false));

		idleThrowAnimation = null;
		idleThrowAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckidlethrow", idleThrowFrameDelay);

		for (int i = 0; i < 2; i++) {
			// The idle-throw loop alternates the first two drop frames, red_drop_00 and
			// red_drop_01.
			idleThrowAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_drop_0" + i + ".png"));
		}

		idleThrowAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, idleThrowAnimation, false));

		throwAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckthrow", throwFrameDelay);

		for (int i = 0; i < 3; i++) {
			throwAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_throw_0" + i + ".png"));
		}

		throwPostAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckthrowpost", throwFrameDelay);

		// The post-throw animation holds only the last frame, red_throw_03. The throw is split:
		// frames 00 to 02 play before the projectile is spawned and 03 plays after.
		for (int i = 3; i < 4; i++) {
			throwPostAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_throw_0" + i + ".png"));
		}

		throwAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, throwAnimation, false);
		throwPostAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, throwPostAnimation);

		throwPostAnimate.setTag(11);

		cheerAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckcheer", cheerFrameDelay);

		for (int i = 0; i < 8; i++) {
			cheerAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_cheer_0" + i + ".png"));
		}

		CCAnimate.actionWithAnimation(CCAnimate.class, cheerAnimation, false);

		dropAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "rednecktdrop", dropFrameDelay);

		for (int i = 0; i < 4; i++) {
			dropAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_drop_0" + i + ".png"));
		}

		dropPostAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckdroppost", dropFrameDelay);
		// Shows red_drop_04 once and then red_drop_05 six more times, seven frames in all, which
		// delays the selectIdleAnimation call that follows a drop.
		dropPostAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_drop_04.png"));

		for (int i = 0; i < 6; i++) {
			dropPostAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_drop_05.png"));
		}

		dropAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, dropAnimation, false);
		dropPostAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, dropPostAnimation);

		shootAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckshoot", shootFrameDelay);

		for (int i = 0; i < 4; i++) {
			shootAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_shoot_0" + i + ".png"));
		}

		shootAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, shootAnimation, false);

		// Starts as a hidden M203 arm; setAirArm replaces this sprite when a shooting weapon is
		// chosen.
		armSprite = CCSprite.spriteWithSpriteFrameName("arm_M203.png");
		armSprite.setVisible(false);

		// The three arm animations use the shoot delay, so the arm's frames 1 to 3 keep pace with
		// the body's shoot animation.
		shotgunArmAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckshootArm", shootFrameDelay);

		for (int i = 1; i < 4; i++) {
			shotgunArmAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("arm_shotgun_" + i + ".png"));
		}

		shotgunArmAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, shotgunArmAnimation, false);

		m203ArmAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckshootArm", shootFrameDelay);

		for (int i = 1; i < 4; i++) {
			m203ArmAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("arm_M203_" + i + ".png"));
		}

		m203ArmAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, m203ArmAnimation, false);

		rpgArmAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckshootArm", shootFrameDelay);

		for (int i = 1; i < 4; i++) {
			rpgArmAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("arm_rpg_" + i + ".png"));
		}

		rpgArmAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, rpgArmAnimation, false);

		// Plays scratch frames 00, 01, 02 and then 01, 02, 01, 00: seven frames that move back and
		// forth.
		scratchAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckthrow", scratchFrameDelay);

		for (int i = 0; i < 3; i++) {
			scratchAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_scratch_0" + i + ".png"));
		}

		scratchAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_scratch_01.png"));
		scratchAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_scratch_02.png"));
		scratchAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_scratch_01.png"));
		scratchAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_scratch_00.png"));

		scratchAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, scratchAnimation, false);

		idleTriggerAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckidletrigger", triggerFrameDelay);

		// The trigger idle loop alternates frames 01 and 02.
		idleTriggerAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_trigger_01.png"));
		idleTriggerAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_trigger_02.png"));

		idleTriggerAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, idleTriggerAnimation, false));

		triggerAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "rednecktrigger", triggerFrameDelay);

		for (int i = 0; i < 4; i++) {
			triggerAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_trigger_0" + i + ".png"));
		}

		triggerAnimate = CCAnimate.actionWithAnimation(CCAnimate.class, triggerAnimation, false);

		voodooAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "redneckvoodoo", voodooFrameDelay);

		for (int i = 0; i < 5; i++) {
			voodooAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_voodoo_0" + i + ".png"));
		}

		voodooAction = CCAnimate.actionWithAnimation(CCAnimate.class, voodooAnimation, false);
		// Anchors the arm at its bottom-left corner and adds it at z order 5 so it draws above the
		// body.
		armSprite.setAnchorPoint(0, 0);
		addChild(armSprite, 5);
	}

	/**
	 * Types 8 to 11 are the shooting weapons, and 19, 20 and 21 also count here.
	 * selectIdleAnimation uses this to detect an inventory holding only such types.
	 */
	public static boolean isAirWeapon(int i) {
		return (i == 11 || i == 8 || i == 9 || i == 10 || i == 21 || i == 19 || i == 20);
	}

	/**
	 * The four types that setCurWeapon turns into an AirWeapon and that fire at birds.
	 */
	public static boolean isAirShootWeapon(int i) {
		return (i == 11 || i == 8 || i == 9 || i == 10);
	}

	/**
	 * Follows the same store-then-animate pattern as throwWeaponPre, but plays the shoot body
	 * animation before throwWeapon.
	 */
	public void AirWeaponPre(CGPoint target, float strength, float angle, float direction) {
		targetPoint = target;
		throwStrength = strength;
		throwAngle = angle;
		throwDirection = direction;
		stopAllActions();
		runAction(CCSequence.actions(
				shootAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "throwWeapon")));
	}

	/**
	 * Invoked by name at the end of the air-shoot sequences. It returns to the type saved in
	 * pendingWeapon, so pendingWeapon must be set before any shoot animation finishes.
	 */
	public void afterShoot() {
		setCurWeapon(pendingWeapon.getType());
		Weapon.startRedneckIdleAnimation(pendingWeapon.getType());
		Globals.gameScene.hud.updateCardhand(pendingWeapon.getType());
	}

	/**
	 * Used for type 20: plays the trigger animation, then calls dropAirSupportWeapon by name.
	 */
	public void airSupportPre(CGPoint target, float strength, float angle, float direction) {
		targetPoint = target;
		throwStrength = strength;
		throwAngle = angle;
		throwDirection = direction;
		stopAllActions();
		runAction(CCSequence.actions(
				triggerAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "dropAirSupportWeapon")));
	}

	/**
	 * Accepts a touch only when no reward, box or new session is pending, the tutorial (if active)
	 * is at stage 2 or later, and the touch lands less than 50 points from the screen centre. With
	 * the centre at (240,160), a touch at (270,200) is exactly 50 away and is rejected. Returning
	 * true makes ccTouchEnded fire for this touch.
	 */
	@Override
	public boolean ccTouchBegan(UITouch touch) {
		if (Globals.rewardPending || Globals.gameScene.boxShowing || Globals.isNewSession) {
			return false;
		}

		if ((Globals.gameScene.tutorialMode) && (Globals.gameScene.tutorialStage < 2)) {
			return false;
		}

		((Boat) Globals.boatsOnScreen.get(0)).idleTime = 0.1F;
		CGPoint location = CCDirector.sharedDirector().convertToGL(touch.locationInView());

		if (CGPointExtension.ccpDistance(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()), location) < 50) {
			// Stores the scene time when the touch starts, so ccTouchEnded can take the difference
			// as hold time.
			touchStartDepth = Globals.gameScene.elapsedTime;
			touchPoint = location;
			return true;
		}

		return false;
	}

	@Override
	public void ccTouchCancelled(UITouch touch) {
	}

	@Override
	public void ccTouchEnded(UITouch touch) {
		CGPoint location = CCDirector.sharedDirector().convertToGL(touch.locationInView());
		// Strength is the drag distance capped at 200 and then halved, so it ranges from 0 to 100;
		// a 300-point drag gives min(200,300)/2 = 100.
		float touchDistance = Math.min(200, CGPointExtension.ccpDistance(touchPoint, location)) / 2;
		float holdTime = Globals.gameScene.elapsedTime - touchStartDepth;
		float direction = 1.0F;
		// Faces the drag direction: dragging right passes -1. setScaleX then negates that again if
		// the boat is mirrored.
		setScaleX((touchPoint.x < location.x) ? -1.0F : 1.0F);
		// Only an inactive weapon is flipped to match the drag direction.
		if (currentWeapon.inactive) {
			currentWeapon.setFlipX(touchPoint.x < location.x);
		}

		// The expected scale is -1 for an unflipped boat and 1 for a flipped one. Traced through
		// setScaleX for both boat orientations, dragging right leaves direction at 1 and dragging
		// left makes it -1.
		if (scaleX() != ((((Boat) Globals.boatsOnScreen.get(0)).scaleX() != -1.0F) ? -1 : 1)) {
			direction = -1.0F;
		}

		// Air weapons fire through the bird-shooting methods, not from a touch. Clearing
		// readyToAct makes later touches wait until an idle or shoot starter sets it again.
		if ((readyToAct) && (!(currentWeapon instanceof AirWeapon))) {
			startWeapon(location, touchDistance, holdTime, direction);
			readyToAct = false;
		}

		((Boat) Globals.boatsOnScreen.get(0)).idleTime = 0.1F;
	}

	@Override
	public void ccTouchMoved(UITouch touch) {
		CCDirector.sharedDirector().convertToGL(touch.locationInView());
		((Boat) Globals.boatsOnScreen.get(0)).idleTime = 0.1F;
	}

	public void cheerAction() {
	}

	/**
	 * If the current weapon already shoots and the inventory still has a positive count of its
	 * type, returns the current weapon type of boat 0's redFistman. Otherwise it scans types 8 to
	 * 11 with a positive count and keeps the highest damage, with later keys in iteration order
	 * winning ties because of >=. For example, counts of shotgun 0 and rpg 2 pick the rpg. Returns
	 * -1 when no shooting type has a positive count.
	 */
	public int chooseAirWeapon() {
		Weapon best;
		if (isAirShootWeapon(currentWeapon.type)) {
			Iterator<Weapon> iterator = (Globals.currentWeapons.keySet()).iterator();

			while (iterator.hasNext()) {
				best = iterator.next();

				if ((((Weapon) best).type == currentWeapon.type)
						&& (((Integer) Globals.currentWeapons.get(best)).intValue() > 0)) {
					return ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon.type;
				}
			}
		}

		best = null;
		Iterator<Weapon> iterator = (Globals.currentWeapons.keySet()).iterator();

		Weapon weapon;
		int type;
		while (iterator.hasNext()) {
			weapon = (Weapon) iterator.next();

			type = weapon.type;
			if (((type == 11) || (type == 8) || (type == 9) || (type == 10))
					&& (((Integer) Globals.currentWeapons.get(weapon)).intValue() > 0)
					&& ((best == null) || (weapon.damage >= ((Weapon) best).damage))) {
				best = weapon;
			}
		}

		if (best != null) {
			return ((Weapon) best).type;
		} else {
			return -1;
		}
	}

	/**
	 * Unlike dropWeapon, plays no post-drop animation and goes straight to selectIdleAnimation.
	 * The cast requires currentWeapon to be a DropWeapon.
	 */
	public void dropAirSupportWeapon() {
		currentWeapon.setVisible(true);
		((DropWeapon) currentWeapon).drop();

		runAction(CCSequence.actions(
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "selectIdleAnimation")));
	}

	/**
	 * Invoked by name at the end of dropWeaponPre's sequence. The cast requires currentWeapon to
	 * be a DropWeapon.
	 */
	public void dropWeapon() {
		currentWeapon.setVisible(true);
		((DropWeapon) currentWeapon).drop();

		runAction(CCSequence.actions(
				dropPostAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "selectIdleAnimation")));
	}

	/**
	 * Used for the drop types listed in startWeapon: plays the first four drop frames, then
	 * dropWeapon.
	 */
	public void dropWeaponPre(CGPoint target, float strength, float angle, float direction) {
		targetPoint = target;
		throwStrength = strength;
		throwAngle = angle;
		throwDirection = direction;
		stopAllActions();
		runAction(CCSequence.actions(
				dropAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "dropWeapon")));
	}

	/**
	 * Sets the starting frame to the first idle frame, anchors the sprite at its centre and places
	 * it at the given point.
	 */
	public void initAt(CGPoint point) {
		initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_idle_00.png"));
		setAnchorPoint(0.5F, 0.5F);
		setPosition(point);
	}

	/**
	 * Caches the content size here so the size fields match the texture rect the sprite was
	 * initialised with.
	 */
	@Override
	public void initWithTexture(CCTexture2D texture, CGRect rect) {
		super.initWithTexture(texture, rect);
		contentWidth = contentSize().width;
		contentHeight = contentSize().height;
	}

	/**
	 * Does nothing when the HUD has no next weapon, or when the current weapon is missing, unarmed
	 * or an air weapon. Otherwise it hides the weapon while scratching and then returns to the
	 * plain idle loop.
	 */
	public void scratchAction() {
		if (Globals.gameScene.hud.nextWeapon() == -1) {
			return;
		}

		if ((currentWeapon == null) || (!currentWeapon.armed) || (currentWeapon instanceof AirWeapon)) {
			return;
		}

		currentWeapon.setVisible(false);
		stopAllActions();
		runAction(CCSequence.actions(
				scratchAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startIdleAnimation")));
	}

	/**
	 * Runs after each throw or drop. If the weapon is still armed, it loads the HUD's next weapon
	 * or, when none can be used, ends the round.
	 */
	public void selectIdleAnimation() {
		currentWeapon.setVisible(true);

		if (currentWeapon.armed) {
			int weaponType = Globals.gameScene.hud.nextWeapon();
			// Starts true, so an empty inventory also counts as holding only air weapons; the
			// first non-air entry clears it and stops the scan.
			boolean onlyAirWeapons = true;
			Iterator<Weapon> iterator = (Globals.currentWeapons.keySet()).iterator();

			while (iterator.hasNext()) {
				if (!isAirWeapon(iterator.next().type)) {
					onlyAirWeapons = false;
					break;
				}
			}

			// Ends the round when the HUD has no next weapon, or when only air weapons remain and
			// tutorialLevelDone is false.
			if ((weaponType == -1) || ((onlyAirWeapons) && (Globals.tutorialLevelDone == false))) {
				Globals.gameScene.showEnd(ResHandler.getString(R.string.what_a_lame_redneck), Globals.gameScene.endDelay);

				Globals.gameScene.hud.clockButton.setVisible(false);
				Globals.gameScene.hud.clockButton.setIsEnabled(false);

				runAction(emptyIdleAction);

				// An air-only inventory still equips the next weapon, so it appears in hand while
				// the end message shows.
				if ((onlyAirWeapons) && (weaponType != -1)) {
					setCurWeapon(weaponType);
					Weapon.startRedneckIdleAnimation(weaponType);
				}

				if (Config.cheatsEnabled) {
					Globals.gameScene.hud.startButton.setVisible(false);
				}
			} else {
				setCurWeapon(weaponType);
				Weapon.startRedneckIdleAnimation(weaponType);
			}
		}
	}

	/**
	 * Detaches the current arm on every call. Only types 8 to 11 create and attach a new arm
	 * sprite; for any other type no arm is attached, and armSprite keeps referring to the detached
	 * one. The new arm is added without the z order 5 used in init.
	 */
	public void setAirArm(int type4) {
		boolean didSetArm = false;

		removeChild(armSprite, false);

		String spriteName = "";

		switch (type4) {
			case 8: 
				spriteName = "arm_shotgun.png";
				armSprite = CCSprite.spriteWithSpriteFrameName(spriteName);
				didSetArm = true;
				break;
			case 9: 
				spriteName = "arm_M203.png";
				armSprite = CCSprite.spriteWithSpriteFrameName(spriteName);
				didSetArm = true;
				break;
			case 10: 
				spriteName = "arm_rpg.png";
				armSprite = CCSprite.spriteWithSpriteFrameName(spriteName);
				didSetArm = true;
				break;
			case 11: 
				spriteName = "arm_flak.png";
				armSprite = CCSprite.spriteWithSpriteFrameName(spriteName);
				didSetArm = true;
				break;
			default: 
				break;
		}

		if (didSetArm) {
			armSprite.setVisible(true);
			armSprite.setAnchorPoint(0, 0);
			addChild(armSprite);
		}
	}

	/**
	 * Replaces currentWeapon by type: spawned weapon classes for 3 to 7 and 14 to 21, AirWeapon
	 * for 8 to 11, RemoteWeapon for 13 and ThrowWeapon for anything else. Spawn points are in this
	 * sprite's local coordinates; with a 60 by 90 sprite, most types appear at (30, 30).
	 */
	public void setCurWeapon(int type) {
		int previousType = -1;

		if (currentWeapon != null) {
			previousType = currentWeapon.type;
		}

		switch (type) {
			case 3: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, Squirrel.class);
				break;
			case 4: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, Fridgerator.class);
				break;
			case 5: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, Battery.class);
				break;
			case 6: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, OldBoot.class);
				break;
			case 7: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, BlindingApe.class);
				break;
			case 15: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, Nuclear.class);
				break;
			case 16: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, SexyFish.class);
				break;
			case 17: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, SwimmingBear.class);
				break;
			case 18: 
				// Types 18 and 19 sit at half the sprite height instead of a third.
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 2.0F), type, RavingBull.class);
				break;
			case 19: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 2.0F), type, LatexDummy.class);
				break;
			case 14: 
				// Reads contentSize directly instead of the cached contentWidth and contentHeight.
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentSize().width / 2.0F, contentSize().height / 3.0F), type, Voodoo.class);
				break;
			case 20: 
				// Places Otis one screen width to the left of the sprite's horizontal centre, at
				// half the screen height.
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F - Globals.getScreenW(), Globals.getScreenH2()), type, Otis.class);
				break;
			case 21: 
				currentWeapon = Weapon.spawnAt(CGPointExtension.ccp(contentWidth / 2.0F, contentHeight / 3.0F), type, Fireworks.class);
				break;
			case 8: 
			case 9: 
			case 10: 
			case 11: 
				currentWeapon = new AirWeapon(type);
				break;
			case 13: 
				currentWeapon = new RemoteWeapon(type);
				break;
			default:
				currentWeapon = new ThrowWeapon(type);
		}

		// Only non-shooting weapons refresh pendingWeapon, so after switching to a gun it still
		// holds the weapon to return to.
		if (!(currentWeapon instanceof AirWeapon)) {
			armSprite.setVisible(false);
			pendingWeapon = new Weapon(currentWeapon.type);
		}

		// Any change of type, including the first weapon when previousType is -1, empties
		// Globals.scheduledEvents.
		if (previousType != currentWeapon.type) {
			Globals.scheduledEvents.clear();
		}

		Globals.gameScene.hud.updateCardhand();

		GameScene scene;
		// Sets the scene's tutorialWaiting when a finished tutorial level is at stage 4, was
		// started in the tutorial and has the card hand fanned.
		if ((Globals.tutorialLevelDone) && (Globals.gameScene.tutorialStage == 4) && (Globals.gameScene.startedInTutorial) && (Globals.gameScene.hud.cardsFanned)) {
			scene = Globals.gameScene;
			scene.tutorialWaiting = true;
		}
	}

	/**
	 * Does nothing, so facing can only change through setScaleX.
	 */
	@Override
	public void setFlipX(boolean flip) {
	}

	/**
	 * Scales relative to boat 0: when the boat is mirrored (scaleX -1), the requested value is
	 * negated, so setScaleX(1) stores -1. Callers therefore pass facing relative to the boat.
	 */
	@Override
	public void setScaleX(float scale) {
		super.setScaleX(((Boat) Globals.boatsOnScreen.get(0)).scaleX() == -1.0F ? -1.0F * scale : scale);
	}

	/**
	 * Fires at the tapped point. It picks a gun with chooseAirWeapon, does nothing if none has
	 * ammunition, and otherwise equips the gun, plays the shot and applies damage.
	 */
	public void shootAtBird(CGPoint bird) {
		int airWeapon = chooseAirWeapon();

		if (airWeapon == -1) {
			return;
		}

		stopAllActions();

		// An unarmed weapon, or an armed one that is inactive, is removed from its parent before
		// the switch; an armed, active weapon stays in place.
		if (currentWeapon.armed) {
			if (currentWeapon.inactive) {
				currentWeapon.removeFromParentAndCleanup(true);
			}
		} else {
			currentWeapon.removeFromParentAndCleanup(true);
		}

		// When switching from a non-shooting weapon, pendingWeapon keeps that weapon's type if the
		// inventory holds it at any count, and otherwise takes the chosen gun's type.
		if (!isAirShootWeapon(currentWeapon.type)) {
			boolean hasWeapon = false;
			Iterator<Weapon> weaponIterator = (Globals.currentWeapons.keySet()).iterator();

			while (weaponIterator.hasNext()) {
				if ((((Weapon) weaponIterator.next()).type == currentWeapon.type)) {
					hasWeapon = true;
				}
			}

			if (hasWeapon == true) {
				pendingWeapon = new Weapon(currentWeapon.type);
			} else {
				pendingWeapon = new Weapon(airWeapon);
			}
		}

		setCurWeapon(airWeapon);
		((Boat) Globals.boatsOnScreen.get(0)).redFistman.startAirShootAnimation();
		Globals.gameScene.hud.updateCardhand(currentWeapon.type);

		Iterator<Bird> birdIterator = Globals.birdsOnScreen.iterator();

		while (birdIterator.hasNext()) {
			Bird target = (Bird) birdIterator.next();

			// Hits every bird within the weapon radius of the tapped point. Type 10 is the
			// exception: it fires a single Missle at the first bird in range and stops the loop.
			if (CGPointExtension.ccpDistance(target.position, bird) <= currentWeapon.radius) {
				if (currentWeapon.type == 10) {
					// The missile starts at boat 0's position, shifted right by this sprite's
					// width when it is mirrored and raised by redFistman's height.
					Missle.spawnAt(CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(scaleX() == -1.0F ? contentSize().width : 0.0F, ((Boat) Globals.boatsOnScreen.get(0)).redFistman.contentSize().height)), target.position);
					break;
				}

				target.hit(currentWeapon.damage, currentWeapon);
			}
		}

		shootAtBirdAnimation();
	}

	/**
	 * Uses up one round of the current weapon, shows a muzzle flash on the arm, and plays the
	 * haptic effect and arm recoil for that weapon type.
	 */
	public void shootAtBirdAnimation() {
		float offsetY;
		float offsetX;

		currentWeapon.decreaseQuantity();

		CCSprite flash = CCSprite.spriteWithSpriteFrameName("muzzle_flash.png");

		if (currentWeapon.type != 11) {
			flash.setAnchorPoint(0.5F, 0.25F);

			// Puts the flash at the arm's far edge when the arm is mirrored and at 0.7 of the arm
			// width up; a 40-wide arm places it 28 up.
			offsetX = (armSprite.scaleX() == -1.0F) ? armSprite.contentSize().width : 0.0F;
			offsetY = armSprite.contentSize().width * 0.7F;
		} else {
			HapticLayerPlayer.createWithEffectId(89, 0, 0.0F).play();
			flash.setAnchorPoint(0.5F, 0.5F);

			offsetX = (armSprite.scaleX() == -1.0F) ? armSprite.contentSize().width : 0.0F;
			offsetY = armSprite.contentSize().width * 3.0F / 4.0F;
		}

		flash.setPosition(offsetX, offsetY);
		armSprite.stopAllActions();

		switch (currentWeapon.type) {
			case 8: 
				HapticLayerPlayer.createWithEffectId(86, 0, 0.0F).play();
				armSprite.runAction(shotgunArmAnimate);
				break;
			case 9: 
				HapticLayerPlayer.createWithEffectId(87, 0, 0.0F).play();
				armSprite.runAction(m203ArmAnimate);
				break;
			case 11: 
				break;
			case 10: 
				HapticLayerPlayer.createWithEffectId(91, 0, 0.0F).play();
				armSprite.runAction(rpgArmAnimate);
		}

		armSprite.addChild(flash, 5);

		flash.setScale(currentWeapon.explosionScale);
		// Replaces the horizontal factor with the arm's scaleX, so explosionScale remains only on
		// the vertical axis and the flash mirrors with the arm.
		flash.setScaleX(armSprite.scaleX());
		// Fades in over 0.2 s and out over 0.1 s; the trailing null ends the action list.
		flash.runAction(CCSequence.actions(
				CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCFadeIn.actionWithDuration(CCFadeIn.class, 0.2F)),
				CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCFadeOut.actionWithDuration(CCFadeOut.class, 0.1F)), null));
	}

	/**
	 * Automatic fire: does nothing at tutorial stage 2, otherwise shoots at the first suitable
	 * bird on screen.
	 */
	public void shootAtBirdAtomatic(int tag) {
		if (Globals.gameScene.tutorialStage == 2) {
			return;
		}

		Iterator<Bird> birdIterator = Globals.birdsOnScreen.iterator();

		while ((birdIterator.hasNext())) {
			Bird bird = (Bird) birdIterator.next();

			// Never targets birds of type 2 or birds that are not visible.
			if ((bird.type == 2) || (!(bird.visible()))) {
				continue;
			}

			int airShootWeapon = chooseAirWeapon();

			if (airShootWeapon == -1) {
				continue;
			}

			stopAllActions();

			if ((!currentWeapon.armed) || (currentWeapon.inactive)) {
				currentWeapon.removeFromParentAndCleanup(true);
			}

			if (!isAirShootWeapon(currentWeapon.type)) {
				boolean hasWeapon = false;
				Iterator<Weapon> weaponIterator = (Globals.currentWeapons.keySet()).iterator();

				while (weaponIterator.hasNext()) {
					if (((Weapon) weaponIterator.next()).type == currentWeapon.type) {
						hasWeapon = true;
					}
				}

				if (hasWeapon == true) {
					pendingWeapon = new Weapon(currentWeapon.type);
				} else {
					pendingWeapon = new Weapon(airShootWeapon);
				}
			}

			setCurWeapon(airShootWeapon);
			((Boat) Globals.boatsOnScreen.get(0)).redFistman.startAirShootAnimation();

			Globals.gameScene.hud.updateCardhand(currentWeapon.type);
			// Faces the bird relative to the boat: 1 when the bird is left of the boat and -1
			// otherwise; setScaleX then applies the boat's own mirroring.
			setScaleX((((Boat) Globals.boatsOnScreen.get(0)).position.x > bird.position.x) ? 1.0F : -1.0F);

			if (currentWeapon.type == 10) {
				Missle.spawnAt(CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(scaleX() == -1.0F ? contentSize().width : 0.0F, ((Boat) Globals.boatsOnScreen.get(0)).redFistman.contentSize().height)), bird.position);
			} else {
				bird.hit(currentWeapon.damage, currentWeapon);
			}

			shootAtBirdAnimation();
			// Stops after the first bird that is shot, so each call fires at most once.
			break;
		}
	}

	/**
	 * Attaches the arm for the current gun, plays its sound and the body shoot animation, then
	 * calls afterShoot by name to switch back to pendingWeapon.
	 */
	public void startAirShootAnimation() {
		stopAllActions();
		setAirArm(currentWeapon.type);
		readyToAct = true;

		switch (currentWeapon.type) {
			case 11: 
				Globals.audioBundle.playSound(R.raw.fx_10_flak);
				break;
			case 8: 
				Globals.audioBundle.playSound(R.raw.fx_10_shotgun);
				break;
			case 9: 
				Globals.audioBundle.playSound(R.raw.fx_10_gl);
				break;
			case 10: 
				Globals.audioBundle.playSound(R.raw.fx_10_rpg);
		}

		runAction(CCSequence.actions(
				shootAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "afterShoot"), null));
	}

	/**
	 * If pendingWeapon is itself a gun, freezes on the first shoot frame without calling
	 * afterShoot. Otherwise it plays the shoot sequence that ends in afterShoot.
	 */
	public void startAirShootIdleAnimation() {
		stopAllActions();
		setAirArm(currentWeapon.type);
		readyToAct = true;

		if (isAirShootWeapon(pendingWeapon.type)) {
			setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_shoot_00.png"));
		} else {
			runAction(CCSequence.actions(shootAnimate, CCCallFunc.actionWithTarget(CCCallFunc.class, this, "afterShoot"), null));
		}
	}

	/**
	 * Re-enables touch actions and loops the plain idle animation; scratchAction's sequence ends
	 * here.
	 */
	public void startIdleAnimation() {
		readyToAct = true;
		stopAllActions();
		runAction(idleAction);
	}

	public void startIdleThrowAnimation() {
		readyToAct = true;
		stopAllActions();
		runAction(idleThrowAction);
	}

	public void startIdleTriggerAnimation() {
		readyToAct = true;
		stopAllActions();
		runAction(idleTriggerAction);
	}

	public void startVoodooAnimation() {
		readyToAct = true;
		stopAllActions();
		runAction(voodooAction);
	}

	/**
	 * Plays the voodoo animation and immediately calls explode on the current weapon, which must
	 * be a DropWeapon for the cast to succeed.
	 */
	public void startVoodooAnimationWithKill() {
		readyToAct = true;
		stopAllActions();
		runAction(voodooAction);
		((DropWeapon) currentWeapon).explode();
	}

	/**
	 * Acts only if some inventory entry of the current weapon's type has a positive count. It
	 * passes strength, angle and direction unchanged to the chosen method; ccTouchEnded supplies
	 * half the drag distance as strength and the hold time as angle.
	 */
	public void startWeapon(CGPoint target, float strength, float angle, float direction) {
		boolean hasAmmo = false;
		Iterator<Weapon> iterator = (Globals.currentWeapons.keySet()).iterator();

		while (iterator.hasNext()) {
			Weapon weapon = (Weapon) iterator.next();

			if ((weapon.type == currentWeapon.type) && (((Integer) Globals.currentWeapons.get(weapon)).intValue() > 0)) {
				hasAmmo = true;
			}
		}

		if (hasAmmo) {
			switch (currentWeapon.getType()) {
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 21:
					dropWeaponPre(target, strength, angle, direction);
					break;
				case 20:
					airSupportPre(target, strength, angle, direction);
					break;
				case 14:
					startVoodooAnimationWithKill();
					break;
				default:
					throwWeaponPre(target, strength, angle, direction);
					break;
			}
		}
	}

	/**
	 * The spawn point is boat 0's weaponSpawn shifted by the negated panning offset: weaponSpawn
	 * (100, 50) with the layer panned to x = -30 gives (130, 50). It moves left by half the sprite
	 * width when this sprite's scaleX equals the boat's sign.
	 */
	public void throwWeapon() {
		CGPoint origin = CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).weaponSpawn, CGPointExtension.ccp(-Globals.gameScene.panningLayer.position.x, 0.0F));
		CGPoint start = origin;

		if (this.scaleX() == (((Boat) Globals.boatsOnScreen.get(0)).scaleX() == 1.0F ? 1 : -1)) {
			start = CGPointExtension.ccpAdd(origin, CGPointExtension.ccp(-contentSize().width / 2.0F, 0.0F));
		}

		switch (currentWeapon.getType()) {
			case 13: 
				// Type 13 launches a RemoteWeapon and every other type a ThrowWeapon, both using
				// the values stored by the preceding *Pre call.
				RemoteWeapon.spawnAt(start, targetPoint, throwStrength, throwDirection, throwAngle, currentWeapon.getType());
				break;
			default: 
				ThrowWeapon.spawnAt(start, targetPoint, throwStrength, throwDirection, throwAngle, currentWeapon.getType());
				break;
		}

		runAction(CCSequence.actions(
				throwPostAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "selectIdleAnimation")));

		Globals.audioBundle.playSound(R.raw.fx_10_throw);
	}

	/**
	 * Stores the throw values, stops whatever is playing and plays the first three throw frames
	 * before throwWeapon spawns the projectile. The string given to CCCallFunc must match the
	 * method name throwWeapon exactly.
	 */
	public void throwWeaponPre(CGPoint target, float strength, float angle, float direction) {
		targetPoint = target;
		throwStrength = strength;
		throwAngle = angle;
		throwDirection = direction;
		stopAllActions();
		runAction(CCSequence.actions(
				throwAnimate,
				CCCallFunc.actionWithTarget(CCCallFunc.class, this, "throwWeapon")));
	}
}
