/*
 * Runs the gift shop scene. The player buys gifts from a set of five per progress stage, and each
 * purchase is recorded and may unlock the next stage. init builds the fixed panels, then
 * createBubbles places one clickable bubble for each gift of the current stage that the player
 * does not own yet. Tapping a bubble calls start, which opens a price popup; cancel closes it, and
 * ok charges the money, records the gift and opens a diary entry whose callback hideDiary rebuilds
 * the bubbles. Popups register okSelector/backSelector callbacks that ccKeyUp and onBackKey
 * consume first, and inputLocked freezes cursor navigation while a popup, box or diary is open. A
 * bank request only sets a flag, and update then performs the scene change.
 */
package com.hg.dynamitefishing.scenes;

import app.scene.LabelColorizer;
import app.scene.ScaledSpriteFactory;
import app.scene.SpriteLayout;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCBlink;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Gift;
import com.hg.dynamitefishing.GiftConfig;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.Diary;
import com.hg.dynamitefishing.ui.TextBox;

public class RoseScene extends CCScene {
	/**
	 * Suffix appended to every amount drawn with a CCLabelAtlas in this scene: the price tags, the
	 * popup price and the money counter.
	 */
	private static final String DOLLAR_SIGN = ";";
	/**
	 * Border margin handed to the info text box in init.
	 */
	private static final float MARGIN_TO_BORDER = 55.0f;

	/**
	 * Does nothing; scene() calls init() after construction, and every node is built there.
	 */
	public RoseScene() {
	}

	/**
	 * Last seen Configuration.hardKeyboardHidden value. -1 matches no real state, so the first
	 * update with a cursor counts as a change.
	 */
	private int lastHardKeyboardHidden = -1;
	private int lastNavigationHidden = -1;
	/**
	 * Pending callback for the centre key: ccKeyUp runs okSelector on okTarget when it is
	 * non-empty. An empty string means nothing is pending.
	 */
	Object okTarget = null;
	String okSelector = "";
	/**
	 * Pending callback for the back key, consumed by onBackKey. Both selectors are cleared
	 * together whenever either fires, so one popup never gets two callbacks.
	 */
	Object backTarget = null;
	String backSelector = "";
	TextBox infoBox;
	Diary diaryPanel;
	CCSprite roseBackground;
	CCSprite thinkBubble;
	CCSprite giftButtonSprite;
	CCSprite popupSprite;
	CCSprite priceTagFirst;
	CCSprite priceTagSecond;
	CCSprite priceTagThird;
	CCSprite priceTagFourth;
	CCSprite priceTagFifth;
	CCLayer.CCLayerColor dimOverlay;
	boolean inputLocked; // blocks cursor navigation while a popup is open
	CCMenu boxMenu;
	CCMenu giftMenu;
	CCMenu diaryMenu;
	CCMenu mainMenu;
	CCMenu popupMenu;
	Cursor cursor;
	/**
	 * Gift shown in the open popup. ok() charges and records this gift, and hideDiary reassigns it
	 * to the final gift.
	 */
	Gift selectedGift;
	/**
	 * Money counter; createCurMoney removes the previous label before adding its replacement.
	 */
	CCLabelAtlas moneyLabel;

	/**
	 * Handles a released hardware key.
	 */
	@Override
	public void ccKeyUp(KeyEvent event, int keyCode) {
		// Keys are acted on when released; ccKeyDown only swallows the press.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// An open popup, box or diary has registered a callback, and that callback takes
			// priority over the cursor.
			if (!okSelector.equals("")) {
				String selector = okSelector;
				// The selectors are cleared before the call is scheduled, so a second press before
				// the action runs finds nothing to fire.
				okSelector = "";
				backSelector = "";
				// The callback runs when the action manager steps this CCCallFunc on the scene,
				// not inside the key handler itself.
				runAction(CCActionInstant.CCCallFunc.actionWithTarget(
						CCActionInstant.CCCallFunc.class, okTarget, selector));
			} else {
				if (this.cursor != null) {
					// With nothing pending, the centre key activates the cursor's highlighted
					// item. The cursor only exists when Config.cheatsEnabled.
					cursor.klickSelected();
				}
			}
			break;
		case KeyEvent.KEYCODE_BUTTON_Y:
			// This only sets a flag; update performs the scene change.
			goToBank();
			break;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_BUTTON_Z:
			onBackKey();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// inputLocked stops the cursor moving between gifts while a popup, box or diary is
			// open.
			if (!inputLocked && this.cursor != null) {
				this.cursor.prevMenuElement();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!inputLocked && this.cursor != null) {
				this.cursor.nextMenuElement();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the think bubble, the back/bank menu and one gift button per unowned gift of the
	 * current stage. Gift i of stage p is read at index p*5+i of GiftConfig's list; for example,
	 * progress 2 reads indices 10 to 14. hideDiary calls this again after a purchase, so every
	 * field set here is overwritten on each call.
	 */
	public void createBubbles() {
		thinkBubble = (CCSprite) CCSprite
				.spriteWithSpriteFrameName("think_bubble_01.png");
		thinkBubble.setAnchorPoint(0.5f, 0.5f);
		thinkBubble.setPosition(ResHandler.aspectScaleX * 150,
				ResHandler.aspectScaleY * 85);
		addChild(thinkBubble, 10);
		giftButtonSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName(
						"think_bubble_02.png"));

		// Back button, anchored at its bottom-left corner in the screen's bottom-left. It calls
		// onBackKey exactly as the back key does.
		mainMenu = new CCMenu();
		final CCSprite backBut = (CCSprite) CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
				.sharedSpriteFrameCache().spriteFrameByName("but_back.png"));
		CCMenuItemImage backButton = CCMenuItemImage.itemFromNormalSprite(
				backBut, backBut, this, "onBackKey");
		backButton.setAnchorPoint(0, 0);
		backButton.setPosition(0, 0);

		mainMenu.initWithItems(new CCMenuItemImage[] { backButton, null });
		mainMenu.setPosition(0.0f, 0.0f);
		addChild(mainMenu, 11);

		// Reset so that the first unowned gift below creates a fresh menu instead of adding to one
		// from an earlier call.
		giftMenu = null;

		// With Config.cheatsEnabled, a half-scaled psx_o.png icon is attached to the back button.
		if (Config.cheatsEnabled) {
			final CCSprite iconSpr = ScaledSpriteFactory.createScaledSprite("psx_o.png", 0.0f, 0.0f, 0.5f);
			SpriteLayout.placeSprite(backButton.contentSize().width, 0.7f, iconSpr, 0.0f, backButton, iconSpr, 1);
		}

		// The bank button appears only when in-app purchases are both allowed and displayable. It
		// is anchored bottom-right at the screen width.
		boolean bankVisible = Main.getInstance().isIapAllowed() &&
				Main.getInstance().canDisplayBilling();

		if (bankVisible) {
			final CCSprite bankBut = (CCSprite) CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache
					.sharedSpriteFrameCache().spriteFrameByName("but_bank.png"));
			CCMenuItemImage bankButton = CCMenuItemImage.itemFromNormalSprite(
					bankBut, bankBut, this, "goToBank");
			bankButton.setAnchorPoint(1, 0);
			bankButton.setPosition(Globals.getScreenW(), 0);
			mainMenu.addChild(bankButton);

			if (Config.cheatsEnabled) {
				final CCSprite iconSpr = ScaledSpriteFactory.createScaledSprite("psx_triangle.png", 1.0f, 0.0f, 0.5f);
				SpriteLayout.placeSprite(bankButton.contentSize().width, 0.3f, iconSpr, 0.0f, bankButton, iconSpr, 1);
			}
		}

