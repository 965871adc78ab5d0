/*
 * An image menu item that ignores input until it is armed, which happens half a second after
 * scheduling unless it was created armed. While pressed it animates to 1.2 times its base scale
 * and back on release, and it plays a haptic effect on activation. The base scale is saved in the
 * normal image's user data at onEnter. A scheduled run step arms the item and, for continuous
 * items, keeps activating it again while it is held.
 */
package com.hg.dynamitefishing.extra;

import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCNode;
import com.hg.dynamitefishing.Gift;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.hapticlayer.HapticLayerPlayer;
import com.hg.dynamitefishing.weapons.Weapon;

public class CCMenuItemImage extends com.hg.android.cocos2d.CCMenuItem.CCMenuItemImage {

	public Weapon weapon = null;
	public Boat boat = null;
	public Gift gift = null;

	/**
	 * Seconds since run was scheduled; once this reaches 0.5, the item is armed.
	 */
	public float elapsed = 0.0f;
	/**
	 * 1.0 while pressed and 0 otherwise. run advances it only from 1.0 upward.
	 */
	public float holdTime = 0.0f;
	public boolean armed = false;
	public boolean scaledUp = false;
	public boolean continuous = false;

	public CCMenuItemImage() {
		super();
		this.schedule("run");
	}

	public void run(float dt) {
		elapsed += dt;

		// the item only reacts after half a second
		if (elapsed >= 0.5f) {
			armed = true;
			// Non-continuous items stop the step once armed; continuous items keep it for the
			// repeats while held.
			if (!continuous)
				this.unschedule("run");
		}

		// while held, a continuous item activates again and again
		if (holdTime >= 1.0f && continuous) {
			holdTime += dt;
			// After a press sets holdTime to 1.0, the first repeat fires after 0.6 s of frames,
			// then one every 0.1 s. Repeats call the base activate, so they skip the haptic effect
			// and the scale reset.
			if (holdTime >= 1.5f && holdTime >= 1.6f) {
				holdTime = 1.5f;

				super.activate();
			}
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Stores scale * 1000 as an Integer. A scale of 0.75 becomes 750 and is restored as 0.75;
		// digits past the thousandth are dropped.
		this.normalImage().setUserData(new Integer((int) (this.scale() * 1000)));
		// Unscheduling first keeps run from being scheduled twice, since the constructor has
		// already scheduled it.
		this.unschedule("run");
		this.schedule("run");
	}

	@Override
	public void onExit() {
		super.onExit();
		this.unschedule("run");
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalImage(String normalImageName,
			String selectedImageName) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalImage(normalImageName, selectedImageName, null,
				null, null);
		return item;
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalImage(String normalImageName,
			String selectedImageName, Object target, String selector) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalImage(normalImageName, selectedImageName, null,
				target, selector);
		return item;
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalImage(String normalImageName,
			String selectedImageName, String disabledImageName) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalImage(normalImageName, selectedImageName,
				disabledImageName, null, null);
		return item;
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalImage(String normalImageName,
			String selectedImageName, String disabledImageName, Object target,
			String selector) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalImage(normalImageName, selectedImageName,
				disabledImageName, target, selector);
		return item;
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalSprite(CCNode normalSprite,
			CCNode selectedSprite) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalSprite(normalSprite, selectedSprite, null, null,
				null);
		return item;
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalSprite(CCNode normalSprite,
			CCNode selectedSprite, CCNode disabledSprite, Object target,
			String selector) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite,
				target, selector);
		return item;
	}

	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalSprite(CCNode normalSprite,
			CCNode selectedSprite, Object target, String selector) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalSprite(normalSprite, selectedSprite, null, target,
				selector);
		return item;
	}

	/**
	 * Lets the caller skip the arming delay and make the item repeat while it is held.
	 */
	public static com.hg.dynamitefishing.extra.CCMenuItemImage itemFromNormalSprite(com.hg.android.cocos2d.CCSprite normalSprite,
			com.hg.android.cocos2d.CCSprite selectedSprite, com.hg.android.cocos2d.CCSprite disabledSprite, Object target,
			String selector, boolean armed, boolean repeating) {
		com.hg.dynamitefishing.extra.CCMenuItemImage item = new com.hg.dynamitefishing.extra.CCMenuItemImage();
		item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite,
				target, selector);
	
		item.armed = armed;
		item.continuous = repeating;

		return item;
	}

	@Override
	public void activate() {
		if (isEnabled_ && armed) {

			// Stopping the running scale animation before restoring the saved scale leaves the
			// item at its base size.
			stopAllActions();

			// restore the scale stored in onEnter
			if (normalImage().userData() != null)
				this.setScale(((Integer) normalImage().userData()).intValue()/1000.0f);
			
			HapticLayerPlayer.createWithEffectId(2, 0, 0.0f).play();
			
			super.activate();
		}
	}

	@Override
	public void setIsEnabled(boolean enabled) {
		if (!enabled) {
			holdTime = 0.0f;
			// This tag is shared by the press and release scale actions, so either one can be
			// cancelled.
			this.stopActionByTag(0xc0c05002);
			scaledUp = false;
			if (normalImage().userData() != null)
				this.setScale(((Integer) normalImage().userData()).intValue()/1000.0f);
		}
		super.setIsEnabled(enabled);
	}

	@Override
	public void selected() {
		// if enabled and not scaled yet, scale up the button
		if (isEnabled_ && !scaledUp && armed) {
			super.selected();

				this.stopActionByTag(0xc0c05002);
				// Expects onEnter to have stored the base scale; a base of 1.0 grows to 1.2 over
				// 0.1 s.
				final CCAction action = CCScaleTo.actionWithDuration(
						CCScaleTo.class, 0.1f, ((Integer) normalImage().userData()).intValue()/1000.0f * 1.2f);
				action.setTag(0xc0c05002);
				this.runAction(action);

				// player has pressed the button and therefore hasn't lifted the
				// finger from the display yet
				scaledUp = true;
				
				// Starts the hold timer that run uses for the repeats of continuous items.
				holdTime = 1.0f;
		}
	}

	@Override
	public void unselected() {
		// if enabled and scaled up scale down the menu buttons/items/whatever
		if (isEnabled_ && scaledUp && armed) {
			super.unselected();
			this.stopActionByTag(0xc0c05002);
			final CCAction action = CCScaleTo.actionWithDuration(
					CCScaleTo.class, 0.1f,
					((Integer) normalImage().userData()).intValue()/1000.0f);
			action.setTag(0xc0c05002);
			this.runAction(action);
			scaledUp = false;
			holdTime = 0.0f;
		}
	}
}
