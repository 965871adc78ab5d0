/*
 * Builds the in-game HUD: a clock button whose two hands turn continuously, a card button in the
 * bottom-right corner showing the selected weapon, and a hand of weapon cards built from
 * Globals.currentWeapons. Tapping the card button runs showWeapons, which rebuilds the cards and
 * fans them out; tapping a card runs selectWeapons, which equips the weapon on the first boat's
 * redFistman and calls fadeOutWeapons to slide the cards back below the screen and refresh the
 * card button through updateCardhand. cardsOpen and showPending coordinate these steps:
 * reorderCards folds an open hand and fadeOutWeaponsFinished reopens it once the fold animation
 * ends. With cheats enabled a cursor and button sprites are added, and update shows or hides the
 * cursor as a hardware keyboard or navigation device appears or disappears.
 */
package com.hg.dynamitefishing.ui;

import LogFormatter.AchievementKeyBuilder;

import android.content.res.Configuration;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseBackOut;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCRotateBy;
import com.hg.android.cocos2d.CCActionInterval.CCRotateTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Redneck;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;

public class HudLayer extends CCLayer {
	/**
	 * Card menu items in display order; each is also a child of cardMenu. The list is raw, so
	 * loops cast it to CCMenuItemImage.
	 */
	public ArrayList cards = new ArrayList();

	/**
	 * Starts at -1 so the first update always sees a change from any configuration value.
	 */
	private int lastKeyboardState = -1;
	private int lastNavigationState = -1;

	public CCMenu cardMenu;
	/**
	 * Shared frame sprites; cards alternate between the two by their index parity.
	 */
	CCSprite evenCardFrame;
	CCSprite oddCardFrame;

	/** the clock button and its hands */
	public CCMenuItemImage clockButton;
	CCSprite minuteHand;
	CCSprite secondHand;
	public CCMenuItemImage cardButton;
	public CCMenuItemImage selectedCard;
	public Cursor cursor;
	public CCSprite startButton;
	public CCSprite triangleButton;

	public boolean cardsOpen = false;
	public boolean cardsFanned = false;
	public boolean showPending = false;

	public HudLayer() {
		super();
	}

	/**
	 * The frame is chosen from cards.size() before the new card is added, so the first, third,
	 * fifth card get the even frame. The count label reads Globals.currentWeapons and shows 0 when
	 * the weapon has no entry; tapping the card calls selectWeapons.
	 */
	public CCMenuItemImage createCard(Weapon weapon) {
		// the outer part, the card frame
		CCMenuItemImage newCard = CCMenuItemImage.itemFromNormalSprite(
				this.cards.size() % 2 == 0 ? evenCardFrame : oddCardFrame, this.cards.size() % 2 == 0 ? evenCardFrame : oddCardFrame,
				this, "selectWeapons");
		newCard.weapon = weapon;

		// the weapon icon on the card
		final CCSprite icon = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(newCard.weapon.iconName + ".png"));
		icon.setPosition(newCard.contentSize().width / 2, newCard.contentSize().height / 2);
		icon.setAnchorPoint(0.5f, 0.5f);
		newCard.addChild(icon);

		// the number of items on the card
		CCSprite count = CCLabel.labelWithString(AchievementKeyBuilder.build("", Globals.currentWeapons.get(weapon) != null ? Globals.currentWeapons.get(weapon) : 0),
				Globals.titleTypeface, 15);
		count.setColor(CCTypes.ccc3(0, 0, 0));
		count.setAnchorPoint(0.5f, 0f);
		// Count label sits bottom-centred, 4 scaled units above the card's lower edge.
		count.setPosition(newCard.contentSize().width / 2, 4.0f * ResHandler.aspectScaleY);

		newCard.addChild(count);

