/*
 * Runs the bank screen, where the player sees a granny behind a desk and a menu of purchasable
 * items hung down two banners. init builds the layered sprites, the item menu, a back-button menu
 * and, on the first visit only, a text box with a greeting. showBox and hideBox run a modal box:
 * showBox stores a target and selector that the back and centre keys and a full-screen tap then
 * call, and hideBox clears them and fades the box out. onEnter starts per-frame updates, the bank
 * music and a hello voice after one second, and onExit stops the updates. Each update shows or
 * hides the cheat cursor when a controller appears or goes, plays a buy voice half a second after
 * onBuyClicked, and hides the remove-ads item when no ad is present.
 */
package com.hg.dynamitefishing.scenes;

import app.scene.ScaledSpriteFactory;
import app.scene.SpriteLayout;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.AnimationFrames;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.dlc.DlcItem;
import com.hg.dynamitefishing.dlc.DlcItemNode;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.TextBox;
import com.hg.framework.manager.VirtualCurrencyManager;

import java.util.ArrayList;

/**
 * {@link CCScene} class for the Bank.
 */
public class BankScene extends CCScene {
    
    /**
     * Starts at -1 so the first update always sees a change from the current Configuration value
     * and sets the cursor's visibility.
     */
    private int lastKeyboardHidden = -1;
    private int lastNavigationHidden = -1;
    
    /**
     * itemMenu holds the item nodes; boxMenu and boxLayer are created anew on each showBox call
     * and only exist after one.
     */
    CCMenu itemMenu;
    CCMenu boxMenu;
    CCLayerColor boxLayer;
    /**
     * Created only on the first bank visit, so showBox and hideBox must not run on later visits
     * while this is null.
     */
    TextBox textBox;
    
    CCSprite background;
    CCSprite granny;
    
    /**
     * Set by onBuyClicked and consumed by update, which delays the granny's buy voice.
     */
    boolean buyPending;
    /**
     * True while a box is up; it blocks cursor movement and cursor visibility changes.
     */
    boolean boxShowing;
    
    // Callback targets for the key and box menus
    Object keyTarget = null;
    /**
     * An empty selector means no box is waiting; onBackKey and ccKeyUp test for "" rather than
     * null.
     */
    String keySelector = "";
    Object boxTarget = null;
    String boxSelector = "";
    
    /**
     * Each animate action is built once in init and reused on every talk.
     */
    CCActionInterval.CCAnimate talkAction;
    CCAnimation talkAnimation;
    
    CCActionInterval.CCAnimate helloAction;
    CCAnimation helloAnimation;
    
    float frameDelay;
    
    Cursor cursor;
    
    /**
     * Seconds accumulated since a purchase while buyPending is true.
     */
    float buyTimer = 0f;
    
