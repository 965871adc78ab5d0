/*
 * Builds the game's main menu scene and runs it: layered background art, a looping flame
 * animation, a button menu that slides in, optional social buttons, and a repeating background
 * explosion that throws fish sprites. init() builds everything. When Globals.setupDone is set it
 * also covers the screen with a black warning overlay; otherwise it starts the per-frame run()
 * loop at once. hideWarning() removes the overlay, clears that flag, re-enables menu touches and
 * starts run(). From then on, run() times explosions, refreshes the buy button, toggles the cursor
 * and turns a raised startLevelN flag into a level load. Menu items and actions name their
 * callbacks by string, so those strings must keep matching these method names.
 */
package com.hg.dynamitefishing.scenes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;

import com.hg.android.Configuration;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseElastic;
import com.hg.android.cocos2d.CCActionEase.CCEaseElasticOut;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineIn;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInstant.CCCallFuncN;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.CCTypes.ccColor4B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Level;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.ProductFlavorsManager;
import com.hg.dynamitefishing.dlc.DlcItem;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.CCMenuItemLabel;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.hapticlayer.HapticLayerPlayer;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registered in onEnter and removed in onExit as a targeted touch delegate, so it sees every touch
 * without claiming it. Key events arrive through ccKeyDown and ccKeyUp.
 */
public class MenuScene extends CCScene implements CCTargetedTouchDelegate {
    CCLabel warningLabel;
    CCLabel warningSubtitle;
    CCLayerColor warningLayer;
    private CCMenuItemLabel buyItem;
    CCMenuItemImage twitterItem;
    CCMenuItemImage facebookItem;
    CCSprite background;
    /**
     * Seconds left until the next background explosion. It starts at 0, so the first run() tick
     * fires one at once.
     */
    float explosionTimer = 0.0f;
    CCSprite explosionSprite;
    CCSprite fishSprite;
    CCAnimation flameAnimation;
    CCRepeatForever flameAction;
    CCSprite foregroundLeft;
    CCSprite foregroundRight;
    /**
     * Time added up by firstRun(), which stops adding once the total passes 5 s. Touch and
     * centre-key handlers compare it with 0.5 s so the warning can't be dismissed at the very
     * first frame.
     */
    float elapsedTime = 0.0f;
    Cursor cursor;
    /**
     * -1 matches no real configuration value, so the first run() tick in cheat mode always counts
     * as a change.
     */
    private int lastKeyboardHidden = -1;
    private int lastNavigationHidden = -1;
    /**
     * Public flags polled by run(). The first true one, checked in the order 4, 5, 1, 3, 0, 2, is
     * cleared and loads that level, so at most one is handled per frame.
     */
    public boolean startLevel4 = false;
    public boolean startLevel5 = false;
    public boolean startLevel1 = false;
    public boolean startLevel3 = false;
    public boolean startLevel0 = false;
    public boolean startLevel2 = false;
    CCMenu socialMenu;
    CCMenu mainMenu;
    CCSprite buttonSprite1;
    CCSprite buttonSprite2;
    CCSprite buttonSprite3;
    CCSprite buttonSprite4;
    CCSprite logo;

    /**
     * Factory used to build the scene for the director; the scene is not usable until init() has
     * run.
     */
    public static CCScene scene() {
        MenuScene menuScene = new MenuScene();
        menuScene.init();
        return menuScene;
    }