		return newCard;
	}

	@Override
	public void init() {
		super.init();

		CCSprite r = SpriteFrameSprites.spriteWithFrameName("clock.png");
		// Tapping the clock goes to the game scene's onBackKey handler.
		clockButton = CCMenuItemImage.itemFromNormalSprite(r, r, Globals.gameScene, "onBackKey");
		clockButton.setAnchorPoint(0.0f, 0.0f);
		clockButton.setPosition(0.0f, 0.0f);
		clockButton.setScale(0.8f);

		// setup the clock to represent a 1/2 game day
		float hoursAhead = Globals.gameHour > 12 ? Globals.gameHour - 12 : Globals.gameHour;

		secondHand = SpriteFrameSprites.spriteWithFrameName("watchhand_00.png");
		secondHand.setAnchorPoint(0.5f, 0.0f);
		secondHand.setPosition(clockButton.contentSize().width / 2.0f, clockButton.contentSize().height / 2.0f);
		// The starting angle is hourTime / 25 of a full turn, e.g. hourTime 12.5 gives 180
		// degrees, matching the 25-second full turn below.
		secondHand.setRotation(Globals.hourTime / 25.0f * 360.0f);
		// the rotate by action for the hand
		CCRotateBy rotateByAction = CCRotateBy.actionWithDuration(CCRotateBy.class, 25.0f, 360.0f);
		secondHand.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, rotateByAction));
		clockButton.addChild(secondHand, 10);

		minuteHand = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("watchhand_01.png"));
		minuteHand.setAnchorPoint(0.5f, 0.0f);
		minuteHand.setPosition(clockButton.contentSize().width / 2.0f, clockButton.contentSize().height / 2.0f);
		// Hour and fraction over 12 of a turn, e.g. hoursAhead 3 with hourTime 12.5 gives 3.5 / 12
		// * 360 = 105 degrees; its 300-second turn equals twelve turns of the second hand.
		minuteHand.setRotation((Globals.hourTime / 25.0f + (hoursAhead)) / 12.0f * 360.0f);
		// the rotate by action for the hand
		CCRotateBy hourLonge = CCRotateBy.actionWithDuration(CCRotateBy.class, 300.0f, 360.0f);
		minuteHand.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, hourLonge));
		clockButton.addChild(minuteHand, 10);

		// the cardhand button

		// set the default card positions
		cardsOpen = false;

		selectedCard = null;

		// setup the card frames
		evenCardFrame = SpriteFrameSprites.spriteWithFrameName("hud_card_01.png");

		oddCardFrame = SpriteFrameSprites.spriteWithFrameName("hud_card_02.png");

		// Initial card button; updateCardhand later replaces it with a new item that shows a copy
		// of the selected card.
		cardButton = CCMenuItemImage.itemFromNormalSprite(evenCardFrame, evenCardFrame, this, "showWeapons");

		oddCardFrame.setAnchorPoint(0.5f, 0.0f);
		cardButton.addChild(oddCardFrame, 1);

		cardButton.setAnchorPoint(0.5f, 0.0f);

		cardButton.setPosition(CGGeometry.CGPointMake(Globals.screenSize.width - ResHandler.getScaledValue(20), ResHandler.getScaledValue(10)));

		// The clock and the card button are the menu's first two children; cards added by
		// addWeapon follow them.
		cardMenu = CCMenu.menuWithItems(new CCMenuItem[] { clockButton, cardButton, null });
		cardMenu.setPosition(CGGeometry.CGPointZero);
		cardMenu.setIsTouchEnabled(true);
		addChild(cardMenu);

		// create an instance for every weapon type
		Globals.sortCurrentWeapons();
		int index = 0;
		for (Weapon w : Globals.currentWeapons.keySet()) {
			// add the selected weapon to the card deck
			if (index == 0 && selectedCard == null) {
				selectedCard = addWeapon(w);
			} else {
				addWeapon(w);
			}
			index++;
		}

		// the update loop
		schedule("update");

		if (Config.cheatsEnabled) {
			// the cursor
			cursor = new Cursor();
			cursor = Cursor.spriteWithSpriteFrameName("cursor.png");

			cursor.setMenu(cardMenu);
			// Index 2 comes after the clock and the card button, i.e. the first weapon card.
			cursor.selectMenuElement(2);
			this.addChild(cursor, 101);

			this.startButton = CCSprite.spriteWithSpriteFrameName("psx_start.png");
			this.startButton.setAnchorPoint(0, 0);
			this.startButton.setScale(0.6f);
			this.startButton.setPosition(30.0f * ResHandler.aspectScaleX, 5.0f * ResHandler.aspectScaleY);
			this.addChild(this.startButton, 100);

			this.triangleButton = CCSprite.spriteWithSpriteFrameName("psx_triangle.png");
			this.triangleButton.setAnchorPoint(1, 0);
			this.triangleButton.setScale(0.5f);
			this.triangleButton.setPosition(Globals.screenSize.width - (this.cardButton.contentSize().width * 0.8f), 5.0f * ResHandler.aspectScaleY);
			this.addChild(this.triangleButton, 100);
		}
	}

	/**
	 * The new card is parked off-screen at the bottom centre until showWeapons fans it out;
	 * cardMenu must already exist.
	 */
	public CCMenuItemImage addWeapon(Weapon weapon) {
		CCMenuItemImage newCard = createCard(weapon);

		// set position and add card
		newCard.setPosition(Globals.getScreenW2(), ResHandler.getScaledValue(-50.0f));
		cards.add(newCard);
		cardMenu.addChild(newCard);
		return newCard;
	}

	@Override
	public void cleanup() {
		// Stops the update loop and other selectors before the base cleanup runs.
		this.unscheduleUpdate();
		this.unscheduleAllSelectors();

		super.cleanup();
	}

	public void fadeOutWeapons(CCMenuItemImage card) {
		if (Config.cheatsEnabled) {
			this.cursor.setVisible(false);
		}
		// The tutorial flag is set only if the cards have been fanned out at least once.
		if (Globals.tutorialLevelDone && Globals.gameScene.tutorialStage == 4 && Globals.gameScene.startedInTutorial && cardsFanned) {
			Globals.gameScene.tutorialWaiting = true;
		}

		// update cardhand
		updateCardhand(card);

		float rotation_value = 5.0f;
		// All cards turn to the same angle while sliding back, e.g. 4 cards give 5 * 4 / 2 - 2.5 =
		// 7.5 degrees.
		float target_rotation = (rotation_value * cards.size() / 2) - (rotation_value / 2);

		for (CCMenuItemImage curCard : (ArrayList<CCMenuItemImage>) cards) {
			// stop all actions
			curCard.stopAllActions();
			CCFiniteTimeAction a = CCEaseBackOut
					.actionWithAction(CCEaseBackOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f, CGGeometry.CGPointMake(Globals.getScreenW2(), ResHandler.getScaledValue(-50.0f))));
			// Every card's move ends with fadeOutWeaponsFinished; the first call clears
			// showPending, so the later ones do nothing.
			a = CCSequence.actions(a, CCCallFunc.actionWithTarget(CCCallFunc.class, this, "fadeOutWeaponsFinished"));
			curCard.runAction((CCFiniteTimeAction) a);

			// target rotation
			curCard.runAction(CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCRotateTo.actionWithDuration(CCRotateTo.class, 0.5f,
					target_rotation)));

			// reset opacity
			curCard.setOpacity(255);
		}
		// Set at once, before the slide animations finish.
		this.cardsOpen = false;
	}

	public void fadeOutWeaponsFinished() {
		if (this.showPending) {
			this.showPending = false;
			showWeapons();
		}
	}

	/**
	 * Starts from the first boat's current weapon and swaps in the currentWeapons key of the same
	 * type so the count lookup uses that key. Returns its type if it still has items, otherwise
	 * the first type in key order with a positive count, or -1 when all counts are zero.
	 */
	public int nextWeapon() {
		// the weapon of the current weapon type
		Weapon nextWeapon = ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon;
		for (Weapon w : Globals.currentWeapons.keySet()) {
			if (w.type == nextWeapon.type) {
				nextWeapon = w;
			}
		}

		if (Globals.currentWeapons.containsKey(nextWeapon) && Globals.currentWeapons.get(nextWeapon) > 0)
			return nextWeapon.getType();

		// traverse the cardlist to find a valid weapon
		for (Weapon w : Globals.currentWeapons.keySet()) {
			if (Globals.currentWeapons.get(w) > 0) {
				return w.type;
			}
		}

		// we really don't have any weapons...
		return -1;
	}

	/**
	 * Pauses both hands' rotation; resumeClock restarts them from the same angles.
	 */
	public void pauseClock() {
		this.secondHand.pauseSchedulerAndActions();
		this.minuteHand.pauseSchedulerAndActions();
	}

	/**
	 * An open hand is folded by showWeapons and, with showPending set, reopened with fresh cards
	 * when the fold ends; a closed hand is left alone.
	 */
	public void reorderCards() {
		if (this.cardsOpen) {
			this.showPending = true;
			showWeapons();
		}
	}

	public void resumeClock() {
		this.secondHand.resumeSchedulerAndActions();
		this.minuteHand.resumeSchedulerAndActions();
	}

	/**
	 * sender is the tapped card; the old weapon is deselected before the new type is set, and
	 * air-shoot weapons are also stored as pendingWeapon.
	 */
	public void selectWeapons(Object sender) {

		((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon.deselect();
		((Boat) Globals.boatsOnScreen.get(0)).redFistman.setCurWeapon(((CCMenuItemImage) sender).weapon.type);

		if (Redneck.isAirShootWeapon(((CCMenuItemImage) sender).weapon.type)) {
			((Boat) Globals.boatsOnScreen.get(0)).redFistman.pendingWeapon = ((CCMenuItemImage) sender).weapon;
		}

		Weapon.startRedneckIdleAnimation(((CCMenuItemImage) sender).weapon.type);

		fadeOutWeapons((CCMenuItemImage) sender);
	}

	/**
	 * Acts as a toggle: an open hand is folded instead. When the layer or card button is hidden,
	 * or no weapons exist, only cardsOpen is cleared.
	 */
	public void showWeapons() {
		if (this.visible() && this.cardButton.visible() && Globals.currentWeapons.isEmpty() == false) {

			// have to fade out instead
			if (this.cardsOpen) {
				fadeOutWeapons(this.selectedCard);
				return;
			}

			if (Config.cheatsEnabled) {
				this.cursor.selectMenuElement(1);

				this.cursor.setVisible(true);
			}

			/** clear cards */
			for (int i = cards.size() - 1; i >= 0; i--) {
				CCNode n = (CCNode) cards.get(i);
				n.unscheduleAllSelectors();
				cards.remove(n);
				cardMenu.removeChild(n, true);
				n.removeAllChildrenWithCleanup(true);
			}
			cardMenu.removeAllChildrenWithCleanup(false);
			cardMenu.addChild(clockButton);
			cards.clear();

			// create an instance for every weapon type
			Globals.sortCurrentWeapons();
			int index = 0;
			for (Weapon w : Globals.currentWeapons.keySet()) {
				// add the weapon to the card deck
				if (Globals.currentWeapons.get(w) > 0) {
					if (index == 0 && selectedCard == null) {
						selectedCard = addWeapon(w);
					} else {
						addWeapon(w);
					}
					index++;
				}
			}

			this.updateCardhand(selectedCard);

			// some more fanning action if there are less cards then
			// normal
			float xOffset = ResHandler.getScaledValue(45.0f + Math.max(4.0f - (float) cards.size(), 0f) * 10f);
			float rotation_value = 5.0f;
			float target_rotation = (rotation_value * cards.size() / 2) - (rotation_value / 2);
			// Start values centre the fan, e.g. 3 cards with xOffset 55 give x 55, 0, -55, y
			// offsets 20, 0, 20 and angles 5, 0, -5, so the outer cards sit lower and tilt
			// outward.
			float cur_x = (xOffset * cards.size() / 2) - (xOffset / 2);
			float cur_y = (-20 * cards.size() / 2) - (-20 / 2);

			for (CCMenuItemImage curCard : (ArrayList<CCMenuItemImage>) cards) {
				// stop all actions
				curCard.stopAllActions();
				// fan out the cards
				CCFiniteTimeAction a = CCEaseBackOut
						.actionWithAction(CCEaseBackOut.class, CCMoveTo.actionWithDuration(CCMoveTo.class, 0.5f,
								CGGeometry.CGPointMake(Globals.getScreenW2() + ResHandler.getScaledValue(cur_x), (Globals.getScreenH() * 3f / 4f)
										- (ResHandler.getScaledValue(Math.abs(cur_y))))));

				curCard.runAction((CCFiniteTimeAction) a);

				// target rotation
				curCard.runAction(CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCRotateTo.actionWithDuration(CCRotateTo.class, 0.5f,
						target_rotation)));

				// fade in
				curCard.setOpacity(255);

				// Puts the cursor on the card it has selected, a quarter of the card width to the
				// right plus the cursor's own offsets.
				if (Config.cheatsEnabled && curCard == this.cursor.getMenu().children().get(this.cursor.selectedIndex)) {
					this.cursor.setPosition(CGPointExtension.ccpAdd(
							CGPointExtension.ccp(Globals.getScreenW2() + ResHandler.getScaledValue(cur_x), (Globals.getScreenH() * 3f / 4f)
									- (ResHandler.getScaledValue(Math.abs(cur_y)))), CGPointExtension.ccp(((CCNode) this.cardMenu.children()
									.get(this.cursor.selectedIndex)).contentSize().width  /4.0f + this.cursor.offsetX, this.cursor.offsetY)));
				}

				// rotation and position of the next card
				target_rotation -= rotation_value;
				cur_x += -xOffset;
				cur_y += 20;
			}

			this.cardsOpen = true;
			// cardsFanned stays true from here on; fadeOutWeapons reads it for the tutorial.
			this.cardsFanned = true;

			if (Globals.tutorialLevelDone && Globals.gameScene.tutorialStage == 4 && Globals.gameScene.startedInTutorial) {
				Globals.gameScene.tutArrowLeft.setVisible(false);
				Globals.gameScene.tutArrowRight.setVisible(false);
			}

		} else {
			this.cardsOpen = false;
		}
	}

	@Override
	public void update(float dt) {
		// Only cheat mode with a created cursor tracks input devices.
		if (Config.cheatsEnabled == false)
			return;

		if (this.cursor == null)
			return;

		int keyboardState = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
		int navigationState = Main.getInstance().getResources().getConfiguration().navigationHidden;

		// if the state of the connected keyboard was changed
		if (keyboardState != this.lastKeyboardState || navigationState != this.lastNavigationState) {

			// A keyboard or navigation device that just appeared shows the cursor only while the
			// cards are open; one that just hid hides it. Any other change returns without storing
			// the new states, so the same check repeats next frame.
			if (keyboardState != this.lastKeyboardState && keyboardState == Configuration.HARDKEYBOARDHIDDEN_NO
					|| navigationState != this.lastNavigationState && navigationState == Configuration.NAVIGATIONHIDDEN_NO) {

				// if we are in the cardhand and saw the new state, show the
				// mouse pointer
				if (this.cardsOpen)
					this.cursor.setVisible(true);
			} else if (keyboardState != this.lastKeyboardState && keyboardState == Configuration.HARDKEYBOARDHIDDEN_YES
					|| navigationState != this.lastNavigationState && navigationState == Configuration.NAVIGATIONHIDDEN_YES) {
				// hide mouse pointer
				this.cursor.setVisible(false);
			} else {
				return;
			}

			this.lastKeyboardState = keyboardState;
			this.lastNavigationState = navigationState;

		}
	}

	public void updateCardhand() {
		// Redraws the card button from the current selectedCard, which must not be null.
		updateCardhand(selectedCard);
	}

	/**
	 * update the cardhand with the given menu item's sprite and make it the selected
	 * card
	 * 
	 * @param weaponType
	 *            -- the type constant of the card that will be visualized in the cardhand
	 *            button
	 */
	public void updateCardhand(int weaponType) {
		// update cardhand
		for (CCMenuItemImage n : (ArrayList<CCMenuItemImage>) Globals.gameScene.hud.cards) {
			// Searches the game scene's hud card list rather than this layer's; the first matching
			// card is used, and nothing changes if none matches.
			if (n.weapon.type == weaponType) {
				Globals.gameScene.hud.updateCardhand(n);
				break;
			}
		}
	}

	/**
	 * update the cardhand with the given menu item's sprite and
	 * make it the selected card
	 * 
	 * @param card
	 *            -- the card that will be visualized in the cardhand button
	 */
	public void updateCardhand(CCMenuItemImage card) {
		// card must not be null. The old button leaves the menu and loses its children, and a new
		// button built on the even frame gets a fresh copy of the card, anchored to the
		// bottom-right corner 5 scaled units from both edges.
		selectedCard = card;
		cardMenu.removeChild(cardButton, true);

		final CCNode newCard = createCard(card.weapon);

		cardButton.removeAllChildrenWithCleanup(true);

		// setup the card frames
		cardButton = CCMenuItemImage.itemFromNormalSprite(evenCardFrame, evenCardFrame, this, "showWeapons");

		newCard.setAnchorPoint(0, 0);
		newCard.setPosition(0,0);
		cardButton.addChild(newCard, 1);
		cardButton.setAnchorPoint(1f, 0f);

		cardButton.setPosition(CGGeometry.CGPointMake(Globals.screenSize.width - ResHandler.getScaledValue(5), ResHandler.getScaledValue(5)));

		cardMenu.addChild(cardButton);
	}

}