    /**
     * Stays null when the available items contain no remove-ads item, so update checks it before
     * hiding.
     */
    private DlcItemNode bankItemNode;
    
    
    @Override
    public void init() {
        super.init();
        
        // Asks for a fresh balance of the default virtual currency each time the bank opens.
        VirtualCurrencyManager.requestCurrencyUpdate("DefaultVirtualCurrency");
        
        // Tracking
        Main.getInstance().trackPageView("game/bank", false);
        
        Globals.interstitialReady = true;
        Main.getInstance().triggerInterstitial();
        
        buyPending = false;
        boxShowing = false;
        
        // Reset press targets
        keyTarget = null;
        keySelector = "";
        boxTarget = null;
        boxSelector = "";
        
        // Applies to textures created after this line; the cheaper 16-bit format is used only with
        // debugging on.
        CCTexture2D.setDefaultAlphaPixelFormat(Config.debugEnabled ? CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444 : CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
        
        background = CCSprite.spriteWithSpriteFrameName("bank_bg.png");
        background.setAnchorPoint(0, 0);
        background.setPosition(0, 0);
        // Full-screen art is stretched separately on each axis by the aspect factors so it covers
        // the screen.
        background.setScaleX(ResHandler.aspectScaleX);
        background.setScaleY(ResHandler.aspectScaleY);
        // Z order: background 1, granny 4, desk 5, banners 6, items 10, back button 11, shadow 49,
        // text box and cursor 50, box tap area 51.
        addChild(background, 1);
        
        CCSprite front = CCSprite.spriteWithSpriteFrameName("bank_desk.png");
        front.setAnchorPoint(0, 0);
        front.setPosition(0, 0);
        front.setScaleX(ResHandler.aspectScaleX);
        front.setScaleY(ResHandler.aspectScaleY);
        addChild(front, 5);
        
        CCSprite m = CCSprite.spriteWithSpriteFrameName("bank_granny_m.png");
        m.setAnchorPoint(0.5f, 0f); 
        // The granny is centred at 47.5% of screen width, and her feet sit at 12% of the desk's
        // width scaled by aspectScaleY; on an 800-wide screen x is 380.
        m.setPosition(Globals.getScreenW() * 0.475f, front.contentSize().width * ResHandler.aspectScaleY * 0.12f);
        m.setScaleX(ResHandler.aspectScaleX);
        m.setScaleY(ResHandler.aspectScaleY);
        addChild(m, 4);
        granny = m;
        
        frameDelay = 0.15f;
        
        talkAnimation = null;
        // Seven frames at 0.15 s give a 1.05 s mouth cycle that ends on the closed "m" frame, the
        // image the granny starts with.
        talkAnimation = CCAnimation.animationWithName(CCAnimation.class, "grannytalk", frameDelay);
        AnimationFrames.addFrame("bank_granny_a.png", talkAnimation);
        AnimationFrames.addFrame("bank_granny_m.png", talkAnimation);
        AnimationFrames.addFrame("bank_granny_o.png", talkAnimation);
        AnimationFrames.addFrame("bank_granny_a.png", talkAnimation);
        AnimationFrames.addFrame("bank_granny_m.png", talkAnimation);
        AnimationFrames.addFrame("bank_granny_o.png", talkAnimation);
        AnimationFrames.addFrame("bank_granny_m.png", talkAnimation);
        talkAction = CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, talkAnimation, false);
        
        helloAnimation = null;
        // Has the same frames as the talk animation but is a separate object, so each has its own
        // action.
        helloAnimation = CCAnimation.animationWithName(CCAnimation.class, "grannytalkhello", frameDelay);
        AnimationFrames.addFrame("bank_granny_a.png", helloAnimation);
        AnimationFrames.addFrame("bank_granny_m.png", helloAnimation);
        AnimationFrames.addFrame("bank_granny_o.png", helloAnimation);
        AnimationFrames.addFrame("bank_granny_a.png", helloAnimation);
        AnimationFrames.addFrame("bank_granny_m.png", helloAnimation);
        AnimationFrames.addFrame("bank_granny_o.png", helloAnimation);
        AnimationFrames.addFrame("bank_granny_m.png", helloAnimation);
        helloAction = CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, helloAnimation, false);
        
        CCSprite sprtBannerLeft = CCSprite.spriteWithSpriteFrameName("bank_banner_01.png");
        sprtBannerLeft.setAnchorPoint(0.5f, 1.0f);
        // Both banners hang from the top edge, anchored at their top centre, at 20% and 80% of
        // screen width.
        sprtBannerLeft.setPosition(Globals.getScreenW() * 0.2f, Globals.getScreenH());
        addChild(sprtBannerLeft, 6);
        
        CCSprite sprtBannerRight = CCSprite.spriteWithSpriteFrameName("bank_banner_02.png");
        sprtBannerRight.setAnchorPoint(0.5f, 1.0f);
        sprtBannerRight.setPosition(Globals.getScreenW() * 0.8f, Globals.getScreenH());
        addChild(sprtBannerRight, 6);
        
        ArrayList<DlcItem> bankItems = DlcItem.availableItems();
        