		// Each progress stage owns five consecutive gifts in GiftConfig's list, and this is the
		// first of them; for example, progress 3 gives index 15.
		int tmpProgress = Globals.progress * 5;
		Gift tmpGift = GiftConfig.sharedInstance().getAllGifts().get(tmpProgress);

		// An owned gift gets no button, so its bubble slot stays empty. The five blocks below
		// differ only in index offset, bubble position and price-tag rotation.
		if (!Globals.currentGifts.contains(tmpGift)) {
			CCMenuItemImage newGift = CCMenuItemImage
					.itemFromNormalSprite(giftButtonSprite,
							giftButtonSprite, this, "start");
			newGift.setAnchorPoint(0.5f, 0.5f);
			// Positions are given in a reference layout and multiplied by the aspect scale
			// factors, the same factors used to scale the background.
			newGift.setPosition(216 * ResHandler.aspectScaleX,
					134 * ResHandler.aspectScaleY);
			// The gift travels on the menu item, and start() reads it back from the sender.
			newGift.gift = tmpGift;
			CCSprite giftPic = CCSprite
					.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
							.sharedSpriteFrameCache()
							.spriteFrameByName(tmpGift.image));
			giftPic.setPosition(newGift.contentSize().width / 2,
					newGift.contentSize().height * 0.5f);
			newGift.addChild(giftPic);
			if (giftMenu == null) {
				giftMenu = new CCMenu();
				giftMenu.initWithItems(new CCMenuItemImage[] { newGift });
			} else {
				giftMenu.addChild(newGift);
			}
			// The price tag is anchored at its bottom-right, scaled to 0.8, flipped and tilted,
			// then added above the gift picture at z 14.
			priceTagFirst = (CCSprite) CCSprite
					.spriteWithSpriteFrameName("price_tag.png");
			priceTagFirst.setAnchorPoint(1f, 0f);
			priceTagFirst.setPosition(newGift.contentSize().width * 0.6f, newGift
					.contentSize().height * 0.1f);
			priceTagFirst.setScale(0.8f);
			priceTagFirst.setRotation(-40);
			priceTagFirst.setFlipX(true);
			newGift.addChild(priceTagFirst, 14);
			// The price is the gift cost followed by DOLLAR_SIGN, drawn from a 16x21 glyph atlas
			// whose first glyph is '0'.
			CCLabelAtlas price = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(tmpGift.cost).append(DOLLAR_SIGN).toString(),
					"images/ui/font_red.png", 16, 21, '0');
			price.setAnchorPoint(0.5f, 0.5f);
			price.setPosition(priceTagFirst.contentSize().width * 0.45f,
					priceTagFirst.contentSize().height * 52.0f / 100.0f);
			price.setScale(0.6f);
			priceTagFirst.addChild(price, 5);
		}

		tmpGift = GiftConfig.sharedInstance().getAllGifts()
				.get((Globals.progress * 5) + 1);
		// Second gift of the stage, at offset +1; its tag is tilted -15 degrees.
		if (!Globals.currentGifts.contains(tmpGift)) {
			CCMenuItemImage newGift = CCMenuItemImage
					.itemFromNormalSprite(giftButtonSprite,
							giftButtonSprite, this, "start");
			newGift.setAnchorPoint(0.5f, 0.5f);
			newGift.setPosition(277 * ResHandler.aspectScaleX,
					57 * ResHandler.aspectScaleY);
			newGift.gift = tmpGift;
			CCSprite giftPic = CCSprite
					.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
							.sharedSpriteFrameCache()
							.spriteFrameByName(tmpGift.image));
			giftPic.setPosition(newGift.contentSize().width / 2,
					newGift.contentSize().height / 2);
			newGift.addChild(giftPic);
			if (giftMenu == null) {
				giftMenu = new CCMenu();
				giftMenu.initWithItems(new CCMenuItemImage[] { newGift });
			} else {
				giftMenu.addChild(newGift);
			}
			priceTagSecond = (CCSprite) CCSprite
					.spriteWithSpriteFrameName("price_tag.png");
			priceTagSecond.setAnchorPoint(1f, 0f);
			priceTagSecond.setPosition(newGift.contentSize().width * 0.6f, newGift
					.contentSize().height * 0.1f);
			priceTagSecond.setScale(0.8f);
			priceTagSecond.setRotation(-15);
			priceTagSecond.setFlipX(true);
			newGift.addChild(priceTagSecond, 14);
			CCLabelAtlas price = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(tmpGift.cost).append(DOLLAR_SIGN).toString(),
					"images/ui/font_red.png", 16, 21, '0');
			price.setAnchorPoint(0.5f, 0.5f);
			price.setPosition(priceTagSecond.contentSize().width * 0.45f,
					priceTagSecond.contentSize().height * 52.0f / 100.0f);
			price.setScale(0.6f);
			priceTagSecond.addChild(price, 5);
		}

		tmpGift = GiftConfig.sharedInstance().getAllGifts()
				.get((Globals.progress * 5) + 2);
		// Third gift of the stage, at offset +2.
		if (!Globals.currentGifts.contains(tmpGift)) {
			CCMenuItemImage newGift = CCMenuItemImage
					.itemFromNormalSprite(giftButtonSprite,
							giftButtonSprite, this, "start");
			newGift.setAnchorPoint(0.5f, 0.5f);
			newGift.setPosition(321 * ResHandler.aspectScaleX,
					160 * ResHandler.aspectScaleY);
			newGift.gift = tmpGift;
			CCSprite giftPic = CCSprite
					.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
							.sharedSpriteFrameCache()
							.spriteFrameByName(tmpGift.image));
			giftPic.setPosition(newGift.contentSize().width / 2,
					newGift.contentSize().height / 2);
			newGift.addChild(giftPic);
			if (giftMenu == null) {
				giftMenu = new CCMenu();
				giftMenu.initWithItems(new CCMenuItemImage[] { newGift });
			} else {
				giftMenu.addChild(newGift);
			}
			priceTagThird = (CCSprite) CCSprite
					.spriteWithSpriteFrameName("price_tag.png");
			priceTagThird.setAnchorPoint(1f, 0f);
			priceTagThird.setPosition(newGift.contentSize().width * 0.6f, newGift
					.contentSize().height * 0.1f);
			priceTagThird.setScale(0.8f);
			priceTagThird.setFlipX(true);
			priceTagThird.setRotation(-20);
			newGift.addChild(priceTagThird, 14);
			CCLabelAtlas price = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(tmpGift.cost).append(DOLLAR_SIGN).toString(),
					"images/ui/font_red.png", 16, 21, '0');
			price.setAnchorPoint(0.5f, 0.5f);
			price.setPosition(priceTagThird.contentSize().width * 0.45f,
					priceTagThird.contentSize().height * 52.0f / 100.0f);
			price.setScale(0.6f);
			priceTagThird.addChild(price, 5);
		}

		tmpGift = GiftConfig.sharedInstance().getAllGifts()
				.get((Globals.progress * 5) + 3);
		// Fourth gift of the stage, at offset +3.
		if (!Globals.currentGifts.contains(tmpGift)) {
			CCMenuItemImage newGift = CCMenuItemImage
					.itemFromNormalSprite(giftButtonSprite,
							giftButtonSprite, this, "start");
			newGift.setAnchorPoint(0.5f, 0.5f);
			newGift.setPosition(416 * ResHandler.aspectScaleX,
					90 * ResHandler.aspectScaleY);
			newGift.gift = tmpGift;
			CCSprite giftPic = CCSprite
					.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
							.sharedSpriteFrameCache()
							.spriteFrameByName(tmpGift.image));
			giftPic.setPosition(newGift.contentSize().width / 2,
					newGift.contentSize().height / 2);
			newGift.addChild(giftPic);
			if (giftMenu == null) {
				giftMenu = new CCMenu();
				giftMenu.initWithItems(new CCMenuItemImage[] { newGift });
			} else {
				giftMenu.addChild(newGift);
			}
			priceTagFourth = (CCSprite) CCSprite
					.spriteWithSpriteFrameName("price_tag.png");
			priceTagFourth.setAnchorPoint(1f, 0f);
			priceTagFourth.setPosition(newGift.contentSize().width * 0.6f, newGift
					.contentSize().height * 0.1f);
			priceTagFourth.setScale(0.8f);
			priceTagFourth.setFlipX(true);
			priceTagFourth.setRotation(-25);
			newGift.addChild(priceTagFourth, 14);
			CCLabelAtlas price = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(tmpGift.cost).append(DOLLAR_SIGN).toString(),
					"images/ui/font_red.png", 16, 21, '0');
			price.setAnchorPoint(0.5f, 0.5f);
			price.setPosition(priceTagFourth.contentSize().width * 0.45f,
					priceTagFourth.contentSize().height * 52.0f / 100.0f);
			price.setScale(0.6f);
			priceTagFourth.addChild(price, 5);
		}

		tmpGift = GiftConfig.sharedInstance().getAllGifts()
				.get((Globals.progress * 5) + 4);
		// Fifth and last gift of the stage, at offset +4.
		if (!Globals.currentGifts.contains(tmpGift)) {
			CCMenuItemImage newGift = CCMenuItemImage
					.itemFromNormalSprite(giftButtonSprite,
							giftButtonSprite, this, "start");
			newGift.setAnchorPoint(0.5f, 0.5f);
			newGift.setPosition(410 * ResHandler.aspectScaleX,
					230 * ResHandler.aspectScaleY);
			newGift.gift = tmpGift;
			CCSprite giftPic = CCSprite
					.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
							.sharedSpriteFrameCache()
							.spriteFrameByName(tmpGift.image));
			giftPic.setPosition(newGift.contentSize().width / 2,
					newGift.contentSize().height / 2);
			newGift.addChild(giftPic);
			if (giftMenu == null) {
				giftMenu = new CCMenu();
				giftMenu.initWithItems(new CCMenuItemImage[] { newGift });
			} else {
				giftMenu.addChild(newGift);
			}
			priceTagFifth = (CCSprite) CCSprite
					.spriteWithSpriteFrameName("price_tag.png");
			priceTagFifth.setAnchorPoint(1f, 0f);
			priceTagFifth.setPosition(newGift.contentSize().width * 0.6f, newGift
					.contentSize().height * 0.1f);
			priceTagFifth.setScale(0.8f);
			priceTagFifth.setFlipX(true);
			priceTagFifth.setRotation(-45);
			newGift.addChild(priceTagFifth, 14);
			CCLabelAtlas price = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(tmpGift.cost).append(DOLLAR_SIGN).toString(),
					"images/ui/font_red.png", 16, 21, '0');
			price.setAnchorPoint(0.5f, 0.5f);
			price.setPosition(priceTagFifth.contentSize().width * 0.45f,
					priceTagFifth.contentSize().height * 52.0f / 100.0f);
			price.setScale(0.6f);
			priceTagFifth.addChild(price, 5);
		}

		// giftMenu stays null when all five gifts are owned, and is then not added to the scene.
		if (giftMenu != null) {
			giftMenu.setPosition(0, 0);
			giftMenu.setAnchorPoint(0, 0);
			addChild(giftMenu, 11);
		}
		// The cursor is rebuilt on every call and bound to the new gift menu. Any old cursor is
		// removed first, so only one is in the scene.
		if (Config.cheatsEnabled) {
			if (this.cursor != null) {
				this.cursor.removeFromParentAndCleanup(true);
			}
			this.cursor = new Cursor();
			this.cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
			this.cursor.setMenu(giftMenu);
			addChild(this.cursor, 19);
		}
	}

	/**
	 * Confirms the purchase from the popup: it closes the popup, charges selectedGift.cost,
	 * records the gift and opens the diary with hideDiary as its callback. start() registers this
	 * only when the cost is affordable.
	 */
	public void ok() {
		backSelector = "";
		okSelector = "";

		if (Globals.random.nextBoolean()) {
			Globals.audioBundle.playSound(R.raw.diary_open_01);
		} else {
			Globals.audioBundle.playSound(R.raw.diary_open_02);
		}
		popupMenu.removeAllChildrenWithCleanup(true);
		popupMenu.removeFromParentAndCleanup(true);
		// popupSprite stays in the scene; opacity 0 hides it, and its children are cleared for the
		// next popup.
		popupSprite.setOpacity(0);
		popupSprite.removeAllChildrenWithCleanup(true);
		Globals.money -= selectedGift.cost;
		createCurMoney(Globals.money, false);
		Globals.currentGifts.add(selectedGift);

		// Every fifth owned gift completes a stage. For example, reaching 10 owned gifts at
		// progress 1 moves progress to 2, and createBubbles then reads indices 10 to 14. The
		// increment happens only while progress is 5 or less, so progress reaches at most 6.
		if (Globals.currentGifts.size() % 5 == 0) {
			if (Globals.progress <= 5) {
				Globals.progress++;
			}
		}
		// Achievement 4 advances by one per purchase, and its popup shows only when update returns
		// true.
		if (Globals.achievements.update(4, 1)) {
			showAchievement(4);
		}
		// The diary text is picked by adding giftType to the first diary header string id, so
		// those string ids must be consecutive in gift-type order.
		showDiary("", ResHandler.getString(R.string.strHeaderDiary01
				+ selectedGift.giftType), selectedGift.storyImage, this,
				"hideDiary");
		// The gift type is zero-padded to two digits in the event label; for example, type 7 gives
		// purchasedGifts/07 and type 12 gives purchasedGifts/12.
		Main.getInstance().trackEvent("CAT_APPLICATION", "ACTION_GIFTS",
				"purchasedGifts/" + (selectedGift.giftType <= 9 ? "0"
						+ selectedGift.giftType : selectedGift.giftType), 1);
	}

	/**
	 * Runs the pending back callback if one is registered, such as cancel, hideBox or hideDiary;
	 * otherwise it leaves for MapScene. The back button also calls this method.
	 */
	public void onBackKey() {
		if (!backSelector.equals("")) {
			String selector = backSelector;
			backSelector = "";
			okSelector = "";
			runAction(CCActionInstant.CCCallFunc.actionWithTarget(
					CCActionInstant.CCCallFunc.class, backTarget, selector));
		} else {
			// update is stopped before the scene is replaced, so it no longer runs for this scene.
			unscheduleUpdate();
			CCDirector.sharedDirector().replaceScene(MapScene.scene());
		}
	}

	/**
	 * Opens the purchase popup for the tapped gift item. Its name, picture, title and price are
	 * drawn on popupSprite, with a cancel button, and an OK button appears only when the gift is
	 * affordable. The sender must be a CCMenuItemImage carrying a gift.
	 */
	public void start(Object sender) {
		// Freezes cursor navigation and gift taps until cancel or ok runs.
		inputLocked = true;
		giftMenu.setIsTouchEnabled(false);
		CCMenuItemImage item = (CCMenuItemImage) sender;
		Gift tmpGift = item.gift;
		// A new popup menu is built each time; cancel and ok remove it from the scene.
		popupMenu = new CCMenu();
		popupSprite.setOpacity(255);
		popupSprite.setScale(0.9f);
		selectedGift = tmpGift;

		// Text wraps to ten twelfths of the popup width. Vertical placement uses fractions of the
		// popup height: header 11/15, picture 5/8, body 8/15 and price 1/4.
		CCLabel header = CCLabel.labelWithString(tmpGift.name, popupSprite
				.contentSize().width * 10.0f / 12.0f, Paint.Align.CENTER,
				Globals.activeTypeface, 18);
		header.setAnchorPoint(0.5f, 0.0f);
		LabelColorizer.setLabelColor(0, 0, 0, header);
		header.setPosition(popupSprite.contentSize().width / 2.0f, popupSprite
				.contentSize().height * 11.0f / 15.0f);
		popupSprite.addChild(header, 11);

		CCSprite gift = CCSprite
				.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
						.sharedSpriteFrameCache()
						.spriteFrameByName(tmpGift.image));
		gift.setPosition(popupSprite.contentSize().width / 2.0f, popupSprite
				.contentSize().height * 5.0f / 8.0f);
		gift.setScale(0.6f);
		popupSprite.addChild(gift, 20);

		CCLabel body = CCLabel.labelWithString(tmpGift.title, popupSprite
				.contentSize().width * 10.0f / 12.0f, Paint.Align.CENTER,
				Globals.defaultTypeface, 16);
		body.setAnchorPoint(0.5f, 1.0f);
		LabelColorizer.setLabelColor(0, 0, 0, body);
		body.setPosition(popupSprite.contentSize().width / 2.0f, popupSprite
				.contentSize().height * 8.0f / 15.0f);
		popupSprite.addChild(body, 11);

		CCLabelAtlas price = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(tmpGift.cost).append(DOLLAR_SIGN).toString(),
				"images/ui/font_red.png", 16, 21, '0');
		price.setAnchorPoint(0.5f, 1.0f);
		price.setPosition(popupSprite.contentSize().width / 2.0f, popupSprite
				.contentSize().height * 1.0f / 4.0f);
		popupSprite.addChild(price, 11);

		CCSprite notOkBtnBg = CCSprite
				.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
						.sharedSpriteFrameCache().spriteFrameByName(
								"but_notok.png"));
		CCMenuItemImage notOkButton = CCMenuItemImage
				.itemFromNormalSprite(notOkBtnBg, notOkBtnBg, this, "cancel");
		notOkButton.setAnchorPoint(0, 0);
		notOkButton.setPosition(0, 0);

		popupMenu.initWithItems(new CCMenuItemImage[] { notOkButton, null });

		if (com.hg.dynamitefishing.Config.cheatsEnabled) {
			final CCSprite iconSpr = ScaledSpriteFactory.createScaledSprite("psx_o.png", 0.0f, 0.0f, 0.5f);
			SpriteLayout.placeSprite(notOkButton.contentSize().width, 0.7f, iconSpr, 0.0f, notOkButton, iconSpr, 1);
		}

		// While the popup is open, the back key cancels it.
		backTarget = this;
		backSelector = "cancel";

		// A cost equal to the balance is affordable; for example, cost 500 with money 500 leaves
		// 0.
		if (tmpGift.cost <= Globals.money) {
			CCSprite okBtnBg = CCSprite
					.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
							.sharedSpriteFrameCache().spriteFrameByName(
									"but_ok.png"));
			CCMenuItemImage okButton = CCMenuItemImage
					.itemFromNormalSprite(okBtnBg, okBtnBg, this, "ok");
			okButton.setAnchorPoint(1, 0);
			okButton.setPosition(Globals.getScreenW(), 0);

			popupMenu.addChild(okButton);

			if (com.hg.dynamitefishing.Config.cheatsEnabled) {
				final CCSprite iconSpr = ScaledSpriteFactory.createScaledSprite("psx_x.png", 1.0f, 0.0f, 0.5f);
				SpriteLayout.placeSprite(okButton.contentSize().width, 0.3f, iconSpr, 0.0f, okButton, iconSpr, 1);
			}

			okTarget = this;
			okSelector = "ok";

			// The money counter previews the balance after purchase and blinks. cancel restores
			// the real balance.
			createCurMoney(Globals.money - tmpGift.cost, true);

		} else {
			// money not enough disable buy
			CCSprite theSprite = (CCSprite) CCSprite.node(CCSprite.class);
			// A transparent full-screen item, so any tap on the popup cancels it.
			theSprite.setTextureRect(CGGeometry.CGRectMake(0, 0,
					Globals.getScreenW(), Globals.getScreenH()));
			theSprite.setOpacity(0);
			CCMenuItem theMenu = CCMenuItemImage.itemFromNormalSprite(
					theSprite, theSprite, this, "cancel");
			theMenu.setAnchorPoint(0, 0);
			theMenu.setPosition(0, 0);
			popupMenu.addChild(theMenu);
			// lets the OK key call cancel instead
			okTarget = this;
			okSelector = "cancel";
		}

		// The popup menu sits at z 12, above the gift menu at 11. The main menu is hidden so only
		// the popup's buttons show.
		popupMenu.setAnchorPoint(0, 0);
		popupMenu.setPosition(0, 0);
		addChild(popupMenu, 12);
		mainMenu.setVisible(false);
	}

	/**
	 * Factory used for scene changes; init builds the whole scene.
	 */
	public static com.hg.android.cocos2d.CCScene scene() {
		CCScene scene = new RoseScene();
		((RoseScene) scene).init();
		return scene;
	}

	/**
	 * Closes the purchase popup without buying. It undoes what start() changed: unlocks input,
	 * clears callbacks, restores the counter to the real balance, re-enables gift taps and shows
	 * the main menu.
	 */
	public void cancel() {
		inputLocked = false;
		backSelector = "";
		okSelector = "";
		createCurMoney(Globals.money, false);
		giftMenu.setIsTouchEnabled(true);
		mainMenu.setVisible(true);
		popupMenu.removeAllChildrenWithCleanup(true);
		popupMenu.removeFromParentAndCleanup(true);
		popupSprite.setOpacity(0);
		popupSprite.removeAllChildrenWithCleanup(true);
	}

	@Override
	public boolean ccKeyDown(KeyEvent event, int keyCode) {
		return true;
	}

	public boolean ccTouchBegan(MotionEvent event) {
		// Claims no touch itself, so taps are left to the menus.
		return false;
	}

	/**
	 * Rebuilds the money counter from scratch for the given amount. The font is red when the
	 * amount is below Globals.dailyBill and white otherwise; for example, 80 against a bill of 100
	 * is red. The label shrinks when Globals.money, not curMoney, is 10000 or more: to 0.7 when
	 * aspect scale X is below 0.9, else to 0.8.
	 */
	public void createCurMoney(int curMoney, boolean blinkAnim) {
		if (moneyLabel != null)
			moneyLabel.removeFromParentAndCleanup(true);
		String moneyFont;
		if (curMoney < Globals.dailyBill) {
			moneyFont = "images/ui/font_red.png";
		} else {
			moneyFont = "images/ui/font_white.png";
		}
		moneyLabel = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(
				curMoney).append(DOLLAR_SIGN).toString(), moneyFont, 16, 21,
				'0');
		moneyLabel.setAnchorPoint(0.5f, 1f);
		moneyLabel.setPosition(Globals.getScreenW2(),
				(Globals.getScreenH()) - moneyLabel.contentSize().height / 2);
		if (Globals.money >= 10000) {
			if (ResHandler.aspectScaleX < 0.9) {
				moneyLabel.setScale(0.7f);
			} else {
				moneyLabel.setScale(0.8f);
			}
		}

		addChild(moneyLabel, 100);
		// The blink repeats forever. The label is replaced on the next call, so the blink ends
		// with it.
		if (blinkAnim) {
			CCAction blink = CCRepeatForever.actionWithAction(CCRepeatForever.class,
					CCBlink.actionWithDuration(CCBlink.class, 0.6f, 1));
			moneyLabel.runAction(blink);
		}
	}

	@Override
	public void dealloc() {
		super.dealloc();
	}

	/**
	 * Set by goToBank and consumed by update, so the bank scene change happens during update
	 * rather than inside a key or menu callback.
	 */
	boolean bankPending = false;

	public void goToBank() {
		// Without IAP permission the request is ignored.
		if (Main.getInstance().isIapAllowed()) {
			bankPending = true;
		}
	}

	/**
	 * Slides the oldest pending achievement popup off to the bottom-right and drops it from
	 * Globals.pendingTasks. Each popup's own sequence calls this after the same delay, and popups
	 * are added in order, so index 0 is the one whose timer ended first.
	 */
	public void hideAchievement() {
		CCSprite currTask = (CCSprite) Globals.pendingTasks.get(0);
		currTask.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0f, CGPointExtension.ccp(
				Globals.getScreenW(), -currTask.contentSize().height * 1.5f)));
		Globals.pendingTasks.remove(currTask);
	}

	/**
	 * Closes the info box opened by showBox. The box and the dim overlay fade out over 0.5 s, and
	 * hideBoxFinished runs once the box's fade ends.
	 */
	public void hideBox() {
		if (this.diaryPanel != null) {
			this.diaryPanel.removePolaroid();
		}
		inputLocked = false;
		CCCallFunc callback = CCCallFunc.actionWithTarget(CCCallFunc.class, RoseScene.this, "hideBoxFinished");
		CCFadeTo fadeout = CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 0);
		CCSequence sequence = CCSequence.actions(fadeout, callback, null);
		infoBox.runAction(sequence);
		// The overlay gets its own copy of the fade, because one action instance runs on one node.
		dimOverlay.runAction((CCAction) fadeout.copy());
		if (this.popupMenu != null) {
			this.popupMenu.removeFromParentAndCleanup(true);
		}
		if (this.mainMenu != null) {
			this.mainMenu.setVisible(true);
		}

	}

	/**
	 * Runs when the info box fade ends; it clears the overlay and box menu and re-enables gift
	 * taps and the main menu.
	 */
	public void hideBoxFinished() {
		this.dimOverlay.removeAllChildrenWithCleanup(true);
		this.infoBox.setVisible(false);
		if (this.giftMenu != null) {
			this.giftMenu.setIsTouchEnabled(true);
		}
		if (this.boxMenu != null) {
			this.boxMenu.removeAllChildrenWithCleanup(true);
		}
		this.mainMenu.setVisible(true);
		this.mainMenu.setIsTouchEnabled(true);

	}

	/**
	 * Closes the post-purchase diary and rebuilds the gift bubbles for the possibly advanced
	 * progress. Once progress reaches 6, no bubbles are built and the final diary entry is shown
	 * with onBackKey as its callback. A tap then calls onBackKey with backSelector "onBackKey":
	 * the first call clears the selectors and schedules itself again, and the second call finds
	 * them empty and returns to MapScene.
	 */
	public void hideDiary() {
		inputLocked = false;
		okSelector = "";
		backSelector = "";
		CCFadeOut fadeDiary = (CCFadeOut) CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5f);
		diaryPanel.runAction(CCSequence.actions(fadeDiary, null));
		diaryPanel.photo.runAction((CCAction) fadeDiary.copy());
		// The old gift menu is discarded completely, and createBubbles builds a new one.
		giftMenu.removeAllChildrenWithCleanup(true);
		giftMenu.removeFromParentAndCleanup(true);
		if (Globals.progress < 6) {
			createBubbles();
		}
		mainMenu.setVisible(true);// reactivate the back and bank buttons
		mainMenu.setIsTouchEnabled(true);
		diaryMenu.setIsTouchEnabled(false);
		diaryMenu.removeAllChildrenWithCleanup(true);
		// Below progress 5, one of two diary-close sounds is picked at random; at 5 and above, the
		// book-close sound plays.
		if (Globals.progress < 5) {
			if (Globals.random.nextBoolean()) {
				Globals.audioBundle.playSound(R.raw.diary_close_01);
			} else {
				Globals.audioBundle.playSound(R.raw.diary_close_02);
			}
		} else {
			Globals.audioBundle.playSound(R.raw.book_close);
		}
		if (Globals.progress >= 6) {
			// Index 30 is the gift after six stages of five, which occupy indices 0 to 29.
			selectedGift = GiftConfig.sharedInstance().getAllGifts().get(30);
			showDiary(
					"",
					ResHandler
							.getString(R.string.strHeaderDiary01
									+ selectedGift.giftType),
					selectedGift.storyImage, this, "onBackKey");
		}

	}

	@Override
	public void init() {
		super.init();
		Main.getInstance().trackPageView("game/rose", false);
		Globals.interstitialReady = true;
		Main.getInstance().triggerInterstitial();

		okTarget = null;
		okSelector = "";
		backTarget = null;
		backSelector = "";
		inputLocked = false;
		bankPending = false;

		CCTexture2D.Texture2DPixelFormat origFormat = CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888;
		CCTexture2D.setDefaultAlphaPixelFormat(origFormat);
		infoBox = new TextBox();
		infoBox.init();
		infoBox.setPanel("images/ui/textbox.png");

		diaryPanel = new Diary();
		diaryPanel.init();
		diaryPanel.setPanel("images/ui/textbox.png");
		diaryPanel.setVisible(false);
		diaryPanel.setPosition(CGPointExtension
				.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
		addChild(diaryPanel, 51);

		popupSprite = CCSprite.spriteWithFile("images/ui/textbox.png");
		CCTexture2D
				.setDefaultAlphaPixelFormat(com.hg.dynamitefishing.Config.debugEnabled ? CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444
						: origFormat);
		infoBox.setVisible(false);
		infoBox.setPosition(CGPointExtension
				.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
		// The header sits at the box's top edge, and the body 30 units below centre.
		infoBox.setHeaderPosition(0.0f, infoBox.contentSize().height / 2.0f);
		infoBox.setBodyPosition(0.0f, -30.0f);
		infoBox.setBorderMargin(MARGIN_TO_BORDER);
		infoBox.setFontSizeHeader(24.0f);
		infoBox.setFontSizeBody(18.0f);
		addChild(infoBox, 50);

		popupSprite.setAnchorPoint(0.5f, 0.5f);
		popupSprite.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		popupSprite.setOpacity(0);
		addChild(popupSprite, 20);

		// The background is scaled per axis by the aspect factors to fill the screen from the
		// bottom-left corner.
		roseBackground = (CCSprite) CCSprite
				.spriteWithSpriteFrame(com.hg.android.cocos2d.CCSpriteFrameCache
						.sharedSpriteFrameCache().spriteFrameByName(
								"rose_bg.png"));
		roseBackground.setAnchorPoint(0, 0);
		roseBackground.setPosition(0, 0);
		roseBackground.setScaleX(ResHandler.aspectScaleX);
		roseBackground.setScaleY(ResHandler.aspectScaleY);
		addChild(roseBackground, 4);

		createCurMoney(Globals.money, false);
		createBubbles();
		// The intro box shows once; the flag is cleared so later visits skip it.
		if (Globals.roseTutorialActive) {
			// The intro text goes in as the header with an empty body, and hideBox becomes both
			// the OK and the back callback.
			showBox(ResHandler.getString(R.string.strRoseIntro), "", this,
					"hideBox");
			Globals.roseTutorialActive = false;
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		scheduleUpdate();
		Globals.saveName = "love_loop";
		Globals.audioBundle.loopFadingUp = false;
		com.hg.android.cocos2d.CCScheduler
				.sharedScheduler()
				.scheduleSelector("fadeOutAndIn", Globals.audioBundle,
						0.1f, false);
		Globals.audioBundle.playSound(R.raw.diary_page);
	}

	@Override
	public void onEnterTransitionDidFinish() {
		super.onEnterTransitionDidFinish();
	}

	@Override
	public void onExit() {
		// Removes the touch delegate and stops update before the superclass exit.
		com.hg.android.cocos2d.CCTouchDispatcher.sharedDispatcher()
				.removeDelegate(this);
		unscheduleUpdate();

		super.onExit();
	}

	/**
	 * Creates an achievement popup and slides it over 1 s to the right edge, stacked by the number
	 * of popups already pending; with two pending, it stops at twice its own height. After 2 s it
	 * calls hideAchievement.
	 */
	public void showAchievement(int achtIndex) {
		CCNode newTask = Achievements.createAchievmentPopup(
				(CCSprite) CCSprite.node(CCSprite.class), achtIndex);
		addChild(newTask, 100);
		CCMoveTo slideIn = CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0f,
				CGPointExtension.ccp(Globals.getScreenW(),
						newTask.contentSize().height * Globals.pendingTasks
								.size()));
		CCDelayTime wait = (CCDelayTime) CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0f);
		CCCallFunc callback = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideAchievement");
		CCSequence showAchievement = CCSequence.actions(slideIn, wait,
				callback);
		newTask.runAction(showAchievement);
		Globals.pendingTasks.add(newTask);
	}

	/**
	 * Fades in the centred info box at 0.6 scale and dims the scene with a new shadow layer faded
	 * to alpha 150. It then hides the main menu and disables gift taps, so it relies on
	 * createBubbles having run.
	 */
	public void showBox(String header, String body) {
		inputLocked = true;
		infoBox.setHeader(header, Paint.Align.CENTER);
		infoBox.setBody(body, Paint.Align.CENTER);
		infoBox.setVisible(true);
		infoBox.setOpacity(0);
		infoBox.setScale(0.6f);

		CCFadeIn fadein = (CCFadeIn) CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f);
		CCSequence seq = CCSequence.actions(fadein, null);

		infoBox.runAction(seq);

		dimOverlay = CCLayer.CCLayerColor.layerWithColor(
				CCLayer.CCLayerColor.class, Globals.shadowColor);

		CCFadeTo dimDown = CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 150);
		CCSequence dimSeq = CCSequence.actions(dimDown, null);
		dimOverlay.runAction(dimSeq);
		addChild(dimOverlay, 49);

		mainMenu.setVisible(false);
		giftMenu.setIsTouchEnabled(false);
	}

	/**
	 * Adds a transparent full-screen item that calls selector on target, and registers the same
	 * callback for both the OK and back keys. A tap or either key therefore closes the box.
	 */
	public void showBox(String text, String theButtonText, Object target,
			String selector) {
		this.showBox(text, theButtonText);
		CCSprite theSprite = (CCSprite) CCSprite.node(CCSprite.class);
		theSprite.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals
				.getScreenW(), Globals.getScreenH()));
		theSprite.setOpacity(0);
		CCMenuItem okMenu = CCMenuItemImage.itemFromNormalSprite(theSprite,
				theSprite, target, selector);
		okMenu.setAnchorPoint(1, 0);
		okMenu.setPosition(Globals.getScreenW(), 0);
		if (com.hg.dynamitefishing.Config.cheatsEnabled) {
			// The cursor is hidden while the box is up.
			this.cursor.setVisible(false);
		}
		this.backTarget = target;
		this.okTarget = target;
		this.backSelector = selector;
		this.okSelector = selector;

		boxMenu = new CCMenu();
		boxMenu.initWithItems(new CCMenuItem[] { okMenu, null });
		boxMenu.setAnchorPoint(0, 0);
		boxMenu.setPosition(0, 0);
		addChild(boxMenu, 100);
	}

	/**
	 * Shows the diary panel with a polaroid, shifted right of centre by a quarter of the polaroid
	 * width; for example, a 200-unit polaroid gives a 50-unit offset. It fades in at 0.8 scale and
	 * disables gift taps.
	 */
	public void showDiary(String header, String body, String polaroidName) {
		inputLocked = true;
		diaryPanel.setPolaroid(polaroidName);
		{
			diaryPanel.setPosition(CGPointExtension.ccpAdd(CGPointExtension
					.ccp(Globals.getScreenW2(), Globals.getScreenH2()),
					CGPointExtension.ccp(
							(diaryPanel.polaroidWidth) / 4.0f, 0.0f)));
		}

		diaryPanel.setHeader(header, Paint.Align.LEFT);
		diaryPanel.setBody(body, Paint.Align.LEFT);
		diaryPanel.setVisible(true);
		diaryPanel.setOpacity(0);
		diaryPanel.setScale(0.8f);

		CCFadeIn fadein = (CCFadeIn) CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f);
		CCSequence seq = CCSequence.actions(fadein, null);

		diaryPanel.runAction(seq);

		giftMenu.setIsTouchEnabled(false);
	}

	/**
	 * Adds a full-screen transparent tap item and registers OK/back callbacks as showBox does. The
	 * main menu is removed from the scene here, so a later createBubbles builds a new one.
	 */
	public void showDiary(String header, String body, String polaroid,
			Object target, String selector) {
		this.showDiary(header, body, polaroid);
		this.diaryMenu = new CCMenu();
		CCSprite theSprite = (CCSprite) CCSprite.node(CCSprite.class);
		theSprite.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals
				.getScreenW(), Globals.getScreenH()));
		theSprite.setOpacity(0);
		CCMenuItem okMenu = CCMenuItemImage.itemFromNormalSprite(theSprite,
				theSprite, target, selector);
		okMenu.setAnchorPoint(1, 0);
		okMenu.setPosition(Globals.getScreenW(), 0);

		diaryMenu.initWithItems(new CCMenuItem[] { okMenu, null });
		diaryMenu.setAnchorPoint(0, 0);
		diaryMenu.setPosition(0, 0);
		if (com.hg.dynamitefishing.Config.cheatsEnabled) {
			this.cursor.setVisible(false);
		}
		this.okTarget = target;
		this.okSelector = selector;
		this.backTarget = target;
		this.backSelector = selector;
		this.mainMenu.setVisible(false);
		this.mainMenu.setIsTouchEnabled(false);
		this.mainMenu.removeFromParentAndCleanup(true);
		addChild(diaryMenu, 5);
	}

	@Override
	public void update(float delta) {
		if (bankPending) {
			bankPending = false;
			Main.getInstance().setIngameLoaderVisibility(true);

			// Bank images are loaded before BankScene is built, with the loader overlay shown
			// around the switch.
			ImagesLoader.loadBankImages();

			CCDirector.sharedDirector().replaceScene(BankScene.scene());
			Main.getInstance().setIngameLoaderVisibility(false);
		}

		// show the cursor only while a hardware keyboard or navigation is available
		if (com.hg.dynamitefishing.Config.cheatsEnabled && this.cursor != null) {
			int currentKeyboardHiddenState = Main.getInstance()
					.getResources().getConfiguration().hardKeyboardHidden;
			int currentNavHiddenState = Main.getInstance().getResources()
					.getConfiguration().navigationHidden;
			// Reacts only to a change since the last check. A newly exposed keyboard or navigation
			// shows the cursor, and a newly hidden one hides it. Any other change returns without
			// storing the new states, so it is checked again next frame.
			if (currentKeyboardHiddenState != this.lastHardKeyboardHidden
					|| currentNavHiddenState != this.lastNavigationHidden) {
				if (currentKeyboardHiddenState != this.lastHardKeyboardHidden
						&& currentKeyboardHiddenState == Configuration.HARDKEYBOARDHIDDEN_NO) {
					this.cursor.setVisible(true);
				} else if (currentNavHiddenState != this.lastNavigationHidden
						&& currentNavHiddenState == Configuration.NAVIGATIONHIDDEN_NO) {
					this.cursor.setVisible(true);
				} else if ((currentKeyboardHiddenState != this.lastHardKeyboardHidden && currentKeyboardHiddenState == Configuration.HARDKEYBOARDHIDDEN_YES)
						|| (currentNavHiddenState != this.lastNavigationHidden && currentNavHiddenState == Configuration.NAVIGATIONHIDDEN_YES)) {
					this.cursor.setVisible(false);
				} else {
					return;
				}
				this.lastHardKeyboardHidden = currentKeyboardHiddenState;
				this.lastNavigationHidden = currentNavHiddenState;
			}
		}
	}

}
