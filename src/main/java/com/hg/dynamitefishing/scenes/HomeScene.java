/*
 * Runs the home screen. init lays out clickable hotspots over a scaled background, and their
 * selectors either open overlays built on demand (quest log, newspaper, diary, message box,
 * mission-abort dialog) or leave for the highscore or map scene. Two selector pairs hold the
 * current overlay's actions: callbackTarget/callbackSelector fire on the d-pad centre key, and
 * backTarget/selectorName fire on back. ok() closes the overlays and resets both pairs. When
 * Globals.homeTutorialActive is set, init hides every hotspot and a chain of tutorial steps
 * reveals them again, each step naming the method that continues it, through startMail and
 * mailFinished or hideBoxFinished up to showTutorialText5. update shows or hides the key cursor as
 * input hardware changes and restarts the radio animation whenever Globals.firstRunPending is set.
 */
package com.hg.dynamitefishing.scenes;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.android.cocos2d.MiscUtils;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Gift;
import com.hg.dynamitefishing.GiftConfig;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.Mission;
import com.hg.dynamitefishing.PopupTween;
import com.hg.dynamitefishing.WeaponPresets;
import com.hg.dynamitefishing.Weather;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.Diary;
import com.hg.dynamitefishing.ui.Popup;
import com.hg.dynamitefishing.ui.TextBox;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import java.util.ArrayList;
import java.util.Iterator;

import app.game.SpriteFactory;
import app.scene.LabelColorizer;
import app.scene.ScaledSpriteFactory;
import app.scene.SpriteLayout;

public class HomeScene extends CCScene {

	/**
	 * -1 matches none of the values Android's Configuration uses for these fields, so the first
	 * update that runs with a cursor sees them as changed.
	 */
	private int lastHardKeyboardHidden = -1, lastNavigationHidden = -1;
	/**
	 * Target and selector run by the d-pad centre key in ccKeyUp. An empty selector means the
	 * centre key clicks the cursor's selected item instead.
	 */
	Object callbackTarget = null;
	String callbackSelector = "";
	/**
	 * Target and selector run by onBackKey; an empty selectorName makes back leave for the map.
	 * ok() sets it to "onBackKey", so the next back press calls onBackKey again with the selectors
	 * cleared, and that call replaces the scene when backTarget is this scene.
	 */
	Object backTarget = null;
	String selectorName = "";
	/**
	 * Set while the quest log or newspaper overlay is built and cleared by ok(). ccKeyUp reads
	 * them to keep the d-pad from moving the cursor behind an open overlay.
	 */
	boolean questlogOpen = false, newspaperOpen = false;
	/**
	 * Cursor index within mainMenu, recorded on each d-pad move while the cursor is on mainMenu
	 * and restored when ok() rebuilds the cursor.
	 */
	int lastSelectedIndex;
	CCLabel radioLabel;
	/**
	 * Caption labels shown over the hotspots. showInfoHome and hideInfoHome iterate it and cast
	 * each entry to CCLabel; the diary caption is added only when the diary is enabled.
	 */
	ArrayList infoLabels;
	/**
	 * Whether the captions are currently shown. showInfoHome flips it and stores the result in the
	 * "showInfoHome" preference.
	 */
	boolean infoVisible;
	Diary diaryPanel;
	CCMenu mainMenu, dialogMenu, popupMenu, questlogMenu;
	/**
	 * Back and info items along the bottom edge, hidden while an overlay is open and shown again
	 * when it closes. ccKeyUp toggles the captions only while this menu accepts touches.
	 */
	public CCMenu bottomMenu;
	Cursor cursor;
	CCSprite backgroundSprite;
	CCSprite questlogPanel;
	CCSprite newspaperPanel;
	public TextBox messageBox;
	Popup tutorialPopup;
	CCSprite dialogPanel;
	CCMenuItemImage newspaperButton;
	CCMenuItemImage mailButton;
	CCMenuItemImage soundButton;
	boolean couponShown;
	/**
	 * Shadow layer behind the message box. showBox creates it only when null, hideBox fades it
	 * out, and hideBoxFinished or hideBoxFinishedTutorial remove it and null the field.
	 */
	CCLayer.CCLayerColor dimLayer;
	CCSprite newMailIcon, couponIcon, diarySprite, highscoreSprite, questlogSprite, soundSprite, newsSprite, mailSprite,
			diaryGlow, highscoreGlow, questlogGlow, soundGlow, newsGlow, mailGlow;
	CCMenuItemImage diaryButton, highscoreButton, questlogButton;
	CCLabel mailLabel;
	/**
	 * Endless vertical pulse built once in init and reused by animateRadio, which stops the
	 * button's actions before running it again.
	 */
	CCAction.CCRepeatForever radioAnimation;

	/**
	 * Creates and initialises the scene in one step, so init has run before the director enters
	 * it.
	 */
	public static CCScene scene() {

		HomeScene scene = new HomeScene();
		scene.init();
		return scene;

	}

	@Override
	public void onEnter() {

		// During the tutorial the preference is not read and infoVisible keeps the false set by
		// init, so the captions stay hidden until showTutorialText5 reads the preference.
		if (!Globals.homeTutorialActive) {
			infoVisible = Main.getInstance().getSharedPreferences("options", 0).getBoolean("showInfoHome", true);
		}
		if (infoVisible) {
			// showInfoHome toggles, so infoVisible is set false first. It then fades the captions
			// in, sets the flag true and writes true back, which leaves the stored preference
			// unchanged.
			infoVisible = false;
			showInfoHome();
		}
		super.onEnter();

	}

	@Override
	public void onEnterTransitionDidFinish() {

		// The per-frame update starts only after the transition ends, so the radio animation and
		// the cursor checks begin once the scene is fully shown.
		scheduleUpdate();
		super.onEnterTransitionDidFinish();

	}

	@Override
	public void onExit() {

		// Touch delegate and scheduler are released before the node exits, and the global
		// reference set at the end of init is cleared last.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		unscheduleUpdate();
		super.onExit();
		Globals.homeScene = null;

	}