    @Override
    public void init() {
        super.init();
        Main.getInstance().trackPageView("game/menu", false);

        // Asks for a fresh balance of the default virtual currency each time the menu is built.
        VirtualCurrencyManager.requestCurrencyUpdate("DefaultVirtualCurrency");

        // firstRun is scheduled in both branches below, so elapsedTime grows while the warning
        // overlay is still up.
        schedule("firstRun");
        Globals.loadGameDay();
        Globals.isDebugMode = false;
        explosionTimer = 0.0f;
        // Right-anchored at the bottom-right screen corner and scaled evenly by aspectScaleY, so
        // the art keeps its aspect ratio and hugs the right edge on any width. Z orders:
        // background 4, right foreground 5, left foreground 6.
        foregroundRight = CCSprite.spriteWithFile("images/menu/menu_fg_rt.png");
        foregroundRight.setAnchorPoint(1.0f, 0.0f);
        foregroundRight.setPosition((float) Globals.getScreenW(), 0.0f);
        foregroundRight.setScaleX(ResHandler.aspectScaleY);
        foregroundRight.setScaleY(ResHandler.aspectScaleY);
        addChild(foregroundRight, 5);
        foregroundLeft = CCSprite.spriteWithFile("images/menu/menu_fg_lft.png");
        foregroundLeft.setAnchorPoint(1.0f, 0.0f);
        // The left foreground's right edge sits 75% of the scaled right foreground's width in from
        // the screen edge. Its X scale then stretches it to reach x = 0. Example: screen 800,
        // right art 200 wide at scale 1 gives x = 800 - 150 = 650. Left art 325 wide then gets
        // scaleX 650 / 325 = 2.0 and spans 0..650.
        foregroundLeft.setPosition(((float) Globals.getScreenW()) - ((foregroundRight.contentSize().width * foregroundRight.scaleX()) * 0.75f), 0.0f);
        foregroundLeft.setScaleX(foregroundLeft.position.x / foregroundLeft.contentSize().width);
        foregroundLeft.setScaleY(ResHandler.aspectScaleY);
        addChild(foregroundLeft, 6);
        // Taken from the shared sprite-frame cache, so the menu_bg.png frame must already be
        // loaded there.
        background = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_bg.png"));
        background.setAnchorPoint(1.0f, 0.0f);
        background.setPosition((float) Globals.getScreenW(), 0.0f);
        background.setScaleX(ResHandler.aspectScaleY);
        background.setScaleY(ResHandler.aspectScaleY);
        addChild(background, 4);
        logo = CCSprite.spriteWithSpriteFrameName("menu_logo.png");
        // Anchored near its top edge at the top of the screen and centred on the left quarter of
        // the width.
        logo.setAnchorPoint(0.5f, 0.9f);
        logo.setPosition(((float) Globals.getScreenW()) / 4.0f, (float) Globals.getScreenH());
        logo.setScaleX(ResHandler.aspectScaleY);
        logo.setScaleY(ResHandler.aspectScaleY);
        addChild(logo, 10);
        makeMenu();
        CCSprite flameSprite = CCSprite.spriteWithSpriteFrameName("menu_flame_00.png");
        flameSprite.setAnchorPoint(1.0f, 0.0f);
        // The offset from the right edge is scaled by aspectScaleY like the background, so the
        // flame stays on the same spot of the art.
        flameSprite.setPosition(((float) Globals.getScreenW()) - (ResHandler.aspectScaleY * 170.0f), ResHandler.aspectScaleY * 155.0f);
        addChild(flameSprite, 30);
        this.flameAnimation = null;
        this.flameAnimation = (CCAnimation) CCAnimation.animationWithName(CCAnimation.class, "fireAni", 0.1f);
        // Frames menu_flame_00 to menu_flame_03, each shown for 0.1 s, looped forever by
        // flameAction.
        for (int i = 0; i < 4; i++) {
            this.flameAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("menu_flame_0" + i + ".png"));
        }
        this.flameAction = (CCRepeatForever) CCRepeatForever.actionWithAction(CCRepeatForever.class, CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, this.flameAnimation, false));
        flameSprite.runAction(this.flameAction);

        // The warning branch does not schedule run(); hideWarning() does that once the overlay
        // goes.
        if (Globals.setupDone) {
            warningLayer = new CCLayerColor();
            // An opaque black layer at z 100 sits over everything else and hides the menu behind
            // it.
            warningLayer.initWithColor(new CCTypes.ccColor4B(0, 0, 0, 255));
            addChild(warningLayer, 100);
            warningLabel = CCLabel.labelWithString(ResHandler.getString(2131755119), (float) Globals.getScreenW2(), Paint.Align.CENTER, Typeface.DEFAULT_BOLD, 25);
            warningLabel.setColor(CCTypes.ccc3(255, 0, 0));
            warningLabel.setAnchorPoint(0.5f, 0.0f);
            // The label starts at the bottom centre of the screen and onEnter scrolls it upward.
            warningLabel.setPosition((float) Globals.getScreenW2(), 0.0f);
            warningSubtitle = CCLabel.labelWithString(ResHandler.getString(2131755120), ((float) Globals.getScreenW2()) * 1.2f, Paint.Align.CENTER, Typeface.DEFAULT_BOLD, 20);
            warningSubtitle.setAnchorPoint(0.5f, 1.0f);
            // The subtitle is a child of the label, with its top edge hung from the label's bottom
            // centre, so it moves along with the label's scroll.
            warningSubtitle.setPosition(warningLabel.contentSize().width / 2.0f, 0.0f);
            warningLayer.addChild(warningLabel, 1);
            warningLabel.addChild(warningSubtitle, 1);
        } else {
            schedule("run");
        }
    }

    /**
     * Builds the main menu, the optional social menu and, in cheat mode, the cursor. All of them
     * are added to the scene here.
     */
    public void makeMenu() {
        this.buttonSprite1 = CCSprite.spriteWithSpriteFrameName("menu_button_01.png");
        // Unlike the background art, buttons are scaled by separate X and Y factors and can
        // stretch.
        this.buttonSprite1.setScaleX(ResHandler.aspectScaleX);
        this.buttonSprite1.setScaleY(ResHandler.aspectScaleY);
        this.buttonSprite2 = CCSprite.spriteWithSpriteFrameName("menu_button_02.png");
        this.buttonSprite2.setScaleX(ResHandler.aspectScaleX);
        this.buttonSprite2.setScaleY(ResHandler.aspectScaleY);
        this.buttonSprite3 = CCSprite.spriteWithSpriteFrameName("menu_button_03.png");
        this.buttonSprite3.setScaleX(ResHandler.aspectScaleX);
        this.buttonSprite3.setScaleY(ResHandler.aspectScaleY);
        this.buttonSprite4 = CCSprite.spriteWithSpriteFrameName("menu_button_04.png");
        this.buttonSprite4.setScaleX(ResHandler.aspectScaleX);
        this.buttonSprite4.setScaleY(ResHandler.aspectScaleY);
        CCSprite armyLabel = CCLabel.labelWithString(ResHandler.getString(2131755281), (float) Globals.getScreenW2(), Paint.Align.CENTER, Globals.boldTypeface, Globals.menuButtonFontSize);
        armyLabel.setColor(CCTypes.ccc3(0, 0, 0));
        CCMenuItemLabel item = CCMenuItemLabel.itemWithLabel(armyLabel, this, "quickGame");
        // The button sprite is added at z -1 under the label item, so the text draws over it.
        // getMenuButton centres it on the item.
        item.addChild(getMenuButton(1, item), -1);
        CCSprite startLabel = CCLabel.labelWithString(ResHandler.getString(2131755262), (float) Globals.getScreenW2(), Paint.Align.CENTER, Globals.boldTypeface, Globals.menuButtonFontSize);
        startLabel.setColor(CCTypes.ccc3(229, 219, 206));
        CCMenuItemLabel item2 = CCMenuItemLabel.itemWithLabel(startLabel, this, "startGame");
        item2.addChild(getMenuButton(2, item2), -1);

        this.buyItem = null;
        // Only the free version gets a buy item. It starts hidden, and
        // updateVisibilityBuyFillItem() decides from then on, here and on every run() tick.
        if (ProductFlavorsManager.isFreeVersion()) {
            CCSprite buyMissionLabel = CCLabel.labelWithString(ResHandler.getString(2131755249), (float) Globals.getScreenW2(), Paint.Align.CENTER, Globals.boldTypeface, Globals.menuButtonFontSize);
            buyMissionLabel.setColor(CCTypes.ccc3(229, 219, 206));
            this.buyItem = CCMenuItemLabel.itemWithLabel(buyMissionLabel, this, "buyme");
            this.buyItem.addChild(getMenuButton(3, this.buyItem), -1);
            this.buyItem.setVisible(false);
            updateVisibilityBuyFillItem();
        }

        this.mainMenu = CCMenu.menuWithItems(new CCMenuItem[]{item, item2, this.buyItem});
        // After the vertical layout, each item after the first is moved to sit 0.6 times button
        // 2's height below the item before it. Example: a height of 100 gives a spacing of 60.
        this.mainMenu.alignItemsVertically();
        CCNode lastItem = null;
        Iterator it = this.mainMenu.children().iterator();
        while (it.hasNext()) {
            CCNode currentItem = (CCNode) it.next();
            if (lastItem == null) {
                currentItem.setPosition(currentItem.position.x, currentItem.position.y);
            } else {
                currentItem.setPosition(currentItem.position.x, lastItem.position.y - (this.buttonSprite2.contentSize().height * 0.6f));
            }
            lastItem = currentItem;
        }
        this.mainMenu.setPosition(((float) Globals.getScreenW2()) * 0.55f, ((float) Globals.getScreenH()) / 3.0f);
        // The Facebook button sits 5 px in from the bottom-right corner. socialMenu stays null if
        // neither social feature is configured.
        if (Configuration.getFeature("facebook") != null) {
            CCSprite facebookSprite = CCSprite.spriteWithSpriteFrameName("but_facebook.png");
            this.facebookItem = CCMenuItemImage.itemFromNormalSprite(facebookSprite, facebookSprite, this, "onFacebook");
            this.facebookItem.setAnchorPoint(1.0f, 0.0f);
            this.facebookItem.setPosition(CGPointExtension.ccp(((float) Globals.getScreenW()) - 5.0f, 5.0f));
            this.socialMenu = CCMenu.menuWithItems(new CCMenuItem[]{this.facebookItem});
            this.socialMenu.setPosition(0.0f, 0.0f);
            addChild(this.socialMenu, 11);
        }
        if (Configuration.getFeature("twitter") != null) {
            CCSprite twitterSprite = CCSprite.spriteWithSpriteFrameName("but_twitter.png");
            this.twitterItem = CCMenuItemImage.itemFromNormalSprite(twitterSprite, twitterSprite, this, "onTwitter");
            this.twitterItem.setAnchorPoint(1.0f, 0.0f);
            // With both features, Twitter stacks above Facebook in the same menu, one Facebook
            // height plus 10 px up. With Twitter alone it takes the corner and gets a menu of its
            // own.
            if (Configuration.getFeature("facebook") != null) {
                this.twitterItem.setPosition(CGPointExtension.ccp(((float) Globals.getScreenW()) - 5.0f, this.facebookItem.contentSize().height + 10.0f));
                this.socialMenu.addChild(this.twitterItem);
            } else {
                this.twitterItem.setPosition(CGPointExtension.ccp(((float) Globals.getScreenW()) - 5.0f, 5.0f));
                this.socialMenu = CCMenu.menuWithItems(new CCMenuItem[]{this.twitterItem});
                this.socialMenu.setPosition(0.0f, 0.0f);
                addChild(this.socialMenu, 11);
            }
        }

        // The cursor gives key-driven selection. It starts bound to the main menu.
        if (Config.cheatsEnabled) {
            this.cursor = new Cursor();
            this.cursor = (Cursor) Cursor.spriteWithSpriteFrameName("cursor.png");
            this.cursor.setMenu(this.mainMenu);
            addChild(this.cursor, 100);
        }

        CGSize wins = CCDirector.sharedDirector().winSize();
        CGPoint newPos = new CGPoint();
        int count = 0;
        // Items start off-screen, alternating left and right, and slide in elastically
        for (CCNode n : (ArrayList<CCNode>) this.mainMenu.children()) {
            newPos.set(n.position);
            // Items start off to alternate sides by a quarter of the window width plus 50.
            // Example: width 800 gives an offset of 250, with even indices starting 250 to the
            // left and odd ones 250 to the right. Each then eases in elastically over 2 s with
            // period 0.35.
            int targetPos = (int) ((wins.width / 4.0f) + 50.0f);
            if (count % 2 == 0) {
                targetPos *= -1;
            }
            n.setPosition(newPos.x + ((float) targetPos), newPos.y);
            n.runAction(CCActionEase.CCEaseElastic.actionWithAction(CCActionEase.CCEaseElasticOut.class, CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveBy.class, 2.0f, CGPointExtension.ccp(newPos.x - ((float) targetPos), newPos.y * 0.6f)), 0.35f));
            count++;
            // The cursor is placed next to the item at its selectedIndex, shifted right by a
            // quarter of that item's width, using the same target point as the item's move.
            if (Config.cheatsEnabled && n == this.mainMenu.children().get(this.cursor.selectedIndex)) {
                this.cursor.setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccp(newPos.x - ((float) targetPos), newPos.y * 0.6f), CGPointExtension.ccpAdd(CGPointExtension.ccpAdd(this.mainMenu.position, n.position), CGPointExtension.ccp(n.contentSize().width / 4.0f, 0.0f))));
            }
        }
        // The main menu is added last at z 10, the same layer as the logo.
        addChild(this.mainMenu, 10);
    }

    /**
     * Puts one explosion sprite at a random spot on the background and plays a sound. Its action
     * sequence grows it, then throws fish and removes it. Example: background width 1000 gives x
     * in (400, 900]. The y value lands in (0.4, 1.0] times Globals.getScreenH2().
     */
    public void menuExplosion(float dt) {
        this.explosionSprite = CCSprite.spriteWithSpriteFrameName("menu_explosion.png");
        this.explosionSprite.setAnchorPoint(0.5f, 0.5f);
        this.explosionSprite.setPosition((int) ((background.contentSize().width * 0.9f) - (Math.random() * background.contentSize().width / 2.0d)), (int) (Globals.getScreenH2() - (Math.random() * Globals.getScreenH2() * 0.6f)));
        this.explosionSprite.setVisible(true);
        this.explosionSprite.setScale(0.3f);
        background.addChild(this.explosionSprite, 1);

        Globals.audioBundle.playSound(2131689505);

        // Inside the spawn, the scale from 0.3 to 1.0 over 0.2 s runs alongside a 0.1 s delay and
        // the instant vibration and fish calls, so every fish launches at once. hideExplosion runs
        // only after the spawn ends.
        this.explosionSprite.runAction(CCActionInterval.CCSequence.actions(CCActionInterval.CCSpawn.actions(CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.2f, 1.0f), CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, 0.1f), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "vibraExplosion"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes"), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "rainFishes")), CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideExplosion")));
    }

    /**
     * Removes the current explosion sprite. The field holds only the newest explosion, and run()
     * spaces explosions 5 to 8 s apart, much longer than this sequence lasts.
     */
    public void hideExplosion() {
        this.explosionSprite.setVisible(false);
        this.explosionSprite.removeFromParentAndCleanup(true);
    }

    /**
     * Launches one fish sprite from the bottom of the background. Each call overwrites fishSprite,
     * so later steps reach the fish through the action's sender, not through the field.
     */
    public void rainFishes() {
        int x;
        // nextInt(3) + 1 gives 1 to 3, choosing menu_fish_01 to menu_fish_03.
        x = Globals.random.nextInt(3) + 1;
        this.fishSprite = CCSprite.spriteWithSpriteFrameName("menu_fish_0" + x + ".png");
        this.fishSprite.setAnchorPoint(1.0f, 0.0f);
        background.addChild(this.fishSprite, 2);
        // x lies in (0.2, 1.0] times the background width. The right-edge anchor keeps the fish
        // from starting off the art's right edge.
        this.fishSprite.setPosition((int) (background.contentSize().width - (Math.random() * background.contentSize().width * 0.8f)), 0.0f);
        this.fishSprite.setRotation((float) (Math.random() * 360.0d));
        // Fling the fish up, then let it fall below the background and remove it
        this.fishSprite.runAction(CCActionInterval.CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineOut.class, CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, (float) ((Math.random() * 0.2f) + 1.0d), CGPointExtension.ccp(this.fishSprite.position.x, (int) ((Math.random() * background.contentSize().height / 2.0d) + (background.contentSize().height * 0.7f))))), CCActionEase.actionWithAction(CCActionEase.CCEaseSineIn.class, CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveBy.class, 0.9f, CGPointExtension.ccp(0.0f, -background.contentSize().height))), CCCallFunc.actionWithTarget(CCCallFuncN.class, this, "killFishy"), null));
    }

    /**
     * Called with the fish node as sender, so each fish removes only itself, even after fishSprite
     * has moved on to a later fish.
     */
    public void killFishy(CCNode sender) {
        sender.removeFromParentAndCleanup(true);
    }

    public void quickGame(Object sender) {
        // All level choice and loading for the quick-start button happens in
        // Globals.startLevelAtomatic.
        Globals.startLevelAtomatic(this);
    }

    public void startGame(Object sender) {
        // Once the tutorial level is done, level 1 starts directly, but only when its locked value
        // is within Globals.progress and at least one weapon is held. Otherwise nothing happens.
        // Before that, the map scene opens.
        if (Globals.tutorialLevelDone) {
            Globals.currentLevel = new Level(1);
            if (Globals.currentLevel.locked <= Globals.progress) {
                if (Globals.currentWeapons.size() <= 0) {
                    return;
                }
                // The loader stays up while game images load and GameScene is built, and is hidden
                // after the scene swap.
                Main.getInstance().setIngameLoaderVisibility(true);
                ImagesLoader.loadGameImages();
                CCDirector.sharedDirector().replaceScene(GameScene.scene());
                Main.getInstance().setIngameLoaderVisibility(false);
                return;
            }
            return;
        }
        // Before the tutorial is done, the map images load and the map scene opens instead.
        Main.getInstance().setIngameLoaderVisibility(true);
        ImagesLoader.loadMapImages();
        CCDirector.sharedDirector().replaceScene(MapScene.scene());
        Main.getInstance().setIngameLoaderVisibility(false);
    }

    public void onFacebook(Object sender) {
        // Logs the click, then opens the page in an outside viewer. NEW_TASK is needed to start an
        // activity from a non-Activity context, and NO_HISTORY keeps the page off the back stack.
        Main.getInstance().trackEvent("CAT_INFO", "ACTION_SOCIAL", "clickedFacebook", 1);
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://www.facebook.com/examplestudio"));
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        ResHandler.getContext().startActivity(i);
    }

    public void onTwitter(Object sender) {
        // Works like onFacebook, for the Twitter page.
        Main.getInstance().trackEvent("CAT_INFO", "ACTION_SOCIAL", "clickedTwitter", 1);
        Intent i = new Intent("android.intent.action.VIEW", Uri.parse("http://www.twitter.com/examplestudio"));
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        ResHandler.getContext().startActivity(i);
    }

    public void startOptions() {
        // The options task runs on the Android UI thread through runOnUiThread, not on the game
        // loop that calls this.
        Main.getInstance().runOnUiThread(new MenuOptionsTask(this));
    }

    public void buyme() {
        // Asks for payment on the first DLC item whose id matches the remove-ads id. If no item
        // matches, nothing happens.
        Iterator it = DlcItem.allItems().iterator();
        while (it.hasNext()) {
            DlcItem item = (DlcItem) it.next();
            if (item.itemId().equals(DlcItem.removeAdsItemId)) {
                item.requestPayment(Main.getInstance(), "DynamiteFishing BM");
                return;
            }
        }
    }

    /**
     * Centres the chosen button sprite on the item and returns it. Types 1 to 3 map to sprites 1
     * to 3 and any other value to sprite 4. Each type returns the same sprite instance every time.
     */
    public CCSprite getMenuButton(int type, CCMenuItemLabel item) {
        switch (type) {
            case 1:
                this.buttonSprite1.setPosition(item.contentSize().width / 2.0f, item.contentSize().height / 2.0f);
                return this.buttonSprite1;
            case 2:
                this.buttonSprite2.setPosition(item.contentSize().width / 2.0f, item.contentSize().height / 2.0f);
                return this.buttonSprite2;
            case 3:
                this.buttonSprite3.setPosition(item.contentSize().width / 2.0f, item.contentSize().height / 2.0f);
                return this.buttonSprite3;
            default:
                this.buttonSprite4.setPosition(item.contentSize().width / 2.0f, item.contentSize().height / 2.0f);
                return this.buttonSprite4;
        }
    }

    /**
     * Adds frame time until the total passes 5 s, then unschedules itself. elapsedTime then stays
     * just over 5 for the rest of the scene.
     */
    public void firstRun(float dt) {
        this.elapsedTime += dt;
        if (this.elapsedTime > 5.0f) {
            unschedule("firstRun");
        }
    }

    public void run(float dt) {
        this.explosionTimer -= dt;
        if (this.explosionTimer <= 0.0f) {
            // nextInt(4) gives 0 to 3, so explosions come every 5 to 8 s. Example: 2 gives a 7 s
            // wait.
            this.explosionTimer = ((float) Globals.random.nextInt(4)) + 5.0f;
            menuExplosion(0.0f);
        }
        // Checked each tick, because ad, purchase and remove-ads state can change while the menu
        // is shown.
        updateVisibilityBuyFillItem();
        // Show the cursor when a hardware keyboard or navigation becomes available, hide it when they are hidden
        if (Config.cheatsEnabled && this.cursor != null) {
            // Android's Configuration uses 1 for not hidden and 2 for hidden. The last seen values
            // are saved only when one of the branches below acts on a change.
            int keyboardHidden = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
            int navigationHidden = Main.getInstance().getResources().getConfiguration().navigationHidden;
            if (!(keyboardHidden == this.lastKeyboardHidden && navigationHidden == this.lastNavigationHidden)) {
                if (keyboardHidden != this.lastKeyboardHidden && keyboardHidden == 1) {
                    this.cursor.setVisible(true);
                    this.lastKeyboardHidden = keyboardHidden;
                    this.lastNavigationHidden = navigationHidden;
                } else if (navigationHidden != this.lastNavigationHidden && navigationHidden == 1) {
                    this.cursor.setVisible(true);
                    this.lastKeyboardHidden = keyboardHidden;
                    this.lastNavigationHidden = navigationHidden;
                } else if ((keyboardHidden != this.lastKeyboardHidden && keyboardHidden == 2) || (navigationHidden != this.lastNavigationHidden && navigationHidden == 2)) {
                    this.cursor.setVisible(false);
                    this.lastKeyboardHidden = keyboardHidden;
                    this.lastNavigationHidden = navigationHidden;
                }
            }
        }
        // Each branch sets Globals.currentLevel before loading that level's map images with the
        // loader shown. The shared tail then swaps to GameScene. When no flag is set the method
        // returns before that tail.
        if (this.startLevel4) {
            this.startLevel4 = false;
            Globals.currentLevel = new Level(4);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapCoast();
        } else if (this.startLevel5) {
            this.startLevel5 = false;
            Globals.currentLevel = new Level(5);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapHorror();
        } else if (this.startLevel1) {
            this.startLevel1 = false;
            Globals.currentLevel = new Level(1);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapMountain();
        } else if (this.startLevel3) {
            this.startLevel3 = false;
            Globals.currentLevel = new Level(3);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapOcean();
        } else if (this.startLevel0) {
            this.startLevel0 = false;
            Globals.currentLevel = new Level(0);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapRiver();
        } else if (this.startLevel2) {
            this.startLevel2 = false;
            Globals.currentLevel = new Level(2);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapToxic();
        } else {
            return;
        }
        CCDirector.sharedDirector().replaceScene(GameScene.scene());
        Main.getInstance().setIngameLoaderVisibility(false);
    }

    @Override
    public void onEnter() {
        // Priority 1 with swallowing off, so touches still reach the menus after ccTouchBegan sees
        // them.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, false);
        // With the warning, the menu loop starts straight away. Otherwise saveName is set and the
        // audio bundle's fadeOutAndIn runs every 0.1 s to move over to it.
        if (Globals.setupDone) {
            Globals.audioBundle.playLoop("menu_loop", false);
        } else {
            Globals.saveName = "menu_loop";
            Globals.audioBundle.loopFadingUp = false;
            CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1f, false);
        }
        if (Globals.setupDone) {
            // Menu touches stay off until hideWarning. The label scrolls for 15 s (10 with debug
            // on) to just above the top of the screen, with room for both texts, then calls
            // hideWarning.
            this.mainMenu.setIsTouchEnabled(false);
            CCNode ccNode = this.warningLabel;
            CCFiniteTimeAction[] cCFiniteTimeActionArr = new CCFiniteTimeAction[2];
            float warning_duration = Config.debugEnabled ? 10.0f : 15.0f;
            cCFiniteTimeActionArr[0] = CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, warning_duration, CGPointExtension.ccp((float) Globals.getScreenW2(), (((float) Globals.getScreenH()) + this.warningSubtitle.contentSize().height) + this.warningLabel.contentSize().height));
            cCFiniteTimeActionArr[1] = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideWarning");
            ccNode.runAction(CCActionInterval.CCSequence.actions(cCFiniteTimeActionArr));
        }
        // Globals.isReady is set before the parent's onEnter runs.
        Globals.isReady = true;
        super.onEnter();
    }

    @Override
    public void onEnterTransitionDidFinish() {
        super.onEnterTransitionDidFinish();
    }

    @Override
    public void onExit() {
        // Unregisters the touch delegate added in onEnter and stops run(), so no level flag or
        // explosion is handled after the scene leaves.
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        unschedule("run");
        super.onExit();
    }

    public void hideWarning() {
        // Stops the scroll sequence, whose last step calls back into this method, then removes the
        // overlay with both labels.
        this.warningLabel.stopAllActions();
        this.warningSubtitle.stopAllActions();
        this.warningLayer.removeFromParentAndCleanup(true);
        // With setupDone cleared, later touches, centre key and back key take their normal paths,
        // and the next init() skips the overlay.
        Globals.setupDone = false;
        this.mainMenu.setIsTouchEnabled(true);
        schedule("run");
    }

    @Override
    public boolean ccTouchBegan(UITouch touch) {
        // A touch dismisses the warning only after the first 0.5 s. Returning false leaves the
        // touch unclaimed.
        if (Globals.setupDone && this.elapsedTime > 0.5f) {
            hideWarning();
        }
        return false;
    }

    @Override
    public void ccTouchMoved(UITouch touch) {
    }

    @Override
    public void ccTouchEnded(UITouch touch) {
    }

    @Override
    public void ccTouchCancelled(UITouch touch) {
    }

    @Override
    public void dealloc() {
        super.dealloc();
    }

    public void updateVisibilityBuyFillItem() {
        if (this.buyItem != null) {
            // The buy item shows only when ads are present, the build is free, in-app purchase is
            // allowed and can be shown, and ads have not been removed. With no buy item (the paid
            // version) this does nothing.
            this.buyItem.setVisible(Main.getInstance().hasAd() && ProductFlavorsManager.isFreeVersion() && Main.getInstance().isIapAllowed() && Main.getInstance().canDisplayPurchaseIap() && !Globals.hasRemovedAds);
        }
    }

    @Override
    public boolean ccKeyDown(KeyEvent event, int keyCode) {
        // Every key-down is consumed; all actions happen on key-up.
        return true;
    }

    public void onBackKey() {
        // Back first dismisses the warning. With no warning up, it finishes the hosting Activity.
        if (Globals.setupDone) {
            hideWarning();
        } else {
            ((Activity) CCDirector.sharedDirector().openGLView().app).finish();
        }
    }

    @Override
    public void ccKeyUp(KeyEvent event, int keyCode) {
        // Android key codes: 4 is back, and 19 to 23 are D-pad up, down, left, right and centre.
        // 101 is handled the same as back. A break falls through to the code after the switch,
        // which turns the cursor to point at the social menu.
        switch (keyCode) {
            case 4:
            case 101:
                onBackKey();
                return;
            // Up and down move the cursor within its current menu. On the social menu they break,
            // so the cursor's side-on pose is set again after the move.
            case 19:
                if (this.cursor != null) {
                    this.cursor.prevMenuElement();
                    if (this.socialMenu == this.cursor.getMenu()) {
                        break;
                    }
                    return;
                }
                return;
            case 20:
                if (this.cursor != null) {
                    this.cursor.nextMenuElement();
                    if (this.socialMenu == this.cursor.getMenu()) {
                        break;
                    }
                    return;
                }
                return;
            case 21:
                // Left sends the cursor back to the main menu and resets its rotation.
                if (this.cursor != null && this.mainMenu != this.cursor.getMenu()) {
                    this.cursor.setMenu(this.mainMenu);
                    this.cursor.setRotation(0.0f);
                    return;
                }
                return;
            case 22:
                // Right moves the cursor to the social menu only when a Facebook item exists. The
                // check is on facebookItem, not on socialMenu.
                if (this.cursor != null && this.socialMenu != this.cursor.getMenu() && this.facebookItem != null) {
                    this.cursor.setMenu(this.socialMenu);
                    break;
                } else {
                    return;
                }
            case 23:
                // During the first 0.5 s, or with no warning up, centre activates the cursor's
                // selected item. Otherwise it dismisses the warning.
                if (!Globals.setupDone || this.elapsedTime <= 0.5f) {
                    if (this.cursor != null) {
                        this.cursor.klickSelected();
                        return;
                    }
                    return;
                }
                hideWarning();
                return;
            default:
                return;
        }
        // The cursor points at the social menu from the side
        this.cursor.setRotation(135.0f);
        // The cursor shifts left by its own width and up by a quarter of its height from its
        // current position.
        this.cursor.setPosition(CGPointExtension.ccpAdd(this.cursor.position, CGPointExtension.ccp(-this.cursor.contentSize().width, this.cursor.contentSize().height / 4.0f)));
    }

    public void vibraExplosion() {
        // Plays haptic effect 81 when an explosion goes off.
        HapticLayerPlayer.createWithEffectId(81, 0, 0.0f).play();
    }
}