        int itemCount = bankItems.size();
        // Item nodes are created in the same order as availableItems returns them, and that order
        // decides where each one goes.
        DlcItemNode[] itemNodes = new DlcItemNode[itemCount];
        
        DlcItemNode itemNode;
        
        CGPoint point = sprtBannerLeft.position;
        float leftBanX = point.x;
        float leftBanY = point.y;
        
        point = sprtBannerRight.position;
        float rightBanX = point.x;
        float rightBanY = point.y;
        
        // Items 0 to 2 go down the left banner at 25%, 50% and 75% of its height, and items 3 to 5
        // go down the right banner; any seventh or later item keeps its default position. With a
        // banner top at y 480 and a height of 400, item 1 sits at y 280.
        for (int i = 0; i < itemCount; i++) {
            itemNode = DlcItemNode.createWithDlcItem(bankItems.get(i));
            
            itemNode.setScene(this);
            itemNodes[i] = itemNode;
            
            if (bankItems.get(i).itemId().equals(DlcItem.removeAdsItemId)) {
                // keep reference for visibility status check
                bankItemNode = itemNodes[i];
            }
            
            switch (i) {
                case 0: {
                    itemNodes[i].setPosition(leftBanX, leftBanY - sprtBannerLeft.contentSize().height * 0.25f);
                    break;
                }
                case 1: {
                    itemNodes[i].setPosition(leftBanX, leftBanY - sprtBannerLeft.contentSize().height * 0.5f);
                    break;
                }
                case 2: {
                    itemNodes[i].setPosition(leftBanX, leftBanY - sprtBannerLeft.contentSize().height * 0.75f);
                    break;
                }
                case 3: {
                    itemNodes[i].setPosition(rightBanX, rightBanY - sprtBannerRight.contentSize().height * 0.25f);
                    break;
                }
                case 4: {
                    itemNodes[i].setPosition(rightBanX, rightBanY - sprtBannerRight.contentSize().height * 0.5f);
                    break;
                }
                case 5: {
                    itemNodes[i].setPosition(rightBanX, rightBanY - sprtBannerRight.contentSize().height * 0.75f);
                    break;
                }
                default:
                    break;
            }
        }
        
        // Places the items in the game's own CCMenu subclass so the cursor can move across them.
        itemMenu = (CCMenu) com.hg.android.cocos2d.CCMenu.menuWithItems(CCMenu.class, itemNodes);
        itemMenu.setAnchorPoint(0f, 0f);
        itemMenu.setPosition(0f, 0f);
        
        addChild(itemMenu, 10);
        
        CCMenu barMenu = new CCMenu();
        