	@Override
	public void init() {

		super.init();
		Main.getInstance().trackPageView("game/home", false);
		callbackTarget = null;
		callbackSelector = "";
		backTarget = null;
		selectorName = "";
		lastSelectedIndex = 0;
		questlogOpen = false;
		newspaperOpen = false;
		// Makes the first update call animateRadio, so the radio starts pulsing or rests according
		// to the current audio settings.
		Globals.firstRunPending = true;
		mainMenu = new CCMenu();
		dialogMenu = new CCMenu();
		// The tutorial popup sits at the screen centre at z 29, above the hotspot menu at 11 and
		// below the dialog panel at 30.
		tutorialPopup = (Popup)Popup.spawn(this);
		tutorialPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
		addChild(tutorialPopup, 29);
		couponShown = false;
		infoLabels = new ArrayList();
		infoVisible = false;
		// Textures loaded from here use 32-bit RGBA. Once the text box panels below exist, the
		// format is chosen again from Config.debugEnabled.
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		messageBox = new TextBox();
		messageBox.init();
		messageBox.setPanel("images/ui/textbox.png");
		diaryPanel = new Diary();
		diaryPanel.init();
		diaryPanel.setPanel("images/ui/textbox.png");
		diaryPanel.setVisible(false);
		diaryPanel.setPosition(CGPointExtension.ccp(Globals.getScreenW2(),
				Globals.getScreenH2()));
		// Overlay z order: dimLayer 49, messageBox 50, diaryPanel 51, and the showBox tap menu
		// also 51. The diary and the box tap area therefore sit above the shadow.
		addChild(diaryPanel, 51);
		// The mission-abort panel is anchored at its top centre on the top screen edge. It stays
		// transparent until closeQuestion rebuilds it at full opacity.
		dialogPanel = (CCSprite)CCSprite.spriteWithFile("images/ui/textbox.png");
		dialogPanel.setAnchorPoint(0.5F, 1.0F);
		dialogPanel.setPosition(Globals.getScreenW2(), Globals.getScreenH());
		dialogPanel.setOpacity(0);
		addChild(dialogPanel, 30);
		if (!Config.debugEnabled) CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
		else CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
		messageBox.setVisible(false);
		messageBox.setPosition(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
		messageBox.setHeaderPosition(0.0F, messageBox.contentSize().height / 2.0F);
		messageBox.setBodyPosition(0.0F, -30.0F);
		messageBox.setBorderMargin(55.0F);
		messageBox.setFontSizeHeader(28.0F);
		messageBox.setFontSizeBody(18.0F);
		addChild(messageBox, 50);
		// Every position in init is a base-layout coordinate multiplied by ResHandler.aspectScaleX
		// or aspectScaleY, and the background is scaled by the same factors. For example, the
		// diary's x of 40 lands at 60 when aspectScaleX is 1.5.
		backgroundSprite = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("reds_home.png"));
		backgroundSprite.setAnchorPoint(0, 0);
		backgroundSprite.setPosition(0, 0);
		backgroundSprite.setScaleX(ResHandler.aspectScaleX);
		backgroundSprite.setScaleY(ResHandler.aspectScaleY);
		addChild(backgroundSprite, 4);
		diarySprite = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_diary.png"));
		diaryButton = CCMenuItemImage.itemFromNormalSprite(diarySprite, diarySprite, this, "diary");
		diaryButton.setPosition(40.0f * ResHandler.aspectScaleX, 150.0f * ResHandler.aspectScaleY);
		// The diary hotspot works only when gifts exist and the tutorial is off. Otherwise the
		// button is disabled and neither its caption nor diaryGlow is created, so diaryGlow stays
		// null and infoLabels holds one entry fewer.
		if ((Globals.currentGifts.size() != 0) && !Globals.homeTutorialActive) {

			// Unlike the other button captions, which are centred, this caption is placed at a
			// third of the button width on the button's top edge.
			CCSprite diaryText = WeaponPresets.TitledLabelFactory.create(56, 46, 54, ResHandler.getString(2131755171),
					Globals.activeTypeface, Globals.captionFontSize, true, 0.0F, 0.0F);
			diaryText.setColor(CCTypes.ccc3(241, 236, 222));
			diaryText.setPosition(diaryButton.contentSize().width / 3.0F, diaryButton.contentSize().height);
			diaryButton.addChild(diaryText, 11);
			infoLabels.add(diaryText);
			diaryGlow = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_diary_gl.png"));
			diaryGlow.setPosition(40.0f * ResHandler.aspectScaleX, 150.0f * ResHandler.aspectScaleY);
			addChild(diaryGlow, 5);

		} else diaryButton.setIsEnabled(false);
		highscoreSprite = SpriteFrameSprites.spriteWithFrameName("home_highscore.png");
		highscoreButton = CCMenuItemImage.itemFromNormalSprite(highscoreSprite, highscoreSprite, this, "highscore");
		highscoreButton.setPosition(210.0f * ResHandler.aspectScaleX, 172.0f * ResHandler.aspectScaleY);
		// Each glow shares its button's position and is added to the scene at z 5, between the
		// background at 4 and the menu at 11, so it shows behind the button art.
		highscoreGlow = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_highscore_gl.png"));
		highscoreGlow.setPosition(210.0f * ResHandler.aspectScaleX, 172.0f * ResHandler.aspectScaleY);

		CCSprite highscoreText = WeaponPresets.TitledLabelFactory.create(56, 46, 54, ResHandler.getString(2131755173),
				Globals.activeTypeface, Globals.captionFontSize, true, 0.5f, 0f);
		highscoreText.setColor(CCTypes.ccc3(241,236,222));
		highscoreText.setPosition(highscoreButton.contentSize().width/2.0f, highscoreButton.contentSize().height);
		highscoreButton.addChild(highscoreText, 11);
		infoLabels.add(highscoreText);

		questlogSprite = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_clipboard.png"));
		questlogButton = CCMenuItemImage.itemFromNormalSprite(questlogSprite, questlogSprite, this, "startQuestlog");
		questlogButton.setPosition(328.0f * ResHandler.aspectScaleX, 230.0f * ResHandler.aspectScaleY);
		questlogGlow = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_clipboard_gl.png"));
		questlogGlow.setPosition(328.0f * ResHandler.aspectScaleX, 230.0f * ResHandler.aspectScaleY);

		CCSprite questText = WeaponPresets.TitledLabelFactory.create(56, 46, 54, ResHandler.getString(2131755162),
				Globals.activeTypeface, Globals.captionFontSize, true, 0.5f, 0f);
		questText.setColor(CCTypes.ccc3(241,236,222));
		questText.setPosition(questlogButton.contentSize().width/2.0f, questlogButton.contentSize().height);
		questlogButton.addChild(questText, 11);
		infoLabels.add(questText);

		soundSprite = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_sound.png"));
		soundButton = CCMenuItemImage.itemFromNormalSprite(soundSprite, soundSprite, this, "turnSound");
		// A bottom-centre anchor keeps the radio's base fixed while radioAnimation stretches it
		// vertically.
		soundButton.setAnchorPoint(0.5F, 0.0F);
		soundButton.setPosition(315.0f * ResHandler.aspectScaleX, 110.0f * ResHandler.aspectScaleY);
		// Scales the height to 1.05 and then to 0.95, 0.2 s each, with the width kept at 1,
		// forever. The action is only stored here; animateRadio decides whether it plays.
		CCAction.CCRepeatForever repeat = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class,
				CCActionInterval.CCSequence.actions(
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.2f, 1, 1.05f),
						CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.2f, 1, 0.95f))
				);

		radioAnimation = repeat;
		soundGlow = SpriteFrameSprites.spriteWithFrameName("home_sound_gl.png");
		soundGlow.setPosition(315.0f * ResHandler.aspectScaleX, 150.0f * ResHandler.aspectScaleY);

		radioLabel = CCLabel.labelWithString(ResHandler.getString(2131755172), 
				Globals.activeTypeface,
				Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54)
				);
		radioLabel.setAnchorPoint(0.5f, 0.0f);

		radioLabel.setColor(CCTypes.ccc3(241,236,222));
		// The radio caption is a scene child, not a button child, so its position is computed from
		// the button. With the bottom anchor, a button at y 110 that is 80 units tall puts the
		// caption's base at 110 + 56 = 166.
		radioLabel.setPosition(soundButton.position.x, soundButton.position.y + (soundButton.contentSize().height * 0.7f));
		addChild(radioLabel, 12);
		infoLabels.add(radioLabel);

		newsSprite = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_news.png"));
		newspaperButton = CCMenuItemImage.itemFromNormalSprite(newsSprite, newsSprite, this, "startNewspaper");
		newspaperButton.setPosition(228.0f * ResHandler.aspectScaleX, 62.0f * ResHandler.aspectScaleY);
		newsGlow = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_news_gl.png"));
		newsGlow.setPosition(228.0f * ResHandler.aspectScaleX, 62.0f * ResHandler.aspectScaleY);


		CCSprite newspaperText = WeaponPresets.TitledLabelFactory.create(56, 46, 54, ResHandler.getString(2131755163),
				Globals.activeTypeface, Globals.captionFontSize, true, 0.5F, 0.0F);
		newspaperText.setColor(CCTypes.ccc3(241, 236, 222));
		newspaperText.setPosition(newspaperButton.contentSize().width / 2.0F,newspaperButton.contentSize().height);
		newspaperButton.addChild(newspaperText, 11);
		infoLabels.add(newspaperText);

		mailSprite = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_mail.png"));
		mailButton = CCMenuItemImage.itemFromNormalSprite(mailSprite, mailSprite, this, "startMail");
		mailButton.setPosition(458.0f * ResHandler.aspectScaleX, 110.0f * ResHandler.aspectScaleY);
		mailGlow = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("home_mail_gl.png"));
		mailGlow.setPosition(458.0f * ResHandler.aspectScaleX, 110.0f * ResHandler.aspectScaleY);
		// mailGlow is added right away because its visibility is set below from the mail state;
		// the other glows are added after the menus.
		addChild(mailGlow, 5);

		mailLabel = CCLabel.labelWithString(ResHandler.getString(2131755161),
				Globals.activeTypeface, Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
		mailLabel.setAnchorPoint(1.0F, 0.0F);
		mailLabel.setColor(CCTypes.ccc3(241, 236, 222));
		// Right-anchored at 60% of the button width, so the caption ends just right of the
		// button's centre.
		mailLabel.setPosition(mailButton.contentSize().width * 0.6F, mailButton.contentSize().height);
		mailButton.addChild(mailLabel, 11);
		infoLabels.add(mailLabel);

		CCSprite back = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("but_back.png"));
		// The on-screen back item calls onBackKey, so touching it follows the same selector rules
		// as the hardware back key.
		CCMenuItemImage backItem = CCMenuItemImage.itemFromNormalSprite(back, back, this, "onBackKey");
		backItem.setAnchorPoint(0.0F, 0.0F);
		backItem.setPosition(0.0F, 0.0F);
		CCSprite infobtn = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("but_info.png"));
		CCMenuItemImage infoItem = CCMenuItemImage.itemFromNormalSprite(infobtn, infobtn, this, "showInfoHome");
		infoItem.setAnchorPoint(1.0F, 0.0F);
		infoItem.setPosition(Globals.getScreenW(), 0.0F);
		// The trailing null ends the item list, as in the other menus built here. The item order
		// fixes the indices that the cursor and lastSelectedIndex use.
		mainMenu.initWithItems(new CCMenuItem[] { diaryButton, highscoreButton, questlogButton, soundButton, newspaperButton, mailButton, null });
		mainMenu.setAnchorPoint(0.0F, 0.0F);
		mainMenu.setPosition(0.0F, 0.0F);
		addChild(mainMenu, 11);
		bottomMenu = CCMenu.menuWithItems(new CCMenuItem[] { backItem, infoItem, null });
		bottomMenu.setAnchorPoint(0.0F, 0.0F);
		bottomMenu.setPosition(0.0F, 0.0F);
		addChild(bottomMenu, 11);
		addChild(highscoreGlow, 5);
		addChild(soundGlow, 5);
		addChild(newsGlow, 5);
		// The mail hotspot works only when a new mission or a coupon is waiting; its glow and
		// caption follow the same flag.
		boolean visible = (Globals.newMissionAvailable || Globals.couponAvailable);

		mailGlow.setVisible(visible);
		mailLabel.setVisible(visible);
		mailButton.setIsEnabled(visible);

		// newMailIcon is null until here unless showTutorialText3 creates it later. couponIcon is
		// touched only under couponAvailable, the same flag that creates it.
		if (Globals.newMissionAvailable) {
			newMailIcon = (CCSprite)SpriteFrameSprites.spriteWithFrameName("new_mail.png");
			newMailIcon.setAnchorPoint(0.5F, 0.0F);
			newMailIcon.setPosition(454.0f * ResHandler.aspectScaleX, 118.0f * ResHandler.aspectScaleY);
			newMailIcon.setScale(1.3F);
			addChild(newMailIcon, 19);
		}
		if (Globals.couponAvailable) {
			couponIcon = (CCSprite)SpriteFrameSprites.spriteWithFrameName("weapon_cupon.png");
			couponIcon.setAnchorPoint(0.5F, 0.5F);
			couponIcon.setPosition(450.0f * ResHandler.aspectScaleX, 125.0f * ResHandler.aspectScaleY);
			couponIcon.setScale(1.3F);
			addChild(couponIcon, 18);
		}
		// The newspaper panel is turned 90 degrees around its left-middle anchor at the top
		// centre, so its x axis runs down the screen, and makeNewspaper turns each child by -90 to
		// read upright. It stays transparent until startNewspaper fades it in.
		newspaperPanel = (CCSprite)CCSprite.spriteWithFile("images/ui/textbox.png");
		newspaperPanel.setAnchorPoint(0.0F, 0.5F);
		newspaperPanel.setPosition(Globals.getScreenW2(), Globals.getScreenH());
		newspaperPanel.setRotation(90.0F);
		newspaperPanel.setOpacity(0);
		addChild(newspaperPanel, 20);

		questlogPanel = (CCSprite)CCSprite.spriteWithFile("images/ui/questlog.png");
		questlogPanel.setAnchorPoint(0.5F, 1.0F);
		// The quest log hangs from its top centre, raised above the screen top by an eighth of its
		// height: a 400-unit panel has its top at screen height + 50. It is shrunk only when
		// aspectScaleX is below 1, never enlarged.
		questlogPanel.setPosition(Globals.getScreenW2(), Globals.getScreenH() + questlogPanel.contentSize().height / 8.0F);
		if (ResHandler.aspectScaleX < 1.0f) {
			 questlogPanel.setScaleX(ResHandler.aspectScaleX);
			 questlogPanel.setScaleY(ResHandler.aspectScaleY);
		}
		questlogPanel.setOpacity(0);
		addChild(questlogPanel, 20);
		// With Config.cheatsEnabled, a key-driven cursor moves over mainMenu and key glyphs are
		// drawn on the back and info items. Every later use of the cursor checks this flag or
		// checks for a null cursor.
		if (Config.cheatsEnabled) {
			cursor = new Cursor();
			cursor = (Cursor)Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setMenu(mainMenu);
			// The cursor starts on element 1, which is highscoreButton in the item list above.
			cursor.selectMenuElement(1);
			cursor.setAnchorPoint(1.0f, 0.5f);
			addChild(cursor, 19);
			
			CCSprite psx_o = (CCSprite) CCSprite.spriteWithSpriteFrameName("psx_o.png");
			psx_o.setAnchorPoint(0f, 0f);
			psx_o.setScale(0.5f);		
			SpriteLayout.placeSprite(backItem.contentSize().width, 0.7f, psx_o, 0.0f, backItem, psx_o, 1);
			
			CCSprite psx_control_start = ScaledSpriteFactory.createScaledSprite("psx_select.png", 1.0f, 0.0f, 0.6f);
			SpriteLayout.placeSprite(infoItem.contentSize().width, 0.3f, psx_control_start, 0.0f, infoItem, psx_control_start, 1);
		}

		// The tutorial hides and disables all six hotspots, hides the captions and the bottom
		// menu, and starts the step chain with showTutorialText2 as the next step.
		if (Globals.homeTutorialActive) {
			if (Config.cheatsEnabled) cursor.setVisible(false);
			diaryButton.setVisible(false);
			highscoreButton.setVisible(false);
			highscoreGlow.setVisible(false);
			questlogButton.setVisible(false);
			questlogGlow.setVisible(false);
			soundButton.setVisible(false);
			soundGlow.setVisible(false);
			newspaperButton.setVisible(false);
			newsGlow.setVisible(false);
			mailButton.setVisible(false);
			mailGlow.setVisible(false);
			diaryButton.setIsEnabled(false);
			highscoreButton.setIsEnabled(false);
			questlogButton.setIsEnabled(false);
			soundButton.setIsEnabled(false);
			newspaperButton.setIsEnabled(false);
			mailButton.setIsEnabled(false);
			for (Iterator it = infoLabels.iterator(); it.hasNext(); ) {
				((CCLabel)it.next()).setVisible(false);
			}
			// These checks repeat the conditions under which the icons were created above, since
			// without them the icons are null.
			if (Globals.newMissionAvailable) {
				newMailIcon.setVisible(false);
			}
			if (Globals.couponAvailable) {
				couponIcon.setVisible(false);
			}
			showTutorial(ResHandler.getString(2131755550), 2.0F, "showTutorialText2");
			bottomMenu.setVisible(false);
		}
		// All captions start hidden; onEnter shows them afterwards when the preference asks for
		// it.
		for (Iterator it = infoLabels.iterator(); it.hasNext(); ) {
			((CCLabel)it.next()).setVisible(false);
		}
		// Set last, so the global reference points only at a fully built scene; onExit clears it.
		Globals.homeScene = this;

	}

	/**
	 * Builds the quest log contents as children of questlogPanel, all tagged 1 and placed at
	 * fractions of the panel size, then installs dialogMenu with an item that calls ok. mainMenu
	 * touches are turned off here, and ok() undoes everything by removing all panel children.
	 */
	public void makeQuestlog() {
		questlogOpen = true;
		mainMenu.setIsTouchEnabled(false);

		float height = questlogPanel.contentSize().height;
		float width = questlogPanel.contentSize().width;

		CCLabel headline = CCLabel.labelWithString(
				ResHandler.getString(2131755234), width / 2.0F, Paint.Align.CENTER,
				Globals.activeTypeface, Globals.questTitleFontSize);
		// The resource id is computed as a base id plus Globals.mainMissionTextId.
		CCLabel mainquest = CCLabel.labelWithString(
				ResHandler.getString(Globals.mainMissionTextId + 2131755204), width / 2.0F,
				Paint.Align.CENTER, Globals.defaultTypeface, Globals.questTextFontSize);
		CCSprite shopSpending = CCLabel.labelWithString(MiscUtils.buildString(new StringBuilder(), Globals.dailyBill, " $"),
				Globals.titleTypeface, 22, true, CCTypes.ccc3(56, 46, 54));
		CCSprite shopBill = SpriteFactory.createSpriteFromFrame("questlog_bill.png", 0.5F, 0.5F);
		// The bill art sits centred on the same 74% row as the alternating headline texts and the
		// spending amount.
		shopBill.setPosition(width / 2.0F, height * 74.0F / 100.0F);
		questlogPanel.addChild(shopBill, 0, 1);

		headline.setAnchorPoint(0.0F, 0.5F);
		headline.setPosition(width * 12.0F / 100.0F, height * 74.0F / 100.0F);
		headline.setColor(CCTypes.ccc3(0, 0, 0));
		headline.setOpacity(0);
		questlogPanel.addChild(headline, 1, 1);
		headline.runAction(
				CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class,
						//All it does is make the text blink.
						CCActionInterval.CCSequence.actions(
								CCActionInterval.CCFadeIn.actionWithDuration(CCActionInterval.CCFadeIn.class, 1.5F),
								CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, 1.0F),
								CCActionInterval.CCFadeOut.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.5F),
								CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, 4.0F))
								));
		mainquest.setAnchorPoint(0.0F, 0.5F);
		mainquest.setPosition(width * 12.0F / 100.0F, height * 74.0F / 100.0F);
		mainquest.setColor(CCTypes.ccc3(0, 0, 0));
		mainquest.setOpacity(0);
		questlogPanel.addChild(mainquest, 1, 1);

		// Headline and main quest share one spot and both repeat every 8 s. The headline fades in
		// over 0–1.5 s, holds until 2.5 s, fades out by 4 s and then waits; the main quest waits 4
		// s, fades in by 5.5 s, holds until 6.5 s and fades out by 8 s, so the two alternate.
		mainquest.runAction(
				CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class,
						CCActionInterval.CCSequence.actions(
								CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, 4.0F),
								CCActionInterval.CCFadeIn.actionWithDuration(CCActionInterval.CCFadeIn.class, 1.5F),
								CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, 1.0F),
								CCActionInterval.CCFadeOut.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.5F))
								));
		shopSpending.setAnchorPoint(1.0F, 0.5F);
		// Right-anchored at 87% of the width, so longer amounts grow to the left.
		shopSpending.setPosition(width * 87.0F / 100.0F, height * 74.0F / 100.0F);
		shopSpending.setColor(CCTypes.ccc3(207, 64, 70));
		questlogPanel.addChild(shopSpending, 5, 1);
		CCSprite questlogNo = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("closequest.png"));
		CCMenuItemImage closeNo1 = null;
		CCMenuItemImage closeNo2 = null;
		// The first slot shows mission 0 when at least one mission exists, otherwise a placeholder
		// text. Without a mission closeNo1 stays null, which decides the close behaviour at the
		// end.
		if (Globals.currentMissions.size() >= 1) {
			CCSprite mission1 = SpriteFactory.createSpriteFromFrame("queststar.png", 0.0F, 0.0F);
			mission1.setPosition(width / 13.0F, height * 65.0F / 100.0F);
			questlogPanel.addChild(mission1, 0, 1);
			CCLabel questHead1 = CCLabel.labelWithString(((Mission)Globals.currentMissions.get(0)).title,
					Globals.defaultTypeface, Globals.questTitleFontSize);
			questHead1.setAnchorPoint(0.0F, 0.5F);
			questHead1.setPosition(mission1.contentSize().width + width / 13.0F, height * 0.67F);
			questHead1.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(questHead1, 0, 1);
			// Titles are shrunk to at most 55% of the panel width but never enlarged. A 400-unit
			// panel and a 300-unit title give 220/300 ≈ 0.73; a 150-unit title gives 1.47, which
			// is clamped to 1.
			float mult = questlogPanel.contentSize().width*0.55f / questHead1.contentSize().width;
			mult = Math.min(1.0f, mult);
			questHead1.setScale(mult);
			CCSprite questText1 = CCLabel.labelWithString(((Mission)Globals.currentMissions.get(0)).description,
					width * 3.0F / 4.0F - 10.0F, Paint.Align.LEFT, Globals.defaultTypeface, Globals.questTextFontSize);
			questText1.setAnchorPoint(0.0F, 1.0F);
			questText1.setPosition(width / 13.0F, height * 65.0F / 100.0F);
			questText1.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(questText1, 0, 1);
			// The bonus line is added only for a non-empty bonus string.
			if (!((Mission)Globals.currentMissions.get(0)).bonus.equals("")) {
				CCSprite questSideText1 = CCLabel.labelWithString(ResHandler.getString(2131755289) +
						" " + ((Mission)Globals.currentMissions.get(0)).bonus, width * 3.0F / 4.0F, Paint.Align.LEFT,
								Globals.defaultTypeface, Globals.questTextFontSize);
				questSideText1.setAnchorPoint(0.0F, 1.0F);
				questSideText1.setPosition(width / 13.0F, height * 60.0F / 100.0F);
				questSideText1.setColor(CCTypes.ccc3(0, 0, 0));
				questlogPanel.addChild(questSideText1, 0, 1);
			}
			// The post-it is anchored at three quarters of its width on the panel's right edge, so
			// a quarter hangs past it. The close button, mission icon, count and reward are placed
			// relative to its width.
			CCSprite iconDeadline1 = SpriteFactory.createSpriteFromFrame("questlog_postit.png", 0.75F, 0.5F);
			iconDeadline1.setPosition(width, height * 62.0F / 100.0F);
			iconDeadline1.setRotation(5.0F);
			questlogPanel.addChild(iconDeadline1, 0, 1);
			// Tapping this button opens the abort confirmation for mission 0 through
			// closeQuestion(1).
			closeNo1 = CCMenuItemImage.itemFromNormalSprite(questlogNo, questlogNo, this, "closeQuestion1");
			closeNo1.setAnchorPoint(0.0F, 0.5F);
			closeNo1.setPosition(width - iconDeadline1.contentSize().width - closeNo1.contentSize().width / 6.0F,
					height * 67.0F / 100.0F);
			closeNo1.setScale(0.5F);
			CCSprite game1 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.spriteFrameByName(((Mission)Globals.currentMissions.get(0)).iconFrame));
			game1.setAnchorPoint(0.5F, 0.5F);
			game1.setPosition(width - iconDeadline1.contentSize().width / 4.0F, height * 64.0F / 100.0F);
			game1.setScale(0.5F);
			questlogPanel.addChild(game1, 1, 1);
			CCSprite daysLeft1 = CCLabel.labelWithString(" x " + ((Mission) Globals.currentMissions.get(0)).targetCount,
					width * 9.0F / 10.0F, Paint.Align.LEFT, Globals.titleTypeface, 12);
			daysLeft1.setAnchorPoint(0.0F, 1.0F);
			daysLeft1.setPosition(width - iconDeadline1.contentSize().width * 0.3F, height * 62.0F / 100.0F);
			daysLeft1.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(daysLeft1, 1, 1);
			float scale;
			CCSprite daysLeftImg;
			// Missions of type 2 show the chest icon at 0.2 scale, raised by 7% of its height. All
			// other types show the kill icon at 0.5 scale, raised by a quarter of its height.
			if (((Mission)Globals.currentMissions.get(0)).type == 2) {
				daysLeftImg = SpriteFactory.createSpriteFromFrame("chest_00.png", 1.0F, 1.0F);
				daysLeftImg.setPosition(width - iconDeadline1.contentSize().width * 0.3F,
						daysLeftImg.contentSize().height * 0.07F + height * 61.0F / 100.0F);
				scale = 0.2f;
			} else {
				daysLeftImg = SpriteFactory.createSpriteFromFrame("killquest.png", 1.0F, 1.0F);
				daysLeftImg.setPosition(width - iconDeadline1.contentSize().width * 0.3F,
						daysLeftImg.contentSize().height / 4.0F + height * 61.0F / 100.0F);
				scale = 0.5f;
			}
			daysLeftImg.setScale(scale);
			questlogPanel.addChild(daysLeftImg, 1, 1);			
			// Both slots show Globals.getMissionMoney() as the reward; no value is taken from the
			// mission itself.
			CCSprite money1 = CCLabel.labelWithString(Globals.getMissionMoney() + " $", width * 9.0F / 10.0F, Paint.Align.CENTER,
					Globals.titleTypeface, 12, true, CCTypes.ccc3(45, 80, 58));
			money1.setAnchorPoint(0.5F, 0.0F);
			money1.setPosition(width - iconDeadline1.contentSize().width / 4.0F, height * 57.0F / 100.0F);
			money1.setColor(CCTypes.ccc3(158, 208, 149));
			questlogPanel.addChild(money1, 5, 1);
		} else {
			CCSprite noMissions1 = CCLabel.labelWithString(ResHandler.getString(2131755287),
					width * 9.0F / 10.0F, Paint.Align.CENTER, Globals.defaultTypeface, Globals.questTitleFontSize);
			noMissions1.setAnchorPoint(0.0f, 0.0f);
			noMissions1.setPosition(width / 13.0F, height * 62.0F / 100.0F);
			noMissions1.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(noMissions1, 0, 1);
		}
		// The second slot repeats the first slot's layout about 15% lower for mission 1, or shows
		// the placeholder when fewer than two missions exist.
		if (Globals.currentMissions.size() >= 2) {
			CCSprite randomLine = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.spriteFrameByName("questlog_line.png"));
			randomLine.setAnchorPoint(0.5f, 1.0f);
			randomLine.setScale(0.8f);
			randomLine.setPosition(width * 0.4f, height * 55.0F / 100.0F);
			questlogPanel.addChild(randomLine, 20, 1);
			CCSprite mission2 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.spriteFrameByName("queststar.png"));
			mission2.setAnchorPoint(0.0F, 0.0F);
			mission2.setPosition(width / 13.0F, height * 50.0F / 100.0F);
			questlogPanel.addChild(mission2, 0, 1);
			CCLabel questHead2 = CCLabel.labelWithString(((Mission)Globals.currentMissions.get(1)).title, 
					Globals.defaultTypeface, Globals.questTitleFontSize);
			questHead2.setAnchorPoint(0.0F, 0.5F);
			questHead2.setPosition(mission2.contentSize().width + width / 13.0F, height * 0.52F);
			questHead2.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(questHead2, 0, 1);
			float mult = questlogPanel.contentSize().width*0.55f / questHead2.contentSize().width;
			mult = Math.min(1.0f, mult);
			questHead2.setScale(mult);
			CCSprite questText2 = CCLabel.labelWithString(((Mission)Globals.currentMissions.get(1)).description, 
					width * 3.0F / 4.0F - 10.0F, Paint.Align.LEFT, Globals.defaultTypeface, Globals.questTextFontSize);
			questText2.setAnchorPoint(0.0F, 1.0F);
			questText2.setPosition(width / 13.0F, height * 50.0F / 100.0F);
			questText2.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(questText2, 0, 1);
			if (!((Mission)Globals.currentMissions.get(1)).bonus.equals("")) {
				CCSprite questSideText2 = CCLabel.labelWithString(ResHandler.getString(2131755289) +
						" " + ((Mission)Globals.currentMissions.get(1)).bonus, width * 3.0F / 4.0F, Paint.Align.LEFT,
								Globals.defaultTypeface, Globals.questTextFontSize);

				questSideText2.setAnchorPoint(0.0F, 1.0F);
				questSideText2.setPosition(width / 13.0F, height * 44.0F / 100.0F);
				questSideText2.setColor(CCTypes.ccc3(0, 0, 0));
				questlogPanel.addChild(questSideText2, 0, 1);
			}
			CCSprite iconDeadline2 = SpriteFactory.createSpriteFromFrame("questlog_postit.png", 0.75F, 0.5F);
			iconDeadline2.setPosition(width, height * 48.0F / 100.0F);
			// Rotations of 5 and 355 degrees tilt the two post-its in opposite directions.
			iconDeadline2.setRotation(355.0F);
			questlogPanel.addChild(iconDeadline2, 0, 1);
			closeNo2 = CCMenuItemImage.itemFromNormalSprite(questlogNo, questlogNo, this, "closeQuestion2");
			closeNo2.setAnchorPoint(0.0F, 0.5F);
			closeNo2.setPosition(width - iconDeadline2.contentSize().width - closeNo2.contentSize().width / 6.0F,
					height * 52.0F / 100.0F);
			closeNo2.setScale(0.5F);
			CCSprite game2 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
					((Mission)Globals.currentMissions.get(1)).iconFrame));
			game2.setAnchorPoint(0.5F, 0.5F);
			game2.setPosition(width - iconDeadline2.contentSize().width / 4.0F, height * 49.0F / 100.0F);
			game2.setScale(0.5F);
			questlogPanel.addChild(game2, 1, 1);
			CCSprite daysLeft2 = CCLabel.labelWithString(" x " + ((Mission) Globals.currentMissions.get(1)).targetCount,
					width * 9.0F / 10.0F, Paint.Align.LEFT, Globals.titleTypeface, 12);
			daysLeft2.setAnchorPoint(0.0F, 1.0F);
			daysLeft2.setPosition(width - iconDeadline2.contentSize().width * 0.3F, height * 46.0F / 100.0F);
			daysLeft2.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(daysLeft2, 1, 1);
			float scale;
			CCSprite daysLeftImg;
			if (((Mission)Globals.currentMissions.get(1)).type == 2) {
				daysLeftImg = SpriteFactory.createSpriteFromFrame("chest_00.png", 1.0F, 1.0F);
				daysLeftImg.setPosition(width - iconDeadline2.contentSize().width * 0.3F,
						daysLeftImg.contentSize().height * 0.07F + height * 45.0F / 100.0F);
				scale = 0.2f;
			} else {
				daysLeftImg = SpriteFactory.createSpriteFromFrame("killquest.png", 1.0F, 1.0F);
				daysLeftImg.setPosition(width - iconDeadline2.contentSize().width * 0.3F,
						daysLeftImg.contentSize().height / 4.0F + height * 45.0F / 100.0F);
				scale = 0.5f;
			}
			daysLeftImg.setScale(scale);
			questlogPanel.addChild(daysLeftImg, 1, 1);			

			CCSprite money2 = CCLabel.labelWithString(Globals.getMissionMoney() + " $", width * 9.0F / 10.0F, Paint.Align.CENTER,
					Globals.titleTypeface, 12, true, CCTypes.ccc3(45, 80, 58));
			money2.setAnchorPoint(0.5F, 0.0F);
			money2.setPosition(width - iconDeadline2.contentSize().width / 4.0F, height * 41.0F / 100.0F);
			money2.setColor(CCTypes.ccc3(158, 208, 149));
			questlogPanel.addChild(money2, 5, 1);
		} else {
			CCSprite noMissions2 = CCLabel.labelWithString(ResHandler.getString(2131755287),
					width * 9.0F / 10.0F, Paint.Align.CENTER, Globals.defaultTypeface, Globals.questTitleFontSize);
			noMissions2.setAnchorPoint(0.0F, 0.0F);
			noMissions2.setPosition(width / 13.0F, height * 50.0F / 100.0F);
			noMissions2.setColor(CCTypes.ccc3(0, 0, 0));
			questlogPanel.addChild(noMissions2, 0, 1);
		}
		// With no close buttons (no missions), a transparent full-screen sprite becomes the ok
		// item, so a tap anywhere closes the log, and the centre key also calls ok. With missions,
		// the back sprite is the ok item and the close buttons get their own menu on the panel.
		CCSprite back = null;
		if ((closeNo1 == null) && (closeNo2 == null)) {
			back = (CCSprite)CCNode.node(CCSprite.class);
			back.setTextureRect(CGGeometry.CGRectMake(0.0F, 0.0F, Globals.getScreenW(), Globals.getScreenH()));
			back.setOpacity(0);
			callbackTarget = this;
			callbackSelector = "ok";
		} else {
			back = (CCSprite)SpriteFrameSprites.spriteWithFrameName("but_back.png");
			questlogMenu = new CCMenu();
			// When only one mission exists, closeNo2 is null and ends the list, in the place where
			// the other menus put their null terminator.
			questlogMenu.initWithItems(new CCMenuItem[] { closeNo1, closeNo2 });
			questlogMenu.setAnchorPoint(0.0F, 0.0F);
			questlogMenu.setPosition(0.0F, 0.0F);
			questlogPanel.addChild(questlogMenu, 50);
			// Under Config.cheatsEnabled, the cursor moves into questlogMenu and the centre-key
			// selector is cleared. The centre key then clicks the selected close button instead of
			// calling ok.
			if (Config.cheatsEnabled) {
				callbackSelector = "";
				cursor.removeFromParentAndCleanup(true);
				cursor = new Cursor();
				cursor = (Cursor)Cursor.spriteWithSpriteFrameName("cursor.png");
				cursor.setMenu(questlogMenu);
				questlogPanel.addChild(cursor, 100);
			}	
		}
		// This ok item serves both cases, and back also calls ok through the selectorName set
		// below.
		CCMenuItemImage okItem = CCMenuItemImage.itemFromNormalSprite(back, back, this, "ok");
		okItem.setAnchorPoint(0.0F, 0.0F);
		okItem.setPosition(0.0F, 0.0F);
		dialogMenu.initWithItems(new CCMenuItem[] { okItem });
		// The key glyph is drawn only on the back sprite; the transparent full-screen item gets
		// none.
		if (Config.cheatsEnabled) {
			if (closeNo1 != null || closeNo2 != null) {
				createKeyIcon("circle", okItem);
			}
		}
		backTarget = this;
		selectorName = "ok";
		dialogMenu.setAnchorPoint(0.0F, 0.0F);
		dialogMenu.setPosition(0.0F, 0.0F);
		addChild(dialogMenu, 50);

	}

	/**
	 * Builds the newspaper page inside newspaperPanel: headline, forecast box, catch-of-the-day
	 * picture with its multiplier line, and a price list of one fish per kind, followed by a
	 * transparent full-screen ok item. Positions are panel coordinates and every child is turned
	 * by -90. The page needs at least two weatherForecast entries and a Globals.catchOfTheDay.
	 */
	public void makeNewspaper() {
		newspaperOpen = true;
		mainMenu.setIsTouchEnabled(false);
		// Used only as the wrap width of the story text placed below the third line.
		float panelWidth = Globals.getScreenW() * 3.0F / 4.0F;

		CCSprite newspaperText = CCLabel.labelWithString(ResHandler.getString(2131755165),
				Globals.getScreenW(), Paint.Align.CENTER, Typeface.SERIF, Globals.newspaperFontSize);

		newspaperText.setAnchorPoint(0.5f, 1.0f);
		newspaperText.setPosition(15.0f * ResHandler.aspectScaleY, newspaperPanel.contentSize().height / 2.0F);
		newspaperText.setColor(CCTypes.ccc3(0, 0, 0));
		newspaperText.setRotation(-90);
		newspaperPanel.addChild(newspaperText, 5);

		CCSprite newspaperLine1 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("questlog_line_home.png"));
		newspaperLine1.setScale(0.75F);
		newspaperLine1.setAnchorPoint(0.5F, 1.0F);
		newspaperLine1.setPosition(newspaperPanel.contentSize().width / 8.0F, newspaperPanel.contentSize().height / 2.0F);
		newspaperLine1.setRotation(-90.0F);
		newspaperPanel.addChild(newspaperLine1, 5);

		CCSprite foreignNewsText = CCLabel.labelWithString(ResHandler.getString(2131755167),
				newspaperPanel.contentSize().height * 60.0F / 100.0F, Paint.Align.LEFT, Typeface.SERIF, 12);

		foreignNewsText.setAnchorPoint(0.0F, 1.0f);
		foreignNewsText.setPosition(newspaperPanel.contentSize().width * 15.0F / 100.0F,
				newspaperPanel.contentSize().height * 35.0F / 100.0F);
		foreignNewsText.setColor(CCTypes.ccc3(0, 0, 0));
		foreignNewsText.setRotation(-90.0F);
		newspaperPanel.addChild(foreignNewsText, 5);

		CCSprite foreignNewsBg = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("news_picborder.png"));
		foreignNewsBg.setScale(0.9F);
		foreignNewsBg.setAnchorPoint(0.0F, 1.0F);
		foreignNewsBg.setPosition(newspaperPanel.contentSize().width * 14.0F / 100.0F,
				newspaperPanel.contentSize().height * 10.0F / 100.0F);
		foreignNewsBg.setRotation(-90.0F);
		newspaperPanel.addChild(foreignNewsBg, 4);

		// newsText is created with the default forecast text, then chosen from the second forecast
		// entry. Type 1 keeps the default text with one cloud icon, type 2 swaps in another text
		// with another cloud icon, and any other type shows the sun with a third text.
		int newsTextId = 2131755168;
		CCSprite sunIcon = null;
		CCLabel newsText;

		newsText = CCLabel.labelWithString(ResHandler.getString(2131755168),
				newspaperPanel.contentSize().height * 58.0F / 100.0F, Paint.Align.LEFT, Typeface.SERIF, 10);

		if (((Weather)Globals.weatherForecast.get(1)).getType() == 1) {
			sunIcon = (CCSprite)SpriteFrameSprites.spriteWithFrameName("map_cloud_01.png");
		} else if (((Weather)Globals.weatherForecast.get(1)).getType() == 2) {
			sunIcon = (CCSprite)SpriteFrameSprites.spriteWithFrameName("map_cloud_02.png");
			newsTextId = 2131755170;
		} else {
			sunIcon = (CCSprite)SpriteFrameSprites.spriteWithFrameName("map_sun.png");
			newsTextId = 2131755169;
		}
		newsText.setString(ResHandler.getString(newsTextId));
		sunIcon.setPosition(foreignNewsBg.contentSize().width / 2.0F, foreignNewsBg.contentSize().height / 2.0F);
		sunIcon.setScale(0.5F);
		foreignNewsBg.addChild(sunIcon, 5);
		newsText.setAnchorPoint(0.0F, 1.0F);
		newsText.setPosition(newspaperPanel.contentSize().width * 19.0F / 100.0F, newspaperPanel.contentSize().height * 35.0F / 100.0F);
		newsText.setColor(CCTypes.ccc3(0, 0, 0));
		newsText.setRotation(-90.0F);
		newspaperPanel.addChild(newsText, 5);
		CCSprite newspaperLine2 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("questlog_line.png"));
		newspaperLine2.setScale(0.65F);
		newspaperLine2.setAnchorPoint(0.5F, 1.0F);
		newspaperLine2.setPosition(newspaperPanel.contentSize().width * 0.29F, newspaperPanel.contentSize().height / 2.0F);
		newspaperLine2.setRotation(-90.0F);
		newspaperPanel.addChild(newspaperLine2, 5);
		CCSprite newsPicBg = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("news_picborder.png"));

		newsPicBg.setScale(0.6F);
		newsPicBg.setAnchorPoint(0.5F, 0.5F);
		newsPicBg.setPosition(newspaperPanel.contentSize().width * 0.35F - 2.0f * ResHandler.aspectScaleY,
				newspaperPanel.contentSize().height * 65.0F / 100.0F);
		newsPicBg.setRotation(-90.0F);
		CCSprite newsPicBg2 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("news_picborder.png"));
		newsPicBg2.setScale(0.6F);
		newsPicBg2.setAnchorPoint(0.5F, 0.5F);
		// A second frame, drawn one unit further along the panel's x axis and otherwise identical
		// to newsPicBg.
		newsPicBg2.setPosition(newspaperPanel.contentSize().width * 0.35F - 2.0f * ResHandler.aspectScaleY + 1,
				newspaperPanel.contentSize().height * 65.0F / 100.0F);
		newsPicBg2.setRotation(-90.0F);
		newspaperPanel.addChild(newsPicBg, 4);
		newspaperPanel.addChild(newsPicBg2, 4);
		CCSprite logNewsText = CCLabel.labelWithString(ResHandler.getString(2131755164),
				newspaperPanel.contentSize().height * 50.0F / 100.0F, Paint.Align.LEFT, Typeface.SERIF, 12);

		logNewsText.setAnchorPoint(0.0F, 0.5F);
		logNewsText.setPosition(newsPicBg.position.x, newspaperPanel.contentSize().height / 10.0F);
		logNewsText.setColor(CCTypes.ccc3(0, 0, 0));
		logNewsText.setRotation(-90.0F);
		newspaperPanel.addChild(logNewsText, 5);
		CCSprite logoIcon = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName(Globals.catchOfTheDay.spritePrefix + "_t00.png"));

		// The catch-of-the-day fish is drawn at full size only when half its width is below 60% of
		// the frame width and half its height is below half the frame height. A 100×80 frame and a
		// 100×70 fish give 50 < 60 and 35 < 40, so scale 1; a fish 130 wide gives 65, so scale
		// 0.5.
		if ((logoIcon.contentSize().width * 0.5F < newsPicBg.contentSize().width * 0.6F) &&
				(logoIcon.contentSize().height * 0.5F < newsPicBg.contentSize().height * 0.5F)) {
			logoIcon.setScale(1.0F);
		} else {
			logoIcon.setScale(0.5F);
		}
		logoIcon.setAnchorPoint(0.5F, 0.5F);
		logoIcon.setPosition(newsPicBg.contentSize().width / 2.0F, newsPicBg.contentSize().height / 2.0F);
		newsPicBg.addChild(logoIcon, 5);
		CCSprite multiplierText = CCLabel.labelWithString("$ x 2", Typeface.SERIF, 14);
		multiplierText.setColor(CCTypes.ccc3(0, 0, 0));
		multiplierText.setAnchorPoint(1.0F, 0.5F);
		multiplierText.setPosition(newsPicBg.position.x, newspaperPanel.contentSize().height * 85.0F / 100.0F);
		multiplierText.setRotation(-90.0F);
		newspaperPanel.addChild(multiplierText, 5);

		CCSprite newspaperLine3 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("questlog_line.png"));
		newspaperLine3.setScale(0.65F);
		newspaperLine3.setAnchorPoint(0.5f, 1f);
		newspaperLine3.setPosition(newspaperPanel.contentSize().width * 0.4F, newspaperPanel.contentSize().height / 2.0F);
		newspaperLine3.setRotation(-90.0F);
		newspaperPanel.addChild(newspaperLine3, 5);
		CCSprite quakeText = CCLabel.labelWithString(ResHandler.getString(2131755166),
				panelWidth * 52.0F / 100.0F, Paint.Align.CENTER, Typeface.SERIF, 12);
		quakeText.setAnchorPoint(0.5F, 1.0F);
		quakeText.setPosition(newspaperPanel.contentSize().width * 41.0F / 100.0F, newspaperPanel.contentSize().height / 2.0F);
		quakeText.setColor(CCTypes.ccc3(0, 0, 0));
		quakeText.setRotation(-90.0F);
		newspaperPanel.addChild(quakeText, 5);
		CCSprite rightColumn1 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
				"questlog_line.png"));
		rightColumn1.setScaleX(0.5f);
		rightColumn1.setScaleY(0.4f);
		rightColumn1.setAnchorPoint(0.0f, 1.0f);
		// The y position is floored to a whole unit.
		rightColumn1.setPosition(newspaperPanel.contentSize().width * 0.5f - 10.0F * ResHandler.aspectScaleY,
				(float)Math.floor(newspaperPanel.contentSize().height * 35.0F / 100.0F));
		newspaperPanel.addChild(rightColumn1, 5);
		CCSprite rightColumn2 = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
				"questlog_line.png"));

		rightColumn2.setScaleX(0.5f);
		rightColumn2.setScaleY(0.3f);
		rightColumn2.setAnchorPoint(0.0f, 1.0f);
		rightColumn2.setPosition(newspaperPanel.contentSize().width * 0.5f - 10.0F * ResHandler.aspectScaleY,
				(float)Math.floor(newspaperPanel.contentSize().height * 65.0F / 100.0F));
		newspaperPanel.addChild(rightColumn2, 5);
		// Step between successive fish along the panel's x axis: 21 base units times aspectScaleY.
		float indentationDistance = 21.0f * ResHandler.aspectScaleY;
		int mainColumnPlacementCounter = 0;
		int rightColumn1PlacementCounter = 0;
		int rightColumn2PlacementCounter = 0;
		// index picks the column: entries 0–5 go to the main column, 6–11 to rightColumn1 and
		// 12–17 to rightColumn2, each column with its own counter.
		int index = 0;
		ArrayList fishIcons = new ArrayList();
		ArrayList uniqueFishTypes = new ArrayList();
		// Only the first fish of each kind is kept, in getAllFishes order, so each
		// kind is priced and drawn once.
		ArrayList theArrayLiat = FishConfig.sharedInstance().getAllFishes();
		Iterator it = theArrayLiat.iterator();
		while (it.hasNext()) {
			Fish fish = (Fish)it.next();
			if (!uniqueFishTypes.contains(fish.kind)) {
				uniqueFishTypes.add(fish.kind);
				fishIcons.add(fish);
			}
		}
		it = fishIcons.iterator();
		while (it.hasNext()) {
			Fish fish = (Fish)it.next();
			// Price is the base price shifted by three percentage modifiers. Base 100 with
			// offer 10, demand 5 and random -3 gives 100 - 10 + 5 - 3 = 92. Every listed fish
			// needs an entry in all three maps, or unboxing null throws.
			float offerPrice = fish.price -
					((Integer)Globals.fishOfferModifiers.get(fish)).intValue() /
					100.0F * fish.price;
			offerPrice = offerPrice + ((Integer)Globals.demandModifiers.get(fish)).intValue() /
					100.0F * fish.price;
			offerPrice = offerPrice + ((Integer)Globals.randomModifiers.get(fish)).intValue() /
					100.0F * fish.price;

			String fishPriceStr = MiscUtils.buildString(new StringBuilder(), (int)offerPrice, " $");
			CCSprite fishIcon = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(
					fish.spritePrefix + "_t00.png"));
			fishIcon.setScale(0.4F);
			CCSprite fishPriceText = CCLabel.labelWithString(fishPriceStr, Typeface.SERIF, 14);
			fishIcon.setAnchorPoint(0.5F, 0.5F);
			fishIcon.setRotation(-90.0F);
			newspaperPanel.addChild(fishIcon, 0, 1);
			fishPriceText.setAnchorPoint(0.5F, 0.5F);
			fishPriceText.setColor(CCTypes.ccc3(0, 0, 0));
			fishPriceText.setRotation(-90.0F);
			newspaperPanel.addChild(fishPriceText, 0, 1);
			// Counters are incremented before use, so a column's first fish sits two steps in: on
			// a 300-wide panel with a step of 21, x = 120 + 42 = 162 and the next fish is at 183.
			// Icon and price share x and differ only in y.
			if (index < 6) {
				mainColumnPlacementCounter++;
				fishIcon.setPosition(newspaperPanel.contentSize().width * 2.0F / 5.0F +
						(mainColumnPlacementCounter + 1) * indentationDistance,
						34.0f * ResHandler.aspectScaleY);
				fishPriceText.setPosition(newspaperPanel.contentSize().width * 2.0F / 5.0F +
						(mainColumnPlacementCounter + 1) * indentationDistance,
						66.0f * ResHandler.aspectScaleY);
			} else if ((index >= 6) && (index < 12)) {
				rightColumn1PlacementCounter++;
				fishIcon.setPosition(newspaperPanel.contentSize().width * 2.0F / 5.0F +
						(rightColumn1PlacementCounter + 1) * indentationDistance,
						newspaperPanel.contentSize().height / 2.0f - 18.0f * ResHandler.aspectScaleY);
				fishPriceText.setPosition(newspaperPanel.contentSize().width * 2.0F / 5.0F +
						(rightColumn1PlacementCounter + 1) * indentationDistance,
						newspaperPanel.contentSize().height / 2.0f + 18.0f * ResHandler.aspectScaleY);
			} else if ((index >= 12) && (index < 18)) {
				rightColumn2PlacementCounter++;
				fishIcon.setPosition(newspaperPanel.contentSize().width * 2.0F / 5.0F +
						(rightColumn2PlacementCounter + 1) * indentationDistance,
						newspaperPanel.contentSize().height - 66.0f * ResHandler.aspectScaleY);
				fishPriceText.setPosition(newspaperPanel.contentSize().width * 2.0F / 5.0F +
						(rightColumn2PlacementCounter + 1) * indentationDistance,
						newspaperPanel.contentSize().height - 34.0f * ResHandler.aspectScaleY);
			}
			index++;
		}
		// A transparent full-screen item closes the page on any tap; the centre and back keys call
		// ok too.
		CCSprite newspaperNo = (CCSprite)CCNode.node(CCSprite.class);
		newspaperNo.setTextureRect(CGGeometry.CGRectMake(0.0F, 0.0F, Globals.getScreenW(), Globals.getScreenH()));
		newspaperNo.setOpacity(0);
		CCMenuItemImage okItem = CCMenuItemImage.itemFromNormalSprite(newspaperNo, newspaperNo, this, "ok");
		okItem.setAnchorPoint(0.0F, 0.0F);
		okItem.setPosition(0.0F, 0.0F);
		dialogMenu.initWithItems(new CCMenuItem[] { okItem });
		callbackTarget = this;
		callbackSelector = "ok";
		backTarget = this;
		selectorName = "ok";
		dialogMenu.setAnchorPoint(0.0F, 0.0F);
		dialogMenu.setPosition(0.0F, 0.0F);
		// Added at z 20 like the panel but after it, so it draws above the panel.
		addChild(dialogMenu, 20);

	}

	/**
	 * The fade to full opacity starts before makeQuestlog fills the panel. The bottom menu stays
	 * hidden until ok() shows it again.
	 */
	public void startQuestlog() {
		questlogPanel.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 0.5F, 255));
		makeQuestlog();
		mainMenu.setIsTouchEnabled(false);
		bottomMenu.setVisible(false);

	}

	/**
	 * Same sequence as startQuestlog, applied to the newspaper panel and makeNewspaper.
	 */
	public void startNewspaper() {
		newspaperPanel.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 0.5F, 255));
		makeNewspaper();
		mainMenu.setIsTouchEnabled(false);
		bottomMenu.setVisible(false);

	}

	/**
	 * Delivers pending mail. It tops up the current missions, then flies the mail icon to the
	 * quest log hotspot and the coupon to the screen centre; their callbacks, mailFinished and
	 * showCoupon, continue from there. mainMenu touches are turned off only when something is
	 * waiting.
	 */
	public void startMail() {
		if (Globals.newMissionAvailable || Globals.couponAvailable) mainMenu.setIsTouchEnabled(false);

		if (Globals.newMissionAvailable) {
			// Random draws repeat until the mission is neither current nor finished, is unlocked
			// by Globals.progress and passes the weather check. Enough such missions must exist to
			// fill two slots, or this loop keeps drawing.
			while (Globals.currentMissions.size() < 2) {
				Mission mission;

				do {
					mission = (Mission)Globals.allMissions.get(Globals.random.nextInt(Globals.allMissions.size()));
				} while ((Globals.containsCurMission(mission)) || (Globals.containsFinishedMission(mission)) || 
						(mission.minProgress > Globals.progress) || (!Globals.weatherMissionCheck(mission.id)));

				Globals.currentMissions.add(mission);
			}
			// With a coupon also pending, the mission flag stays set; hideBoxFinished clears it
			// after the coupon and opens the quest log.
			if (!Globals.couponAvailable) Globals.newMissionAvailable = false;
		}
		// Checks the icon rather than the flag: showTutorialText3 creates the icon during the
		// tutorial even with no new mission, and its callback moves the tutorial on. The target
		// point is the quest log hotspot's position.
		if (newMailIcon != null) {
			CCActionInstant.CCCallFunc func = CCActionInstant.CCCallFunc.actionWithTarget(
					CCActionInstant.CCCallFunc.class, this, "mailFinished");
			newMailIcon.runAction(CCActionInterval.CCSequence.actions(
					CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.5F,
							CGPointExtension.ccp(328.0f * ResHandler.aspectScaleX, 230.0f * ResHandler.aspectScaleY)), 
							CCActionInterval.CCFadeOut.actionWithDuration(CCActionInterval.CCFadeOut.class, 0.3F), func));
		}
		// couponIcon exists whenever this flag is set, since init creates it under the same flag.
		if (Globals.couponAvailable) {
			couponIcon.runAction(CCActionInterval.CCSequence.actions(
					CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.5F, 
							CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2())),
							CCActionInterval.CCFadeOut.actionWithDuration(CCActionInterval.CCFadeOut.class, 0.4F),
							CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, 
									"showCoupon")));
		}

	}

	public void showTutorial(String text, float showtime) {
		tutorialPopup.showString(text, showtime);
	}

	/**
	 * func is the selector name handed to the popup. Each tutorial step passes the name of the
	 * method that continues the chain.
	 */
	public void showTutorial(String text, float showtime, String func) {
		tutorialPopup.showString(text, showtime, func);
	} 
	
	/**
	 * Second tutorial step: reveals the newspaper hotspot, queues showTutorialText3 and runs
	 * PopupTween on the popup with the horizontal screen centre.
	 */
	public void showTutorialText2() {
		newspaperButton.setVisible(true);
		showTutorial(ResHandler.getString(2131755551), 3.5F, "showTutorialText3");
		PopupTween.tween(0.8f, tutorialPopup, Globals.getScreenW2());
	}

	/**
	 * Third step: reveals the mail and quest log hotspots and makes sure newMailIcon exists,
	 * creating it when no mission is pending. This gives startMail, queued as the next step, an
	 * icon to fly, so the chain reaches showTutorialText4 through mailFinished.
	 */
	public void showTutorialText3() {
		mailButton.setVisible(true);
		questlogButton.setVisible(true);

		if (Globals.newMissionAvailable) {
			newMailIcon.setVisible(true);
		} else {
			newMailIcon = SpriteFrameSprites.spriteWithFrameName("new_mail.png");
			newMailIcon.setAnchorPoint(0.5F, 0.0F);
			newMailIcon.setPosition(454.0f * ResHandler.aspectScaleX, 118.0f * ResHandler.aspectScaleY);
			newMailIcon.setScale(1.3F);
			addChild(newMailIcon, 19);
		}
		if (Globals.couponAvailable) {
			couponIcon.setVisible(true);
		}
		// The prompt text differs when the key cursor is enabled.
		String pressmessage = ResHandler.getString(Config.cheatsEnabled ? 2131755553 : 2131755552);
		showTutorial(pressmessage, 3.5F, "startMail");
		// the boolean resource distinguishes the larger screen layout
		if (ResHandler.getResources().getBoolean(2130968576)) {
			tutorialPopup.setPosition(Globals.getScreenW2()*1.1f, Globals.getScreenH2()*0.9f);
		} else {
			tutorialPopup.setPosition(Globals.getScreenW2()*1.2f, Globals.getScreenH2()*0.8f);
		}
	}

	/**
	 * Fourth step: queues showTutorialText5. Its y uses 80% of the full screen height, unlike step
	 * three, which uses 80% or 90% of half the height.
	 */
	public void showTutorialText4() {
		showTutorial(ResHandler.getString(2131755554), 3.0F, "showTutorialText5");
		tutorialPopup.setPosition(Globals.getScreenW2() * 1.2F, Globals.getScreenH() * 0.8F);
	}

	/**
	 * Final step: reveals the hotspots and enables the highscore, quest log, radio and newspaper
	 * buttons, while the diary and mail buttons keep their enabled state from init. It then clears
	 * the tutorial flag, applies the stored caption preference as onEnter does, clears leftover
	 * box state and opens the quest log.
	 */
	public void showTutorialText5() {
		diaryButton.setVisible(true);
		highscoreButton.setVisible(true);
		highscoreGlow.setVisible(true);
		questlogButton.setVisible(true);
		questlogGlow.setVisible(true);
		soundButton.setVisible(true);
		soundGlow.setVisible(true);
		newspaperButton.setVisible(true);
		newsGlow.setVisible(true);
		mailButton.setVisible(true);
		mailGlow.setVisible(true);
		highscoreButton.setIsEnabled(true);
		questlogButton.setIsEnabled(true);
		soundButton.setIsEnabled(true);
		newspaperButton.setIsEnabled(true);
		if (Globals.couponAvailable) {
			couponIcon.setVisible(true);
		}
		// newMailIcon is never null here, because showTutorialText3 created it when it was
		// missing.
		newMailIcon.setVisible(Globals.newMissionAvailable);
		Globals.homeTutorialActive = false;
		if (Config.cheatsEnabled) {
			cursor.setVisible(true);
		}
		infoVisible = Main.getInstance().getSharedPreferences("options", 0).getBoolean("showInfoHome", true);
		if (infoVisible) {
			infoVisible = false;
			showInfoHome();
		}
		hideBoxFinishedTutorial();
		startQuestlog();
	}

	/**
	 * Opens the abort confirmation for mission slot questOffset over the quest log. dialogMenu and
	 * dialogPanel are torn down and rebuilt. The left item cancels through ok; the right one calls
	 * closeFirstMission or closeSecoundMission, which the centre key also runs, while back runs
	 * ok.
	 */
	public void closeQuestion(int questOffset) {
		dialogMenu.removeAllChildrenWithCleanup(false);
		dialogMenu.removeFromParentAndCleanup(true);
		dialogPanel.removeAllChildrenWithCleanup(false);
		dialogPanel.removeFromParentAndCleanup(true);
		// A fresh panel replaces the removed one, placed as in init, before the question text is
		// added to it.
		dialogPanel = (CCSprite)CCSprite.spriteWithFile("images/ui/textbox.png");
		dialogPanel.setAnchorPoint(0.5F, 1.0F);
		dialogPanel.setPosition(Globals.getScreenW2(), Globals.getScreenH());
		dialogPanel.setOpacity(0);
		addChild(dialogPanel, 30);
		CCSprite no = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("but_notok.png"));
		CCMenuItemImage noItem = CCMenuItemImage.itemFromNormalSprite(no, no, this, "ok");
		noItem.setAnchorPoint(0.0F, 0.0F);
		noItem.setPosition(0.0F, 0.0F);
		// dialogMenu keeps its identity: it is re-initialised with the cancel item, and the
		// confirm item is added as a child afterwards.
		dialogMenu.initWithItems(new CCMenuItem[] { noItem, null });

		if (Config.cheatsEnabled) {
			createKeyIcon("circle", noItem);
		}

		dialogPanel.setOpacity(255);
		CCLabel question = CCLabel.labelWithString(ResHandler.getString(2131755286),
				dialogPanel.contentSize().width * 12.0F / 13.0F, Paint.Align.CENTER, Globals.defaultTypeface,
				20);
		question.setAnchorPoint(0.5F, 0.5F);
		LabelColorizer.setLabelColor(0, 0, 0, question);
		question.setPosition(dialogPanel.contentSize().width / 2.0F, dialogPanel.contentSize().height * 0.5F);
		dialogPanel.addChild(question, 11);
		CCSprite noffer = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("but_ok.png"));
		CCMenuItemImage nofferItem = CCMenuItemImage.itemFromNormalSprite(noffer, noffer, this,
				questOffset == 1 ? "closeFirstMission" : "closeSecoundMission");
		nofferItem.setAnchorPoint(1.0F, 0.0F);
		nofferItem.setPosition(Globals.getScreenW(), 0.0F);
		dialogMenu.addChild(nofferItem);
		if (Config.cheatsEnabled) {
			createKeyIcon("x", nofferItem);
		}
		backTarget = this;
		callbackTarget = this;
		callbackSelector = questOffset == 1 ? "closeFirstMission" : "closeSecoundMission";
		selectorName = "ok";
		dialogMenu.setAnchorPoint(0.0F, 0.0F);
		dialogMenu.setPosition(0.0F, 0.0F);
		// z 35 puts the dialog items above the panel at 30.
		addChild(dialogMenu, 35);

	}

	/**
	 * Aborts mission 0: reports it and removes it, so a second mission moves into slot 0, then
	 * ok() closes every overlay.
	 */
	public void closeFirstMission() {
		if (Globals.currentMissions.size() >= 1) {
			// The event label pads ids up to 9 with a zero: id 7 gives "abortedMissions/07" and id
			// 12 gives "abortedMissions/12".
			Main.getInstance().trackEvent(
					"CAT_APPLICATION",
					"ACTION_MISSIONS",
					new StringBuilder("abortedMissions/")
					.append(((Mission)Globals.currentMissions.get(0)).id <= 9 ? new StringBuilder("0")
							.append(((Mission)Globals.currentMissions.get(0)).id).toString()
							: Integer.valueOf(((Mission)Globals.currentMissions
									.get(0)).id)).toString(), 1);

			Globals.currentMissions.remove(0);
		}
		// ok() also runs when nothing was removed, so the dialog closes either way.
		ok();

	}

	/**
	 * Same as closeFirstMission for slot 1, guarded by at least two missions.
	 */
	public void closeSecoundMission() {
		if (Globals.currentMissions.size() >= 2) {
			Main.getInstance()
			.trackEvent(
					"CAT_APPLICATION",
					"ACTION_MISSIONS",
					new StringBuilder("abortedMissions/")
					.append(((Mission)Globals.currentMissions.get(1)).id <= 9 ? new StringBuilder("0")
							.append(((Mission)Globals.currentMissions.get(1)).id).toString()
							: Integer.valueOf(((Mission)Globals.currentMissions
									.get(1)).id)).toString(), 1);

			Globals.currentMissions.remove(1);
		}
		ok();

	}

	public void closeQuestion1() {
		closeQuestion(1);
	}

	public void closeQuestion2() {
		closeQuestion(2);
	}

	/**
	 * Shows the diary page plus a back-sprite button at the bottom left that calls action on
	 * target, and points the centre and back keys at the same action. The bottom menu is hidden
	 * and the hotspots stop taking touches until that action restores them, as hideDiary does.
	 */
	public void showDiary(String header, String text, String picture, Object target, String action, boolean showFamily,
			Gift gift) {
		showDiary(header, text, picture, showFamily, gift);
		popupMenu = new CCMenu();
		CCSprite familyDie = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName("but_back.png"));
		CCMenuItemImage familyDieButton = CCMenuItemImage.itemFromNormalSprite(familyDie, familyDie, target, action);
		familyDieButton.setAnchorPoint(0.0F, 0.0F);
		familyDieButton.setPosition(0.0F, 0.0F);

		if (Config.cheatsEnabled) {
			CCSprite confirmSprite = (CCSprite) ScaledSpriteFactory.createScaledSprite("psx_o.png", 0.0f, 0.0f, 0.5f);
			SpriteLayout.placeSprite(familyDieButton.contentSize().width, 0.7f, confirmSprite, 0.0f, familyDieButton, confirmSprite, 1);
		}
		
		popupMenu.initWithItems(new CCMenuItem[] { familyDieButton, null });
		popupMenu.setAnchorPoint(0.0F, 0.0F);
		popupMenu.setPosition(0.0F, 0.0F);
		callbackTarget = target;
		callbackSelector = action;
		backTarget = target;
		selectorName = action;
		bottomMenu.setVisible(false);
		mainMenu.setIsTouchEnabled(false);
		// popupMenu goes in at z 5, below the hotspot menu at 11, while mainMenu touches are off.
		addChild(popupMenu, 5);

	}

	/**
	 * Fills diaryPanel with polaroid, gift, header and body and shows it at 0.8 scale, with both
	 * page arrows fully transparent. This variant sets no key selectors and adds no button.
	 */
	public void showDiary(String header, String text, String picture, boolean showFamily, Gift gift) {
		diaryPanel.setPolaroid(picture);
		// Shifted right by a quarter of polaroidWidth, e.g. 100 units for a 400-unit polaroid.
		diaryPanel.setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()),
				CGPointExtension.ccp(diaryPanel.polaroidWidth / 4.0F, 0.0F)));
		diaryPanel.setGift(gift);
		diaryPanel.setArrows();
		diaryPanel.setHeader(header, Paint.Align.LEFT);
		diaryPanel.setBody(text, Paint.Align.LEFT);
		diaryPanel.setVisible(true);
		diaryPanel.setOpacity(255);
		if (diaryPanel.previousArrow != null) {
			diaryPanel.previousArrow.setOpacity(0);
		}
		if (diaryPanel.nextArrow != null) {
			diaryPanel.nextArrow.setOpacity(0);
		}
		diaryPanel.setScale(0.8F);
		mainMenu.setIsTouchEnabled(false);
	}

	/**
	 * Closes every overlay and returns control to the hotspots. It clears the open flags,
	 * re-enables mainMenu, puts a fresh cursor on mainMenu at lastSelectedIndex, empties and hides
	 * the quest log and newspaper panels, and detaches the dialog panel and menu. The back
	 * selector becomes "onBackKey" and the centre selector is cleared.
	 */
	public void ok() {
		questlogOpen = false;
		newspaperOpen = false;
		mainMenu.setIsTouchEnabled(true);
		if (Config.cheatsEnabled) {
			cursor.removeFromParentAndCleanup(true);
			cursor = new Cursor();
			cursor = (Cursor)Cursor.spriteWithSpriteFrameName("cursor.png");
			cursor.setMenu(mainMenu);
			cursor.selectMenuElement(lastSelectedIndex);
			cursor.setAnchorPoint(1.0f, 0.5f);
			addChild(cursor, 19);
		}
		// stopAllActions also stops any fade-in still running from startQuestlog or
		// startNewspaper, so the opacity of 0 set below holds.
		questlogPanel.stopAllActions();
		questlogPanel.removeAllChildrenWithCleanup(true);
		questlogPanel.setOpacity(0);
		bottomMenu.setVisible(true);
		newspaperPanel.stopAllActions();
		newspaperPanel.removeAllChildrenWithCleanup(true);
		newspaperPanel.setOpacity(0);
		// The detached dialog panel is replaced by a new one the next time closeQuestion runs.
		dialogPanel.removeFromParentAndCleanup(false);
		dialogMenu.setIsTouchEnabled(false);
		dialogMenu.removeFromParentAndCleanup(true);
		selectorName = "onBackKey";
		callbackSelector = "";

	}

	/**
	 * Opens the story for the first current gift. Its giftType indexes GiftConfig's list and
	 * offsets the text resource id, and hideDiary is the close action. Nothing happens when there
	 * are no gifts.
	 */
	public void diary() {
		if (Globals.currentGifts.size() > 0) {
			Gift gift = ((Gift)GiftConfig.sharedInstance().getAllGifts()
					.get(((Gift)Globals.currentGifts.get(0)).giftType));
			showDiary("", ResHandler.getString(gift.giftType + 2131755517), 
					gift.storyImage, this, "hideDiary", true, gift);
		}
	}

	/**
	 * Closes what diary() opened: hides the panel and photo, detaches both menus, restores the
	 * hotspots and bottom menu, and ends with hideBoxFinished for the coupon and tutorial
	 * follow-ups.
	 */
	public void hideDiary() {
		diaryPanel.photo.setOpacity(0);
		diaryPanel.setOpacity(0);
		diaryPanel.setVisible(false);	
		dialogMenu.removeFromParentAndCleanup(false);
		popupMenu.removeFromParentAndCleanup(false);
		mainMenu.setVisible(true);
		bottomMenu.setVisible(true);
		mainMenu.setIsTouchEnabled(true);
		hideBoxFinished();

	}

	/**
	 * Hides the bottom menu and posts HomeShowDialog1Task to the Android UI thread with
	 * runOnUiThread. Globals.firstRunPending makes the next update run animateRadio again.
	 */
	public void turnSound() {
		if (bottomMenu != null) bottomMenu.setVisible(false);
		Main.getInstance().runOnUiThread(new HomeShowDialog1Task(this));
		Globals.firstRunPending = true;

	}

	/**
	 * Toggles the captions: visible ones fade out over 0.5 s and are then hidden, and hidden ones
	 * become visible and fade in. The new state is stored in the "showInfoHome" preference.
	 */
	public void showInfoHome() {
		SharedPreferences.Editor editor;
		if (infoVisible) {
			// Each label schedules its own hideInfoHome call, so it runs once per label; each run
			// hides all labels, which gives the same result when repeated.
			for (Iterator it = infoLabels.iterator(); it.hasNext(); ) {
				((CCLabel)it.next()).runAction(CCActionInterval.CCSequence.actions(
						CCActionInterval.CCFadeOut.actionWithDuration(CCActionInterval.CCFadeOut.class, 0.5F),
						CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "hideInfoHome")));	
			}
			infoVisible = false;
		} else {
			for (Iterator it = infoLabels.iterator(); it.hasNext(); ) {
				CCLabel label = (CCLabel)it.next();
				label.setVisible(true);
				label.runAction(CCActionInterval.CCFadeIn.actionWithDuration(CCActionInterval.CCFadeIn.class, 0.5F));	
			}
			infoVisible = true;
		}
		// The loop above also made the mail caption visible, so with nothing to deliver the
		// caption and the glow are hidden again.
		if ((!Globals.newMissionAvailable) && (!Globals.couponAvailable)) {
			mailGlow.setVisible(false);
			mailLabel.setVisible(false);
		}
		editor = ResHandler.getContext().getSharedPreferences("options", 0).edit();
		editor.putBoolean("showInfoHome", infoVisible);
		// commit writes the preference synchronously before returning.
		editor.commit();
	}

	/**
	 * Runs after the caption fade-out finishes, so the labels become invisible only once fully
	 * faded.
	 */
	public void hideInfoHome() {
		for (Iterator it = infoLabels.iterator(); it.hasNext(); ) {
			((CCLabel)it.next()).setVisible(false);
		}
	}

	/**
	 * Callback after the mail icon's flight. Outside the tutorial with no coupon pending, it opens
	 * the quest log with the new missions and retires the mail hotspot; with a coupon pending,
	 * showCoupon and hideBoxFinished take over. In the tutorial without a coupon, it moves on to
	 * step four.
	 */
	public void mailFinished() {
		if (!Globals.homeTutorialActive) {
			if (!Globals.couponAvailable) {
				// dialogMenu is detached first because makeQuestlog adds it to the scene again.
				dialogMenu.removeFromParentAndCleanup(false);
				startQuestlog();
				mailButton.setIsEnabled(false);
				mailLabel.setVisible(false);
				mailGlow.setVisible(false);
			}
		} else if (!Globals.couponAvailable) {
			showTutorialText4();
		}

	}

	/**
	 * Redeems the coupon once: updates achievement 7, clears the flag, grants a random weapon and
	 * shows a message box whose tap runs hideBox. couponShown tells hideBoxFinished to open the
	 * quest log for a pending mission and retire the mail hotspot.
	 */
	public void showCoupon() {
		if (Globals.couponAvailable) {
			if (Globals.achievements.update(7, 1)) {
				showAchievement(7);
			}

			Globals.couponAvailable = false;
			couponShown = true;
			Weapon weapon;
			// Draws weapons from the first getTypesCount entries until one is unlocked at the
			// current progress. Once every boat slot is used, only weapons already carried are
			// accepted. At least one weapon must qualify or the loop does not end.
			do {
				weapon = (Weapon)WeaponConfig.sharedInstance().getAllWeapons()
						.get(Globals.random.nextInt(WeaponConfig.sharedInstance().getTypesCount()));
			} while ((weapon.locked > Globals.progress) || ((Globals.currentBoat.weaponSlots <= Globals.currentWeapons.size()) &&
					(!Globals.currentWeapons.containsKey(weapon))));

			if (Globals.currentWeapons.containsKey(weapon)) {
				// A weapon already held gains one stack (3 held with stackSize 5 becomes 8); a new
				// weapon starts at stackSize.
				Globals.currentWeapons.put(weapon,
						((Integer)Globals.currentWeapons.get(weapon)).intValue() + weapon.stackSize);
			} else Globals.currentWeapons.put(weapon, weapon.stackSize * 1);
			messageBox.setOpacity(0);
			// showBox with empty texts creates the box, the shadow and the full-screen tap item.
			// The coupon texts and weapon icon are then added as messageBox children at 35% of the
			// panel height above its centre, 10% above and 15% below, all starting transparent.
			showBox("", "", this, "hideBox");
			CCSprite couponSpecial = CCLabel.labelWithString(ResHandler.getString(2131755439),
					Globals.activeTypeface, Globals.headerFontSize);
			couponSpecial.setColor(CCTypes.ccc3(0, 0, 0));
			couponSpecial.setAnchorPoint(0.5F, 1.0F);
			couponSpecial.setPosition(0.0F, messageBox.panel.contentSize().height * 0.35F);
			couponSpecial.setOpacity(0);
			messageBox.addChild(couponSpecial, 100);
			CCSprite couponBuy = CCLabel.labelWithString(ResHandler.getString(2131755440),
					Globals.activeTypeface, Globals.couponTextFontSize);
			couponBuy.setColor(CCTypes.ccc3(0, 0, 0));
			couponBuy.setAnchorPoint(0.5F, 0.0F);
			couponBuy.setPosition(0.0F, messageBox.panel.contentSize().height * 0.1F);
			couponBuy.setOpacity(0);
			messageBox.addChild(couponBuy, 100);
			CCSprite couponImage = (CCSprite)CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
					.spriteFrameByName(weapon.iconName + ".png"));
			couponImage.setAnchorPoint(0.5F, 0.5F);
			couponImage.setPosition(0.0F, -messageBox.panel.contentSize().height * 0.15F);
			couponImage.setScale(1.5F);
			couponImage.setOpacity(0);
			messageBox.addChild(couponImage, 100);
		}
	}

	/**
	 * Target of the fade-in callback in showBox; nothing further happens once the box has faded
	 * in.
	 */
	public void showBoxFinished() {}

	/**
	 * Fades the box out over 0.5 s, then calls hideBoxFinished. During the tutorial startMail
	 * follows; otherwise the hotspots and bottom menu are restored at once. It also hides
	 * popupMenu, detaches dialogMenu and empties the newspaper panel.
	 */
	public void hideBox() {
		CCActionInstant.CCCallFunc fadeOutCallback = (CCActionInstant.CCCallFunc)CCActionInstant.CCCallFunc.actionWithTarget(
				CCActionInstant.CCCallFunc.class, this, "hideBoxFinished");
		CCActionInterval.CCFadeTo fadeOutAction = CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 0.5F, 0);
		if (Globals.homeTutorialActive) {
			messageBox.runAction(CCActionInterval.CCSequence.actions(fadeOutAction, fadeOutCallback, 
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "startMail")));
		} else {
			bottomMenu.setVisible(true);
			mainMenu.setVisible(true);
			mainMenu.setIsTouchEnabled(true);
			messageBox.runAction(CCActionInterval.CCSequence.actions(fadeOutAction, fadeOutCallback, null));
		}
		// The shadow gets a copy of the fade because one action instance can run on only one node.
		if (dimLayer != null) dimLayer.runAction((CCAction)fadeOutAction.copy());
		popupMenu.setVisible(false);
		dialogMenu.removeFromParentAndCleanup(false);
		newspaperPanel.removeAllChildrenWithCleanup(false);
		newspaperPanel.setOpacity(0);

	}

	/**
	 * Finishes closing a box: removes the shadow and hides messageBox. Outside the tutorial, a
	 * plain box re-enables touches, while after a coupon it clears the pending mission flag, opens
	 * the quest log and retires the mail hotspot. In the tutorial a plain box moves on to step
	 * four, and couponShown is reset every time.
	 */
	public void hideBoxFinished() {
		if (dimLayer != null) dimLayer.removeFromParentAndCleanup(true);
		dimLayer = null;
		messageBox.setVisible(false);
		if (!Globals.homeTutorialActive) {
			if (!couponShown) {
				mainMenu.setIsTouchEnabled(true);
			} else {
				if (Globals.newMissionAvailable) {
					Globals.newMissionAvailable = false;
					startQuestlog();
				}
				mailButton.setIsEnabled(false);
				mailLabel.setVisible(false);
				mailGlow.setVisible(false);
			}
		} else if (!couponShown) {
			showTutorialText4();
		}
		if (couponShown) couponShown = false;

	}
	/**
	 * Null-guarded cleanup used by showTutorialText5, which can run before any box, shadow or
	 * popup menu has been made.
	 */
	public void hideBoxFinishedTutorial() {
		if (dimLayer != null) {

			dimLayer.removeFromParentAndCleanup(true);
			dimLayer = null;
		}
		if (popupMenu != null) {

			popupMenu.setVisible(false);
			popupMenu.removeFromParentAndCleanup(false);

		}
		if (bottomMenu != null) {

			bottomMenu.setVisible(true);

		}
		if (messageBox != null) {

			messageBox.setVisible(false);

		}

	}

	/**
	 * Shows messageBox fading in over 0.5 s from opacity 0 at scale 0.6, adds the shadow layer
	 * once at z 49 faded to alpha 150, hides the bottom menu and stops hotspot touches. This
	 * variant sets no selectors and no tap area.
	 */
	public void showBox(String header, String body) {
		messageBox.setHeader(header, Paint.Align.CENTER);
		messageBox.setBody(body, Paint.Align.CENTER);
		messageBox.setVisible(true);
		messageBox.setOpacity(0);
		messageBox.setScale(0.6F);
		CCActionInstant.CCCallFunc func = (CCActionInstant.CCCallFunc)CCActionInstant.CCCallFunc.actionWithTarget(
				CCActionInstant.CCCallFunc.class, this, "showBoxFinished");
		messageBox.runAction(CCActionInterval.CCSequence.actions(
				CCActionInterval.CCFadeIn.actionWithDuration(CCActionInterval.CCFadeIn.class, 0.5F), func, null));	
		if (dimLayer == null) {
			dimLayer = (CCLayer.CCLayerColor)CCLayer.CCLayerColor.layerWithColor(CCLayer.CCLayerColor.class, Globals.shadowColor);
			dimLayer.runAction(CCActionInterval.CCSequence.actions(
					CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 0.5F, 150), null));
			addChild(dimLayer, 49);

		}
		bottomMenu.setVisible(false);
		mainMenu.setIsTouchEnabled(false);

	}

	/**
	 * Adds a transparent full-screen item that calls action on target, so a tap anywhere closes
	 * the box, and the centre and back keys run the same action. Any earlier popupMenu is detached
	 * and replaced; z 51 puts it above the box at 50.
	 */
	public void showBox(String header, String body, Object target, String action) {
		showBox(header, body);

		CCSprite nullSprite = (CCSprite)CCNode.node(CCSprite.class);
		nullSprite.setTextureRect(CGGeometry.CGRectMake(0.0F, 0.0F, Globals.getScreenW(), Globals.getScreenH()));
		nullSprite.setOpacity(0);
		CCMenuItemImage nullItem = CCMenuItemImage.itemFromNormalSprite(nullSprite, nullSprite, target, action);
		// Anchored at its bottom-right corner on the screen's bottom-right corner, the
		// screen-sized item covers the whole screen.
		nullItem.setAnchorPoint(1.0F, 0.0F);
		nullItem.setPosition(Globals.getScreenW(), 0.0F);
		callbackTarget = target;
		callbackSelector = action;
		backTarget = target;
		selectorName = action;

		if (popupMenu != null) popupMenu.removeFromParentAndCleanup(false);
		popupMenu = CCMenu.menuWithItems(new CCMenuItem[] { nullItem, null });
		popupMenu.setAnchorPoint(0.0F, 0.0F);
		popupMenu.setPosition(0.0F, 0.0F);
		popupMenu.setVisible(true);
		addChild(popupMenu, 51);

	}

	/**
	 * Loads the achievement sprite sheet before switching to HighscoreScene, so its frames are
	 * cached when that scene builds. The plist path is the image path with .png replaced, giving
	 * images/map/ach.plist, and textures load as RGBA4444 from here on.
	 */
	public void highscore() {
		CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile(
				"images/map/ach.png".replace(".png", ".plist"),
				CCTextureCache.sharedTextureCache().addImage("images/map/ach.png"));
		CCDirector.sharedDirector().replaceScene(HighscoreScene.scene());

	}

	/**
	 * Stops the radio's actions first so radioAnimation is not running twice at once. With both
	 * music and sound off the radio rests at scale 1; otherwise it pulses.
	 */
	public void animateRadio() {
		soundButton.stopAllActions();
		if (!Globals.audioBundle.music() && !Globals.audioBundle.sound()) {
			soundButton.setScale(1.0F);
		} else {
			soundButton.runAction(radioAnimation);
		}

	}

	/**
	 * Shows the popup of an achievement and hides it again after a short delay.
	 *
	 * @param achievementId the id of the achievement
	 */
	public void showAchievement(int achievementId) {

		CCNode achievementBg = Achievements.createAchievmentPopup((CCSprite)CCNode.node(CCSprite.class), achievementId);
		addChild(achievementBg, 100);
		// Each popup slides to the right screen edge at a height equal to its own height times the
		// number of popups already pending: the first at 0, the second one height up. After 2 s
		// its callback runs hideAchievement.
		achievementBg.runAction(CCActionInterval.CCSequence.actions(
			CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 1.0f,
					CGPointExtension.ccp(Globals.getScreenW(),
							achievementBg.contentSize().height * Globals.pendingTasks.size())),
							CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, 2.0f),
							CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this,
									"hideAchievement")));
		Globals.pendingTasks.add(achievementBg);

	}

	/**
	 * Retires the oldest pending popup, first in first out: it slides 1.5 heights below the screen
	 * and leaves the list. Each showAchievement call schedules exactly one call here.
	 */
	public void hideAchievement() {
		CCSprite achievement = (CCSprite)Globals.pendingTasks.get(0);
		achievement.runAction(CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 1.0F,
				CGPointExtension.ccp(Globals.getScreenW(), -achievement.contentSize().height * 1.5F)));
		Globals.pendingTasks.remove(achievement);

	}

	/**
	 * Called before a stored selector runs, so the called method can set new selectors and a
	 * repeated key press does not run the same one twice.
	 */
	public void unselectAllSelectors() {
		selectorName = "";
		callbackSelector = "";

	}

	/**
	 * Adds a key glyph to a menu item: "circle" adds psx_o at 0.7 of the item width and "x" adds
	 * psx_x at 0.3. Any other key adds nothing.
	 */
	public void createKeyIcon(String key, CCMenuItemImage item) {

		if (key.equals("circle")) {
			CCSprite controlBtnSprite = ScaledSpriteFactory.createScaledSprite("psx_o.png", 0.0f,
					0.0f, 0.5f);
	
			SpriteLayout.placeSprite(item.contentSize().width, 0.7f, controlBtnSprite,
					0.0f, item, controlBtnSprite, 1);
		}

		if (key.equals("x")) {
			CCSprite controlBtnSprite = ScaledSpriteFactory
					.createScaledSprite("psx_x.png", 1.0f, 0.0f, 0.5f);
	
			SpriteLayout.placeSprite(item.contentSize().width, 0.3f, controlBtnSprite, 0.0f,
					item, controlBtnSprite, 1);
		}

	}

	/**
	 * Only forwards to the superclass; the scene frees nothing of its own here.
	 */
	@Override
	public void dealloc() {
		super.dealloc();

	}

	/**
	 * Every key down is consumed; all handling happens on key up.
	 */
	@Override
	public boolean ccKeyDown(KeyEvent event, int keycode) {

		return true;

	}

	@Override
	public void ccKeyUp(KeyEvent event, int keycode) {

		// Back and Z run the back selector. R1, Start and Select toggle the captions, but only
		// while bottomMenu takes touches.
		boolean pressedBack = keycode == KeyEvent.KEYCODE_BACK || keycode == KeyEvent.KEYCODE_BUTTON_Z;
		boolean pressedSelectOrStart = keycode == KeyEvent.KEYCODE_BUTTON_R1
				|| keycode == KeyEvent.KEYCODE_BUTTON_START
				|| keycode == KeyEvent.KEYCODE_BUTTON_SELECT;

		if (pressedBack) {
			onBackKey();
			return;
		}
		if (pressedSelectOrStart) {
			if (bottomMenu != null && bottomMenu.isTouchEnabled()) showInfoHome();
			return;
		}

		switch (keycode) {

		// Up and down are swallowed while the diary is both visible and not transparent, while the
		// newspaper is open, or while the quest log is open without missions; otherwise they move
		// the cursor below.
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (diaryPanel.opacity() != 0 && diaryPanel.visible()
					|| newspaperOpen || (questlogOpen && Globals.currentMissions.size() <= 0)) return;
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left and right first turn diary pages when an enabled arrow exists and the diary is
			// visible or not transparent. The blocking check below needs both conditions, so a
			// visible but transparent diary does not block cursor moves.
			if (diaryPanel.opacity() != 0 || diaryPanel.visible()) {
				if (diaryPanel.previousArrow != null && diaryPanel.previousArrow.isEnabled()) {
					diaryPanel.previousArrow.activate();
					return;
				}
			}
			// With the quest log open, these keys are swallowed whatever the mission count, unlike
			// up and down.
			if (diaryPanel.opacity() != 0 && diaryPanel.visible() || newspaperOpen || questlogOpen) return;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (diaryPanel.opacity() != 0 || diaryPanel.visible()) {
				if (diaryPanel.nextArrow != null && diaryPanel.nextArrow.isEnabled()) {
					diaryPanel.nextArrow.activate();
					return;
				}
			}
			if (diaryPanel.opacity() != 0 && diaryPanel.visible() || newspaperOpen || questlogOpen) return;
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			// A pending centre selector runs first: its name is copied, both selectors are
			// cleared, and the call goes through a CCCallFunc action on the scene. Only when no
			// selector is pending does the cursor click its selected item.
			if (!callbackSelector.equals("")) {

				String c = "" + callbackSelector;
				unselectAllSelectors();
				runAction(CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, callbackTarget, c));
				return;

			}
			if (cursor != null) {
				cursor.klickSelected();
			}
			return;

		default:
			return;

		}

		// Reached only by up, down, left and right. The index is remembered only while the cursor
		// is on mainMenu, so ok() can restore it.
		if (cursor != null) {

			cursor.nextDistanceMenuElement(keycode);
			if (cursor.getMenu() == mainMenu) lastSelectedIndex = cursor.selectedIndex;

		}

	}

	/**
	 * Runs the pending back selector, otherwise returns to the map.
	 */
	public void onBackKey() {
		// Back is ignored for the whole tutorial. The stored selector is copied before clearing
		// and run through the action system rather than called directly.
		if (!Globals.homeTutorialActive) {
			if (!selectorName.equals("")) {
				String c = "" + selectorName;
				unselectAllSelectors();
				runAction(CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, backTarget, c));
			} else {
				// Without a stored selector, the scene stops updating and the map replaces it.
				unscheduleUpdate();
				CCDirector.sharedDirector().replaceScene(MapScene.scene());
			}
		}
	}

	@Override
	public void update(float delta) {

		// Shows the cursor when a hardware keyboard or navigation control becomes exposed and
		// hides it when one becomes hidden, checking in that order. The stored values change only
		// when a branch matches, so a change to any other value is seen again on each frame.
		if (Config.cheatsEnabled && cursor != null) {
			int currentHardKeyboardHidden = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
			int currentNavigationHidden = Main.getInstance().getResources().getConfiguration().navigationHidden;
			
			if (currentHardKeyboardHidden != lastHardKeyboardHidden || currentNavigationHidden != lastNavigationHidden) {
				
				if (currentHardKeyboardHidden != lastHardKeyboardHidden && currentHardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
					cursor.setVisible(true);
					lastHardKeyboardHidden = currentHardKeyboardHidden;
					lastNavigationHidden = currentNavigationHidden;
				} else if (currentNavigationHidden != lastNavigationHidden && currentNavigationHidden == Configuration.NAVIGATIONHIDDEN_NO) {
					cursor.setVisible(true);
					lastHardKeyboardHidden = currentHardKeyboardHidden;
					lastNavigationHidden = currentNavigationHidden;
				} else if (currentHardKeyboardHidden != lastHardKeyboardHidden && currentHardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
					cursor.setVisible(false);
					lastHardKeyboardHidden = currentHardKeyboardHidden;
					lastNavigationHidden = currentNavigationHidden;
				} else if (currentNavigationHidden != lastNavigationHidden && currentNavigationHidden == Configuration.NAVIGATIONHIDDEN_YES) {
					cursor.setVisible(false);
					lastHardKeyboardHidden = currentHardKeyboardHidden;
					lastNavigationHidden = currentNavigationHidden;
				}
			} 
		}
		
		// One-shot per request: init and turnSound set the flag, and this consumes it.
		if (Globals.firstRunPending) {
			animateRadio();
			Globals.firstRunPending = false;
		}

	}

}
