/*
 * Shows a short-lived text banner made of a background sprite and a separate label. The label is
 * added to a container node, not to the sprite, so position, rotation, visibility and cleanup are
 * copied onto it by hand. The spawn factories set the font size and container before
 * initialisation, and init builds the hidden label at screen centre. Each showString call resets
 * state, can hang icons under the label, hides the popup and queues delay, showAction, delay and
 * hideAction on the sprite. showAction pops both nodes in with an overshoot sized to the text;
 * hideAction shrinks them and then hides them.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCLabel;

public class Popup extends CCSprite {

	/**
	 * Icons hung under the label; they are kept so the next showString can remove them by tag.
	 */
	CCSprite leftIcon, rightIcon;
	CCLabel label;
	String text;
	int fontSize;
	/**
	 * Name of a method that afterCallFunction invokes on container; null or empty means no
	 * callback.
	 */
	String callbackName;
	/**
	 * Node that owns the label; the label is its child at z 30 and is not a child of this sprite.
	 */
	CCNode container;
	
	public static Popup spawn(int fontSize) {
		return Popup.spawn(fontSize, Globals.gameScene);
	}
	
	public static Popup spawn(int fontSize, CCNode container) {
		
		Popup p = new Popup();
		// fontSize and container must be set before initialisation, because init reads both to
		// build the label and add it to the container.
		p.fontSize = fontSize;
		p.container = container;

		p.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("spree_bg.png"));
		
		return p;
	}

	public static Popup spawn(CCNode container) {
		return Popup.spawn(Globals.popupFontSize, container);
	}

	public static Popup spawn() {
		return Popup.spawn(Globals.popupFontSize, Globals.gameScene);
	}

	public void setString(String text) {
		
		// The text is kept for showAction's width calculation; label must already exist, so this
		// works only after init.
		this.text = text;
		label.setString(text);

	}
	
	@Override
	public void setPosition(float x, float y) {
		
		super.setPosition(x, y);
		// init calls setPosition before it creates the label, so label can still be null here.
		if (label != null) {
			this.label.setPosition(x, y);
		}
		
	}
	
	@Override
	public void setRotation(float r) {
		
		super.setRotation(r);
		this.label.setRotation(r);

	}
	
	public void showAction() {
		
		// Returning when already visible avoids restarting the pop-in; showString calls hide first
		// so that this guard passes.
		if (this.visible()) {
			return;
		}
		
		this.show();
		// Both nodes start at zero scale so the sequences below grow them from nothing.
		this.setScale(0);
		this.label.setScale(0);
	
		float overflowFactorY = 1;
		float justificationFactorX;
		
		// A solved quest popup holds two lines, and only the longer one counts, e.g. "abcd\nef"
		// has length 7 and break 4, giving max(4, 3) / 7 ≈ 0.57. Quest popups allow 70% of the
		// background width for text, other popups 64%.
		if (this instanceof QuestPopup) {
			if (((QuestPopup) this).solved) {
				
				// only the longer of the two lines counts towards the width
				int breakIndex = this.text.indexOf("\n");
				overflowFactorY = (float) Math.max(breakIndex, this.text.length() - breakIndex) / this.text.length();
				
			}
			justificationFactorX = 0.7f;
		} else {
			justificationFactorX = 0.64f;
		}
		
		// Ratio of effective label width to usable background width, e.g. a label 128 wide on a
		// 200-wide background with factor 0.64 gives 1.0. Only the vertical factor is clamped to
		// 1, so long text keeps widening the background horizontally.
		float overflowFactorX = this.label.contentSize().width * overflowFactorY / (this.contentSize().width * justificationFactorX);
		float clampedOverflowFactor = overflowFactorX;
		if (clampedOverflowFactor >= 1) {
			clampedOverflowFactor = 1;
		}
		
		// The background overshoots and then settles: a ratio of 1 scales it to (1.4, 1.5) in 0.3
		// s, then to (1.3, 1.2) in 0.1 s; a ratio of 0.5 gives (0.9, 1.0), then (0.8, 0.7).
		this.runAction(CCActionInterval.CCSequence.actions(
				CCActionEase.actionWithAction(CCEaseSineInOut.class,
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class,
								0.3f,
								0.4f + overflowFactorX,
								0.5f + clampedOverflowFactor)
						),
				CCActionEase.actionWithAction(CCEaseSineInOut.class,
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class,
								0.1f,
								0.3f + overflowFactorX,
								0.2f + clampedOverflowFactor)
						),
				null
				)
				);

		// The label runs its own timed copy of the pop because it is not a child of this sprite
		// and would not inherit its scale.
		this.label.runAction(CCActionInterval.CCSequence.actions(
				CCActionEase.actionWithAction(CCEaseSineInOut.class,
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class,
								0.3f,
								1.25f,
								1.25f)
						),
				CCActionEase.actionWithAction(CCEaseSineInOut.class,
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class,
								0.1f,
								1,
								1)
						),
				null
				)
				);
	
	}


	
	public void hideAction() {
		
		// hide runs only after the 0.3 s shrink, so the nodes vanish once they reach zero scale.
		CCCallFunc hide = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hide");
		this.runAction(CCActionInterval.CCSequence.actions(
				CCActionEase.actionWithAction(CCEaseSineInOut.class,
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class,
								0.3f,
								0,
								0)
						),
				hide,
				null
				)
				);
		this.label.runAction(CCActionEase.actionWithAction(CCEaseSineInOut.class,
										CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class,
												0.3f,
												0,
												0)
										)
								);
		// The callback fires immediately, not when the shrink finishes.
		this.afterCallFunction();

	}
	
	public void afterCallFunction() {
		
		if (this.callbackName != null && !this.callbackName.equals("")) {
			// CCCallFunc invokes the method on the container by name, so callbackName must match a
			// method there.
			this.container.runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, this.container, this.callbackName));
		}
		
	}
	
	public void show() {
		
		this.setVisible(true);
		this.label.setVisible(true);
		
	}
	
	public void hide() {
		
		// Rotation is reset so the popup is upright the next time it shows.
		this.setRotation(0);
		this.setVisible(false);
		this.label.setVisible(false);
	}

	@Override
	public void init() {
		
		super.init();

		// Centres the popup on screen; the label takes the same position once it is created.
		this.setPosition(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
		this.setVisible(false);
		this.text = " ";
		this.label = CCLabel.labelWithString(this.text, Globals.activeTypeface, this.fontSize);
		this.label.setPosition(this.position);
		this.label.setVisible(false);
		this.container.addChild(this.label, 30);
		
	}
	
	@Override
	public void cleanup() {
		
		// The label lives in the container, so it has to be removed there explicitly, or it would
		// stay on screen after this sprite is cleaned up.
		this.container.removeChild(this.label, true);
		super.cleanup();
		
	}
	
	/**
	 * Pulses the label and background forever between a reddish tint and white, 0.5 s each way,
	 * until showString stops all actions and resets the colour.
	 */
	public void blink() {
		
		final float p = 0.5f;
		
		CCEaseSineInOut outTint = (CCEaseSineInOut) CCActionEase.actionWithAction(
									CCEaseSineInOut.class,
									CCActionInterval.CCTintTo.actionWithDuration(
											CCActionInterval.CCTintTo.class,
											p,
											150,
											100,
											100)
									);
		
		CCEaseSineInOut inTint = (CCEaseSineInOut) CCActionEase.actionWithAction(
									CCEaseSineInOut.class,
									CCActionInterval.CCTintTo.actionWithDuration(
											CCActionInterval.CCTintTo.class,
											p,
											255,
											255,
											255)
									);
		
		this.label.runAction(
				CCRepeatForever.actionWithAction(CCRepeatForever.class,
						CCActionInterval.CCSequence.actions(
								outTint,
								inTint,
								null
								)
						));
		// The background gets copies because one action instance cannot run on two nodes at once.
		this.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
				CCActionInterval.CCSequence.actions(
						((CCEaseSineInOut) outTint.copy()),
						((CCEaseSineInOut) inTint.copy()),
						null
						)
				));
		
	}
	
	public void showString(String s, float hideDelay) {
	
		// No show delay, callback or icons; empty icon names fail the .png check, so any existing
		// icons are removed.
		this.showString(0, s, hideDelay, "", "", "");
		
	}

	/**
	 * Two-line variant that shows at once; it keeps callbackName and any icons from the previous
	 * call.
	 */
	public void showString(String top, String bottom, float hideDelay) {
		
		this.setRotation(0);
		this.setString(top + "\n" + bottom);
		this.stopAllActions();
		this.label.stopAllActions();
		this.label.setColor(CCTypes.ccc3(255, 255, 255));
		this.setColor(CCTypes.ccc3(255, 255, 255));
		
		this.hide();
		
		CCCallFunc show = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showAction");
		CCCallFunc hide = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideAction");

		
		this.runAction(CCActionInterval.CCSequence.actions(
				show,
				CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, hideDelay),
				hide,
				null
				)
				);
		
	}

	
	public void showString(String s, float hideDelay, String callbackName) {
	
		this.showString(0, s, hideDelay, callbackName, "", "");
		
	}

	public void showString(float showDelay, String s, float hideDelay) {
		
		this.showString(showDelay, s, hideDelay, "", "", "");

	}

	public void showString(float showDelay, String s, float hideDelay, String callbackName) {
	
		this.showString(showDelay, s, hideDelay, callbackName, "", "");
		
	}

	public void showString(float showDelay, String s, float hideDelay, String callbackName,
			String leftIconName, String rightIconName) {
		
		this.setRotation(0);
		this.setString(s);
		// Stopping actions cancels any pending show/hide sequence or blink, and the colour resets
		// undo a blink tint.
		this.stopAllActions();
		this.label.stopAllActions();
		this.label.setColor(CCTypes.ccc3(255, 255, 255));
		this.setColor(CCTypes.ccc3(255, 255, 255));
		
		this.callbackName = callbackName;
		
		// setup a left icon
		if (leftIconName.endsWith(".png")) {

			// A name ending in .png installs a new icon; any old icon is first removed from the
			// label by tag 13371.
			if (this.leftIcon != null) {
				this.label.removeChildByTag(13371, true);		
			}

			this.leftIcon = SpriteFrameSprites.spriteWithFrameName(leftIconName);
			this.leftIcon.setAnchorPoint(0.5f, 1);
			this.leftIcon.setScale(0.5f);
			// Anchored by its top centre at the label's horizontal middle and local y 0, so the
			// icon hangs centred below the text.
			this.leftIcon.setPosition(this.label.contentSize().width / 2, 0);
			this.leftIcon.setVisible(true);
			this.label.addChild(this.leftIcon, 10, 13371);
			
		} else {

			if (this.leftIcon != null) {
				this.label.removeChildByTag(13371, true);		
			}

			this.leftIcon = null;
		
		}

		// setup a right icon
		if (rightIconName.endsWith(".png")) {

			if (this.rightIcon != null) {
				this.label.removeChildByTag(13372, true);		
			}

			this.rightIcon = SpriteFrameSprites.spriteWithFrameName(rightIconName);
			// The right icon is anchored by its top-left corner, starting at the label's centre.
			this.rightIcon.setAnchorPoint(0, 1);
			this.rightIcon.setScale(0.5f);
			this.rightIcon.setPosition(this.label.contentSize().width / 2, 0);

			// When both icons are present the left one re-anchors by its top-right corner, so the
			// two sit side by side and meet at the label's centre.
			if (this.leftIcon != null) {
				this.leftIcon.setAnchorPoint(1, 1);
			}

			this.rightIcon.setVisible(true);
			this.label.addChild(this.rightIcon, 10, 13372);

			
		} else {
			
			if (this.rightIcon != null) {
				this.label.removeChildByTag(13372, true);		
			}

			this.rightIcon = null;
		
		}
		
		// Hiding first lets the visible() guard in showAction pass even if the popup is showing
		// now.
		this.hide();
		
		CCCallFunc show = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showAction");
		CCCallFunc hide = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideAction");

		
		// Timeline: wait showDelay, pop in, wait hideDelay, then shrink and fire the callback.
		this.runAction(CCActionInterval.CCSequence.actions(
				CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, showDelay),
				show,
				CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, hideDelay),
				hide,
				null
				)
				);

	}

}