        // The same sprite serves as both the normal and the selected image, so the back button
        // does not change when pressed.
        CCSprite normalSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("but_back.png"));
        CCMenuItemImage normalItem = CCMenuItemImage.itemFromNormalSprite(normalSprite, normalSprite, this, "onBackKey");
        normalItem.setAnchorPoint(0f, 0f);
        normalItem.setPosition(0f, 0f);
        
        barMenu.initWithItems(new CCMenuItem[]{normalItem, null});
        barMenu.setPosition(0f, 0f);
        
        addChild(barMenu, 11);
        
        // With cheats on, a controller-button glyph is drawn at half scale next to the back
        // button.
        if (Config.cheatsEnabled) {
            // Add Key Symbols.
            float scale = 0.5f;
            CCSprite controllerSprite = ScaledSpriteFactory.createScaledSprite("psx_o.png", 0, 0, scale);
            SpriteLayout.placeSprite(
                    normalItem.contentSize().width,
                    0.7f,
                    controllerSprite,
                    0,
                    normalItem,
                    controllerSprite,
                    1);
        }
        
        if (Config.cheatsEnabled) {
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setMenu(itemMenu);
            addChild(cursor, 50);
        }
        
        // The greeting is shown only once; visitedBank is set here, so later visits skip the text
        // box entirely.
        if (!Globals.visitedBank) {
            // The text box panel is always loaded at full 32-bit quality, whatever format was
            // picked above.
            CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
            
            textBox = new TextBox();
            textBox.init();
            textBox.setPanel("images/ui/textbox.png");
            textBox.setVisible(false);
            textBox.setPosition(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
            // The header sits on the box's top edge and the body 30 units below its centre.
            textBox.setHeaderPosition(0f, textBox.contentSize().height / 2f);
            textBox.setBodyPosition(0f, -30f);
            textBox.setBorderMargin(55f);
            textBox.setFontSizeHeader(28f);
            textBox.setFontSizeBody(18f);
            addChild(textBox, 50);
            
            Globals.visitedBank = true;
            String body = "";
            
            // The greeting has no body text, and tapping anywhere or pressing back or centre calls
            // hideBox on this scene.
            showBox(ResHandler.getString(R.string.bank_granny_info1), body, this, "hideBox");
        }
    }
    
    /**
     * When a box is waiting, both selectors are cleared first, so a second back press leaves the
     * scene instead of calling the box again. The call goes through a CCCallFunc action and runs
     * when the scene's actions next run. With no box, updates stop, map images load and the map
     * scene replaces this one.
     */
    public void onBackKey() {
        if (!boxSelector.equals("")) {
            String selector = boxSelector;
            this.boxSelector = "";
            this.keySelector = "";
            
            this.runAction(CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, boxTarget, selector));
        } else {
            this.unscheduleUpdate();
            ImagesLoader.loadMapImages();
            CCDirector.sharedDirector().replaceScene(MapScene.scene());
        }
    }
    
    public static CCScene scene() {
        BankScene scene = new BankScene();
        scene.init();
        return scene;
    }
    
    @Override
    public boolean ccKeyDown(KeyEvent event, int keyCode) {
        // Consumes every key-down; all key handling happens in ccKeyUp.
        return true;
    }
    
    @Override
    public void ccKeyUp(KeyEvent event, int keyCode) {
        // Back and BUTTON_Z share onBackKey; the D-pad moves the cursor; centre either calls the
        // box selector or clicks the cursor's selected item.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_BUTTON_Z:
                onBackKey();
                break;
            
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!boxShowing && cursor != null) {
                    this.cursor.nextDistanceMenuElement(keyCode);
                }
                break;
            
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                // keySelector is not cleared here; the selector it calls, such as hideBox, clears
                // it, and until then repeated centre presses call it again.
                if (!keySelector.equals("")) {
                    this.runAction(CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, keyTarget, keySelector));
                } else {
                    if (cursor != null) {
                        cursor.klickSelected();
                    }
                }
                break;
            }
            
            default:
                break;
        }
    }
    
    public boolean ccTouchBegan(MotionEvent event) {
        // Returning false claims no touches, so menus receive them.
        return false;
    }
    
    @Override
    public void dealloc() {
        
        super.dealloc();
    }
    
    /**
     * State is cleared before the fade, so keys do nothing during the half second the box is
     * fading out.
     */
    public void hideBox() {
        boxShowing = false;
        keySelector = "";
        boxSelector = "";
        
        CCActionInstant.CCCallFunc endAction = CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "hideBoxFinished");
        CCActionInterval.CCFadeTo fadeAction = CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 0.5f, 0);
        
        textBox.runAction(CCActionInterval.CCSequence.actions(fadeAction, endAction, null));
        // The layer gets a copy of the fade, because a single cocos2d action instance cannot run
        // on two nodes at once.
        boxLayer.runAction((CCAction) fadeAction.copy());
        
        // The box's tap area is hidden at once rather than removed; the next showBox adds a new
        // one.
        boxMenu.setVisible(false);
        itemMenu.setIsTouchEnabled(true);
    }
    
    public void hideBoxFinished() {
        // Only the layer's children are removed; the layer itself stays in the scene at opacity 0.
        boxLayer.removeAllChildrenWithCleanup(true);
        
        textBox.setVisible(false);
        itemMenu.setIsTouchEnabled(true);
    }
    
    /**
     * Target of the fade-in sequence in showBox; it does nothing.
     */
    public void showBoxFinished() {
    }
    
    /**
     * Only sets the flag; update waits 0.5 s before playing the voice.
     */
    public void onBuyClicked() {
        buyPending = true;
    }
    
    @Override
    public void onEnter() {
        super.onEnter();
        
        // Starts per-frame updates; they are stopped in onExit and before going back to the map.
        scheduleUpdate();
        
        // Music
        Globals.saveName = "bank_loop";
        // Names the bank loop as the track and asks the audio bundle to fade every 0.1 s, not
        // fading up.
        Globals.audioBundle.loopFadingUp = false;
        CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1f, false);
        
        // The hello voice and animation start one second after the scene enters.
        runAction(CCActionInterval.CCSequence.actions(
                CCActionInterval.CCDelayTime.actionWithDuration(CCActionInterval.CCDelayTime.class, 1f),
                CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "startTalkingVoiceHello")));
    }
    
    @Override
    public void onEnterTransitionDidFinish() {
        super.onEnterTransitionDidFinish();
    }
    
    @Override
    public void onExit() {
        // Removes this scene as a touch delegate and stops updates before the base class exit
        // runs.
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        
        this.unscheduleUpdate();
        
        super.onExit();
    }
    
    /**
     * Shows the box at 60% scale, fading it from transparent over 0.5 s, and adds a new shadow
     * layer that fades to opacity 150 of 255. Item touches are turned off until hideBox or
     * hideBoxFinished turns them back on.
     */
    public void showBox(String header, String body) {
        boxShowing = true;
        
        textBox.setHeader(header, Paint.Align.CENTER);
        textBox.setBody(body, Paint.Align.CENTER);
        textBox.setVisible(true);
        textBox.setOpacity(0);
        textBox.setScale(0.6f);
        
        CCActionInstant.CCCallFunc endAction = CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "showBoxFinished");
        CCActionInterval fadeAction = CCActionInterval.CCFadeIn.actionWithDuration(CCActionInterval.CCFadeIn.class, 0.5f);
        
        textBox.runAction(CCActionInterval.CCSequence.actions(fadeAction, endAction, null));
        
        boxLayer = CCLayerColor.layerWithColor(CCLayerColor.class, Globals.shadowColor);
        
        fadeAction = CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, 0.5f, 150);
        boxLayer.runAction(CCActionInterval.CCSequence.actions(fadeAction, null));
        
        addChild(boxLayer, 49);
        
        itemMenu.setIsTouchEnabled(false);
    }
    
    /**
     * Adds an invisible full-screen menu item whose tap calls target and selector, and stores the
     * same pair for the back and centre keys.
     */
    public void showBox(String header, String body, Object target, String selector) {
        showBox(header, body);
        
        CCSprite normalSprite = (CCSprite) CCNode.node(CCSprite.class);
        normalSprite.setTextureRect(CGGeometry.CGRectMake(0f, 0f, Globals.getScreenW(), Globals.getScreenH()));
        normalSprite.setOpacity(0);
        
        CCMenuItemImage normalItem = CCMenuItemImage.itemFromNormalSprite(normalSprite, normalSprite, target, selector);
        // Anchored at its bottom-right corner and placed at the screen's bottom-right corner, the
        // screen-sized sprite covers the whole screen.
        normalItem.setAnchorPoint(1.0f, 0.0f);
        normalItem.setPosition(Globals.getScreenW(), 0f);
        
        if (Config.cheatsEnabled) {
            // The cheat cursor is hidden while the box is up; update does not re-show it unless
            // the controller state changes.
            cursor.setVisible(false);
        }
        
        boxTarget = target;
        keyTarget = target;
        boxSelector = selector;
        keySelector = selector;
        
        boxMenu = CCMenu.menuWithItems(new CCMenuItem[]{normalItem, null});
        boxMenu.setAnchorPoint(0f, 0f);
        boxMenu.setPosition(0f, 0f);
        
        boxMenu.setVisible(true);
        
        addChild(boxMenu, 51);
    }
    
    public void startTalking() {
        // Stops whatever the granny is running, so a new talk restarts the cycle rather than
        // overlapping it.
        granny.stopAllActions();
        granny.runAction(talkAction);
    }
    
    public void startTalkingHello() {
        granny.stopAllActions();
        granny.runAction(helloAction);
    }
    
    public void startTalkingVoiceBuy() {
        // nextInt(4) yields 0 to 3, so one of the four buy clips always plays before the mouth
        // moves.
        switch (Globals.random.nextInt(4)) {
            case 0:
                Globals.audioBundle.playSound(R.raw.bank_granny_buy_1);
                break;
            case 1:
                Globals.audioBundle.playSound(R.raw.bank_granny_buy_2);
                break;
            case 2:
                Globals.audioBundle.playSound(R.raw.bank_granny_buy_3);
                break;
            case 3:
                Globals.audioBundle.playSound(R.raw.bank_granny_buy_4);
                break;
            default:
                break;
        }
        startTalking();
    }
    
    public void startTalkingVoiceHello() {
        // nextInt(3) yields 0 to 2, picking one of three hello clips.
        switch (Globals.random.nextInt(3)) {
            case 0:
                Globals.audioBundle.playSound(R.raw.bank_granny_hello_1);
                break;
            case 1:
                Globals.audioBundle.playSound(R.raw.bank_granny_hello_2);
                break;
            case 2:
                Globals.audioBundle.playSound(R.raw.bank_granny_hello_3);
                break;
            default:
                break;
        }
        startTalkingHello();
    }
    
    @Override
    public void update(float delta) {
        
        // Controller tracking runs only with cheats on, a cursor present and no box showing.
        if (!boxShowing && Config.cheatsEnabled && cursor != null) {
            int keyboardHidden = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
            int navigationHidden = Main.getInstance().getResources().getConfiguration().navigationHidden;
            
            // A newly shown keyboard or navigation device takes priority and shows the cursor.
            // Only if neither appeared does a newly hidden one hide it. The last values are saved
            // only when a branch acts, so a change to some other value, such as undefined, is
            // compared again on each frame with no effect.
            if ((keyboardHidden != lastKeyboardHidden) || (navigationHidden != lastNavigationHidden)) {
                boolean shown = false;
                // Check for new shown controller
                if (keyboardHidden != lastKeyboardHidden && keyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    cursor.setVisible(true);
                    lastKeyboardHidden = keyboardHidden;
                    lastNavigationHidden = navigationHidden;
                    shown = true;
                } else if (navigationHidden != lastNavigationHidden && navigationHidden == Configuration.NAVIGATIONHIDDEN_NO) {
                    cursor.setVisible(true);
                    lastKeyboardHidden = keyboardHidden;
                    lastNavigationHidden = navigationHidden;
                    shown = true;
                }
                
                // If none was shown, check for removed controllers
                if (!shown) {
                    if ((keyboardHidden != lastKeyboardHidden && keyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
                            || (navigationHidden != lastNavigationHidden && navigationHidden == Configuration.NAVIGATIONHIDDEN_YES)) {
                        cursor.setVisible(false);
                        lastKeyboardHidden = keyboardHidden;
                        lastNavigationHidden = navigationHidden;
                    }
                }
            }
        }
        
        // The granny reacts to a purchase after half a second.
        if (buyPending) {
            // At 60 frames per second (a delta of about 0.0167 s), the voice plays after about 30
            // frames; the timer is reset for the next purchase.
            this.buyTimer += delta;
            if (this.buyTimer >= 0.5f) {
                this.buyTimer = 0f;
                buyPending = false;
                startTalkingVoiceBuy();
            }
        }
        
        // Checked every frame, so the remove-ads item disappears as soon as hasAd reports false
        // while the bank is open.
        if (!Main.getInstance().hasAd()) {
            if (bankItemNode != null) {
                bankItemNode.setVisible(false);
            }
        }
    }
}
