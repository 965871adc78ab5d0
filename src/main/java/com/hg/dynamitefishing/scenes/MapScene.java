/*
 * Runs the world-map screen. It builds a scrollable map with one button per location, a top HUD
 * showing money, time, weapon count and the gift bar, and a bottom menu, then handles touch, key
 * and gamepad input. Picking a location only raises a flag; the per-frame update consumes the
 * first raised flag, loads that location's images and replaces the scene. The same update runs the
 * end-of-day sequence that beginnNewDay starts through Globals.dayEnded: endDay and endDayResults
 * deduct the daily bill, a countdown animates the result panel, and afterEndDay, newMorningStart
 * and newMorningEnd lead into the next day. pendingSelector and callbackTarget hold the one
 * callback that the center or back key fires next. When Globals.mapTutorialActive is set, onEnter
 * starts a chain of methods that reveals the map piece by piece, each step naming the next step as
 * its selector.
 */
package com.hg.dynamitefishing.scenes;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCAction.CCFiniteTimeAction;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseElastic;
import com.hg.android.cocos2d.CCActionEase.CCEaseElasticOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionManager;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTexture2D.Texture2DPixelFormat;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.GiftConfig;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Level;
import com.hg.dynamitefishing.LevelConfig;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.Mission;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.ProductFlavorsManager;
import com.hg.dynamitefishing.Weather;
import com.hg.dynamitefishing.actors.Redneck;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.CCMenuItemLabel;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.Popup;
import com.hg.dynamitefishing.ui.TextBox;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.framework.manager.DialogManager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Set;

public class MapScene extends CCScene implements CCTargetedTouchDelegate {
    CCSprite weatherCloud;
    Popup popup;
    /**
     * Larger of the two ResHandler aspect scales; the map, top bar and HUD sprites are scaled by
     * it, and the drag and scroll clamps multiply the map's content size by it to get the
     * on-screen size.
     */
    float aspectScale;
    CCSprite moneySprite;
    /**
     * True while the location captions and HUD hint labels are toggled on; showInfo flips it and
     * stores it under "showInfo" in the "options" preferences, and init reads it back outside the
     * tutorial.
     */
    boolean infoShown;
    CCSprite lovometer;
    /**
     * Gates map dragging in ccTouchMoved and the full key handling in ccKeyDown; boxes, the
     * morning banner, the day-end panel and the tutorial hold it false until hideBox,
     * newMorningEnd, startFirstInfo or mapTutorialFinished set it again.
     */
    boolean mapEnabled;
    CCSprite timeSprite;
    /**
     * Per-axis request for update to glide the map toward the menu item under the cursor; cleared
     * when that axis is within ten scaled pixels of the target or hits a map edge.
     */
    boolean scrollXPending;
    CCSprite morningBanner;
    boolean scrollYPending;
    CCSprite quickFishingHint;
    /**
     * While true, each update tick lowers remainingBill and displayedMoney for the day-end panel;
     * it is set at the end of endDayResults and cleared when either value drops to zero or below.
     */
    boolean countdownActive;
    /**
     * Captions placed on the world map beside each location, including the red locked captions;
     * showInfo, hideInfo and newMorningEnd show or hide them as a group.
     */
    ArrayList locationLabels;
    /**
     * Display-only copy of the money before the bill was deducted, counted down by update;
     * Globals.money is already reduced when the countdown starts.
     */
    int displayedMoney;
    /**
     * Sprites hidden during the map tutorial and shown again by mapTutorialFinished: mission
     * stars, lock sprites and the blinking new labels from setNew.
     */
    ArrayList markers;
    /**
     * Display-only copy of the daily bill, counted down in step with displayedMoney.
     */
    int remainingBill;
    /**
     * HUD hint captions beside the money, time and gift-bar sprites; when shown they fade in, stay
     * three seconds and fade out.
     */
    ArrayList infoLabels;
    CCLabelAtlas moneyLoop;
    CCMenuItemImage homeButton;
    CCLabelAtlas finalDeduction;
    CCLabelAtlas moneyDeltaAtlas;
    CCLabel resultLabel;
    CCLabelAtlas moneyAtlas;
    CCLabel newLabel;
    CCLabelAtlas timeAtlas;
    CCLabel resultHeaderLabel;
    CCLabelAtlas dayCountAtlas;
    /**
     * True from the update tick that opens the day-end panel until afterEndDay; onBackKey does
     * nothing while it is set.
     */
    boolean dayEndActive;
    CCAnimation redneckIdleAnim;
    /**
     * Set by afterEndDay and cleared by newMorningEnd, so the back key and startFirstInfo leave
     * the map alone while the morning banner runs.
     */
    boolean loadingPending;
    CCRepeatForever redneckIdleAction;
    boolean keyInputEnabled;
    CCAnimation rainAnim;
    /**
     * First location callback wins: every start method returns early once this is set, so a second
     * tap in the same frame cannot queue two scenes; showNoDynamite clears it when the chosen
     * level is refused.
     */
    boolean locationPicked;
    CCRepeatForever rainAction;
    CCSprite lovometerFull;
    CCAnimation stormAnim;
    /**
     * Full texture rectangle of the filled gift bar, captured once in init; updateBar always
     * scales from this rectangle, never from the current, already trimmed one.
     */
    CGRect barRect;
    CCRepeatForever stormAction;
    CCAnimation thunderAnim;
    /**
     * Screen position where the current touch began, compared in ccTouchMoved against
     * Config.dragThreshold.
     */
    private float touchStartX;
    CCMenuItemImage coastButton;
    private float touchStartY;
    CCMenuItemImage mountainButton;
    CCMenuItemImage horrorButton;
    CCMenuItemImage riverButton;
    CCMenuItemImage toxicButton;
    CCMenuItemImage oceanButton;
    CCMenuItemImage bankButton;
    CCMenuItemImage harborButton;
    CCMenuItemImage roseButton;
    CCMenuItemImage weaponButton;
    CCLayerColor pauseOverlay;
    CCMenu mapMenu;
    CCLayerColor boxOverlay;
    CCMenu pauseMenu;
    CCLayerColor dimLayer;
    CCMenu bottomMenu;
    CCMenuItemImage quickFishingButton;
    CCMenu endDayMenu;
    CCLabel moneyCaption;
    CCMenu boxMenu;
    CCLabel timeCaption;
    CCMenu optionsMenuPanel;
    CCLabel moneyHintLabel;
    CCLabel timeHintLabel;
    CCLabel lovometerLabel;
    Cursor cursor;
    CCMenu extraMenu;
    public TextBox textBox;
    CCSprite textBoxSprite;
    CCSprite ring;
    CCSprite couponSprite;
    CCSprite mailBadge;
    CCSprite worldMap;
    CCSprite topBar;
    /**
     * Receiver of pendingSelector; showBox sets it to the box's target, and the day-end countdown
     * sets it to this scene.
     */
    Object callbackTarget = null;
    /**
     * Name of the method the center key or the back key invokes next, or "" for none; every
     * consumer clears it before running the call, so it fires at most once.
     */
    String pendingSelector = "";
    /**
     * Start at -1 so that the first update tick in which the cursor check runs always sees the
     * device configuration as changed.
     */
    private int prevKeyboardHidden = -1;
    private int prevNavigationHidden = -1;
    /**
     * Location requests raised by the load methods and consumed by update, which builds the
     * GameScene for that level number on the next tick.
     */
    public boolean startLevel4 = false;
    public boolean startLevel5 = false;
    public boolean startLevel1 = false;
    public boolean startLevel3 = false;
    public boolean startLevel0 = false;
    public boolean startLevel2 = false;
    /**
     * Requests for the non-fishing scenes, consumed by update after the six level flags.
     */
    public boolean bankLoadPending = false;
    public boolean harborLoadPending = false;
    public boolean homeLoadPending = false;
    public boolean roseLoadPending = false;
    public boolean weaponLoadPending = false;
    /**
     * True until the intro zoom calls startFirstInfo; while it holds, the cursor stays hidden and
     * update skips the keyboard check that could show it.
     */
    private boolean introPending = true;
    ccColor3B newLabelColor = CCTypes.ccc3(210, 121, 41);

    public MapScene() {
        CCTypes.ccc3(254, 252, 133);
    }

    /**
     * Runs init right away, so every widget field exists and the Globals reads in init are taken
     * before the director ever shows the scene.
     */
    public static CCScene scene() {
        MapScene scene = new MapScene();
        scene.init();
        return scene;
    }

    /**
     * Hangs a pulsing coupon badge on the home button. Any badge from an earlier call is removed
     * first, so the calls from init, newMorningStart and showTutorialTextEnd never stack two. The
     * badge scales between 0.8 and 1.0 in half-second steps forever.
     */
    public void addCoupon() {
        if (couponSprite != null) {
            couponSprite.removeFromParentAndCleanup(false);
        }
        couponSprite = CCSprite.spriteWithSpriteFrameName("weapon_cupon.png");
        couponSprite.setAnchorPoint(0.0F, 0.0F);
        // Anchored bottom-left at a quarter of the button width on its top edge, so the coupon
        // sits to the right of that point and the mail badge of addPost sits to its left.
        couponSprite.setPosition(homeButton.contentSize().width / 4.0F, homeButton.contentSize().height);
        homeButton.addChild(couponSprite);
        couponSprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5F, 0.8F),
                        CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5F, 1.0F), null)));
    }

    /**
     * Same pattern as addCoupon for the new-mail badge, removing any earlier badge so
     * endDayResults, init and newMorningStart can all call it on the same scene.
     */
    public void addPost() {
        if (mailBadge != null) {
            mailBadge.removeFromParentAndCleanup(false);
        }
        mailBadge = CCSprite.spriteWithSpriteFrameName("new_mail.png");
        mailBadge.setAnchorPoint(1.0F, 0.0F);
        mailBadge.setPosition(homeButton.contentSize().width / 4.0F, homeButton.contentSize().height);
        homeButton.addChild(mailBadge);
        mailBadge.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5F, 0.8F),
                        CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5F, 1.0F), null)));
    }

    /**
     * Reached from the OK button or, through pendingSelector, the center or back key once a day
     * has been paid. It tears down the result panel and hands over to newMorningStart.
     */
    public void afterEndDay() {
        pendingSelector = "";
        textBoxSprite.setOpacity(0);
        textBoxSprite.setVisible(false);
        // The dim layer waits two seconds and then fades out over three, so the map returns slowly
        // behind the morning banner.
        dimLayer.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F),
                CCFadeTo.actionWithDuration(CCFadeTo.class, 3.0F, 0), null));
        // Children are removed at once, so the result texts and OK button vanish even though the
        // dim layer itself is still fading.
        dimLayer.removeAllChildrenWithCleanup(false);
        textBoxSprite.removeAllChildrenWithCleanup(false);
        dayEndActive = false;
        // Stays set until newMorningEnd, which blocks the back key and keeps startFirstInfo from
        // re-enabling the map during the banner.
        loadingPending = true;
        // Only the last label that setNew assigned to newLabel is hidden here; beginnNewDay shows
        // it again.
        newLabel.setVisible(false);
        moneySprite.setVisible(false);
        timeSprite.setVisible(false);
        lovometer.setVisible(false);
        // The captions are only visible when infoShown is set, so only then do they need hiding.
        if (infoShown) {
            for (CCLabel label : (ArrayList<CCLabel>) locationLabels) {
                label.setVisible(false);
            }
            for (CCLabel label : (ArrayList<CCLabel>) infoLabels) {
                label.setVisible(false);
            }
        }
        newMorningStart();
    }

    /**
     * Pause-menu item that ends the day. It undoes pause, then raises Globals.dayEnded so that the
     * next update tick opens the day-end panel and starts the endDay chain.
     */
    public void beginnNewDay() {
        if (Config.cheatsEnabled) {
            cursor.removeFromParentAndCleanup(true);
        }
        // Mirrors the four-level walk in pause; nodes nested deeper than four levels are neither
        // paused nor resumed by either method.
        for (CCNode child : (ArrayList<CCNode>) children()) {
            child.resumeSchedulerAndActions();
            for (CCNode child1 : (ArrayList<CCNode>) child.children()) {
                child1.resumeSchedulerAndActions();
                for (CCNode child2 : (ArrayList<CCNode>) child1.children()) {
                    child2.resumeSchedulerAndActions();
                    for (CCNode child3 : (ArrayList<CCNode>) child2.children()) {
                        child3.resumeSchedulerAndActions();
                    }
                }
            }
        }
        Globals.rewardPending = false;
        mapMenu.setIsTouchEnabled(true);
        bottomMenu.setIsTouchEnabled(true);
        // Clearing the field lets the next pause create a fresh overlay instead of reusing the
        // removed one.
        removeChild(pauseOverlay, true);
        pauseOverlay = null;
        // The dim layer is detached here; update adds it back when it finds the layer missing from
        // the children.
        removeChild(dimLayer, true);
        removeChild(pauseMenu, true);
        Globals.dayEnded = true;
        newLabel.setVisible(true);
    }

    @Override
    public boolean ccKeyDown(KeyEvent event, int keyCode) {
        // Codes are the standard Android KeyEvent values. Every branch returns true, so this scene
        // consumes each key it is offered.
        if (mapEnabled && keyInputEnabled) {
            int key = event.getKeyCode();
            // KEYCODE_BACK behaves like the on-screen pause button.
            if (key == 4) {
                onBackKey();
                return true;
            }
            // KEYCODE_BUTTON_X starts quick fishing, like the middle bottom button.
            if (key == 99) {
                quickFishing();
                return true;
            }
            // KEYCODE_BUTTON_START (108) and KEYCODE_BUTTON_SELECT (109) skip the switch and
            // toggle the info labels below.
            if (key != 108 && key != 109) {
                switch (key) {
                    // D-pad up, down, left and right move the cursor to the nearest menu element
                    // in that direction.
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        if (!Globals.mapTutorialActive) {
                            Cursor current = cursor;
                            // nextDistanceMenuElement's result is always written to
                            // Globals.fishIndexStart; only when it differs from the current
                            // selection are both scroll flags raised so update glides the map
                            // there.
                            if (current != null && current.selectedIndex != (Globals.fishIndexStart =
                                    current.nextDistanceMenuElement(event.getKeyCode()))) {
                                scrollXPending = true;
                                scrollYPending = true;
                                return true;
                            }
                        }
                        return true;
                    // D-pad center first fires any pending box or result callback; the selector is
                    // cleared before the call so a repeated press cannot fire it twice.
                    case 23: {
                        if (!pendingSelector.equals("")) {
                            String selector = pendingSelector;
                            pendingSelector = "";
                            runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
                            return true;
                        }
                        Cursor current = cursor;
                        if (current != null) {
                            // With nothing pending, the element under the cursor is clicked as if
                            // touched.
                            current.klickSelected();
                        }
                        return true;
                    }
                    // KEYCODE_BUTTON_Z acts as back.
                    case 101:
                        onBackKey();
                        return true;
                    // KEYCODE_BUTTON_L1 opens the pause menu, but only while the bottom menu
                    // accepts touches, which excludes an open pause menu, box or day-end panel.
                    case 102:
                        if (bottomMenu != null && bottomMenu.isTouchEnabled()) {
                            pause();
                        }
                        return true;
                    // KEYCODE_BUTTON_R1 breaks out of the switch to reach showInfo only while the
                    // bottom menu is live; otherwise it is swallowed.
                    case 103:
                        if (bottomMenu != null && bottomMenu.isTouchEnabled()) {
                            break;
                        }
                        return true;
                    default:
                        return true;
                }
            }
            showInfo();
            return true;
        }
        // With the map or key input disabled, only D-pad center acts, and only to fire a pending
        // callback, for example to dismiss a box.
        if (event.getKeyCode() != 23 || pendingSelector.equals("")) {
            return true;
        }
        String selector = pendingSelector;
        pendingSelector = "";
        runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
        return true;
    }

    @Override
    public void ccKeyUp(KeyEvent event, int keyCode) {
    }

    @Override
    public boolean ccTouchBegan(UITouch touch) {
        // Remembers where the touch began so ccTouchMoved can tell a drag from a tap.
        touchStartX = touch.locationInView().x;
        touchStartY = touch.locationInView().y;
        CCMenu menu = mapMenu;
        if (menu != null) {
            // A new touch clears the drag flag left over from an earlier drag, so a plain tap can
            // activate a location button again.
            menu.suppressActivate = false;
        }
        // Claiming the touch is what makes the touch dispatcher deliver the following move events
        // to this scene.
        return true;
    }

    @Override
    public void ccTouchCancelled(UITouch touch) {
    }

    @Override
    public void ccTouchEnded(UITouch touch) {
    }

    @Override
    public void ccTouchMoved(UITouch touch) {
        // Drags are ignored while paused (Globals.rewardPending is set by pause), while the map is
        // disabled, and during the map tutorial.
        if (!Globals.rewardPending && mapEnabled && !Globals.mapTutorialActive) {
            // a drag beyond the threshold must not trigger a location button
            if (Math.abs(touch.locationInView().x - touchStartX) > Config.dragThreshold
                    || Math.abs(touch.locationInView().y - touchStartY) > Config.dragThreshold) {
                CCMenu menu = mapMenu;
                if (menu != null) {
                    menu.suppressActivate = true;
                }
            }
            // Both the current and the previous point are converted from view to GL coordinates
            // before subtracting, because the view's y axis runs the other way.
            CGPoint location = touch.locationInView();
            CGPoint glLocation = CCDirector.sharedDirector().convertToGL(location);
            CGPoint previous = touch.previousLocationInView();
            CGPoint delta = CGPointExtension.ccpSub(glLocation, CCDirector.sharedDirector().convertToGL(previous));
            CGPoint position = worldMap.position;
            CGPoint current = CGPointExtension.ccp(position.x, position.y);
            // Moves the map by the finger's movement first, then clamps it so no empty space shows
            // around it.
            worldMap.setPosition(CGPointExtension.ccpAdd(current, delta));
            float mapWidth = worldMap.contentSize().width * aspectScale;
            float mapHeight = worldMap.contentSize().height * aspectScale;
            // A quarter of the top bar may overlap the map; the remaining three quarters act as
            // the top margin the map must reach.
            float topMargin = topBar.contentSize().height * 3.0F / 4.0F;
            float x = worldMap.position.x;
            float halfWidth = mapWidth / 2.0F;
            // The map is centre-anchored, so its edges are x ± halfWidth. Example: screen width
            // 800 and scaled map width 1200 give halfWidth 600, so x is held between 200 and 600.
            // A clamp also cancels any cursor-driven horizontal scroll.
            if (x + halfWidth < Globals.getScreenW()) {
                worldMap.setPosition(Globals.getScreenW() - halfWidth, worldMap.position.y);
                scrollXPending = false;
            } else {
                CGPoint mapPosition = worldMap.position;
                if (mapPosition.x - halfWidth > 0.0F) {
                    worldMap.setPosition(halfWidth, mapPosition.y);
                    scrollXPending = false;
                }
            }
            float y = worldMap.position.y;
            float halfHeight = mapHeight / 2.0F;
            // Same clamp vertically: the top edge y + halfHeight may not fall below the screen
            // height minus the top margin, and the bottom edge y - halfHeight may not rise above
            // 0.
            if (y + halfHeight < Globals.getScreenH() - topMargin) {
                worldMap.setPosition(worldMap.position.x, Globals.getScreenH() - topMargin - halfHeight);
            } else {
                CGPoint mapPosition = worldMap.position;
                // When no vertical clamp was needed, the method returns here and leaves
                // scrollYPending as it was; only a clamp cancels the vertical cursor scroll.
                if (!(mapPosition.y - halfHeight > 0.0F)) {
                    return;
                }
                worldMap.setPosition(mapPosition.x, halfHeight);
            }
            scrollYPending = false;
        }
    }

    /**
     * Does nothing when no options panel is open, so resume calls it unconditionally.
     */
    public void closeOptionsMenu() {
        if (optionsMenuPanel != null) {
            removeChild(optionsMenuPanel, true);
            optionsMenuPanel = null;
        }
    }

    @Override
    public void dealloc() {
        super.dealloc();
    }

    public void doNothing() {
    }

    /**
     * Invoked by the CCCallFunc at the end of the results box fade-in that update starts. It
     * builds the results, blocks map input, and fades the music over to the "map_loop" track
     * through the audio bundle's scheduled fadeOutAndIn.
     */
    public void endDay() {
        // Flags an interstitial as ready and asks Main to trigger it before the results are built.
        Globals.interstitialReady = true;
        Main.getInstance().triggerInterstitial();
        endDayResults();
        mapMenu.setIsTouchEnabled(false);
        bottomMenu.setVisible(false);
        keyInputEnabled = false;
        Globals.saveName = "map_loop";
        Globals.audioBundle.loopFadingUp = false;
        CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1F, false);
    }

    /**
     * Builds the day-end result panel inside textBoxSprite, charges the daily bill, checks the
     * catch achievements and resets the day's catch count. The numbers then count down in update
     * while countdownActive is set.
     */
    public void endDayResults() {
        dayEndActive = true;
        mapEnabled = false;
        mapMenu.setIsTouchEnabled(false);
        bottomMenu.setIsTouchEnabled(false);
        endDayMenu = new CCMenu();
        // The displayed pair starts from the pre-bill money and the full bill, while Globals.money
        // is charged right away; the countdown only animates the display. Example: money 500 and
        // bill 300 leave Globals.money at 200, while the panel counts 500 and 300 down.
        displayedMoney = Globals.money;
        remainingBill = Globals.dailyBill;
        Globals.money -= Globals.dailyBill;
        // Header centred horizontally, its top at 95 percent of the panel height.
        CCSprite header = CCLabel.labelWithString(ResHandler.getString(2131755106), Globals.getScreenW(),
                Paint.Align.CENTER, Globals.activeTypeface, 18);
        header.setAnchorPoint(0.5F, 1.0F);
        header.setPosition(textBoxSprite.contentSize().width / 2.0F, textBoxSprite.contentSize().height * 95.0F / 100.0F);
        header.setColor(CCTypes.ccc3(0, 0, 0));
        textBoxSprite.addChild(header, 30);
        // The result frame is a hud_top strip scaled to three quarters of the width, capped at
        // both ends by hud_money sprites and outlined by four questlog_line strips, two of them
        // rotated ±90 degrees to form the sides.
        CCSprite separator = CCSprite.spriteWithSpriteFrameName("hud_top.png");
        separator.setAnchorPoint(0.5F, 1.0F);
        separator.setPosition(textBoxSprite.contentSize().width / 2.0F, textBoxSprite.contentSize().height * 82.0F / 100.0F);
        separator.setScaleX(0.75F);
        separator.setScaleY(1.0F);
        textBoxSprite.addChild(separator, 1);
        CCSprite separatorL = CCSprite.spriteWithSpriteFrameName("hud_money.png");
        separatorL.setAnchorPoint(0.0F, 0.5F);
        separatorL.setPosition(0.0F, separator.contentSize().height / 2.0F);
        separatorL.setScaleY(0.8F);
        separatorL.setScaleX(1.25F);
        separator.addChild(separatorL, 1);
        CCSprite separatorR = CCSprite.spriteWithSpriteFrameName("hud_money.png");
        separatorR.setAnchorPoint(1.0F, 0.5F);
        separatorR.setPosition(separator.contentSize().width, separator.contentSize().height / 2.0F);
        separatorR.setScaleY(0.8F);
        separatorR.setScaleX(1.25F);
        separatorR.setFlipX(true);
        separator.addChild(separatorR, 1);
        CCSprite whiteLineBot = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("questlog_line.png"));
        whiteLineBot.setAnchorPoint(0.0F, 0.0F);
        whiteLineBot.setPosition(-whiteLineBot.contentSize().height * 1.5F, separator.contentSize().height);
        whiteLineBot.setScaleX(1.325F);
        whiteLineBot.setScaleY(1.5F);
        separator.addChild(whiteLineBot, 1);
        CCSprite whiteLineLeft = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("questlog_line.png"));
        whiteLineLeft.setAnchorPoint(0.0F, 1.0F);
        whiteLineLeft.setPosition(0.0F, separator.contentSize().height);
        whiteLineLeft.setScaleX(0.4F);
        whiteLineLeft.setScaleY(1.6F);
        whiteLineLeft.setRotation(90.0F);
        separator.addChild(whiteLineLeft, 1);
        CCSprite whiteLineRight = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("questlog_line.png"));
        whiteLineRight.setAnchorPoint(1.0F, 1.0F);
        whiteLineRight.setPosition(separator.contentSize().width, separator.contentSize().height);
        whiteLineRight.setScaleX(0.4F);
        whiteLineRight.setScaleY(1.6F);
        whiteLineRight.setRotation(-90.0F);
        separator.addChild(whiteLineRight, 1);
        CCSprite whiteLineTop = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("questlog_line.png"));
        whiteLineTop.setAnchorPoint(0.0F, 1.0F);
        whiteLineTop.setPosition(-whiteLineTop.contentSize().height * 1.5F,
                separator.contentSize().height - whiteLineLeft.contentSize().width * 0.4F);
        whiteLineTop.setScaleX(1.325F);
        whiteLineTop.setScaleY(1.5F);
        separator.addChild(whiteLineTop, 1);
        // Label atlases take glyph cells 16 by 21 pixels wide and high, with the first cell mapped
        // to '0'. moneyLoop starts with the already charged total; from the first countdown tick
        // on, update overwrites it with displayedMoney.
        moneyLoop = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(Globals.money).append(";").toString(),
                "images/ui/font_white.png", 16, 21, '0');
        moneyLoop.setAnchorPoint(0.5F, 0.0F);
        moneyLoop.setScaleX(1.25F);
        moneyLoop.setPosition(separator.contentSize().width * 0.5F, separator.contentSize().height * 25.0F / 100.0F);
        finalDeduction = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(remainingBill).append(";").toString(),
                "images/ui/font_red.png", 16, 21, '0');
        finalDeduction.setAnchorPoint(0.5F, 1.0F);
        finalDeduction.setScaleX(1.25F);
        finalDeduction.setPosition(separator.contentSize().width * 0.5F, separator.contentSize().height * 95.0F / 100.0F);
        separator.addChild(moneyLoop);
        separator.addChild(finalDeduction);
        // The HUD's red bill figure and white money figure show the post-bill state immediately.
        moneyDeltaAtlas.setString(Globals.dailyBill + ";");
        moneyAtlas.setString(Globals.money + ";");
        resultHeaderLabel = CCLabel.labelWithString(ResHandler.getString(2131755101) + " ", Globals.getScreenW2(),
                Paint.Align.CENTER, Globals.activeTypeface, 18);
        resultHeaderLabel.setAnchorPoint(0.5F, 1.0F);
        resultHeaderLabel.setScaleX(1.25F);
        resultHeaderLabel.setColor(CCTypes.ccc3(0, 0, 0));
        resultHeaderLabel.setPosition(separator.contentSize().width / 2.0F, separator.contentSize().height * 0.05F);
        separator.addChild(resultHeaderLabel);
        // The mission title's string id is a base id plus Globals.mainMissionTextId, so the text
        // follows the current main mission.
        CCLabel missionTitle = CCLabel.labelWithString(ResHandler.getString(Globals.mainMissionTextId + 2131755204),
                separator.contentSize().width * 0.7F, Paint.Align.CENTER, Globals.defaultTypeface, 18);
        missionTitle.setAnchorPoint(0.5F, 1.0F);
        missionTitle.setScaleX(1.25F);
        missionTitle.setPosition(separator.contentSize().width / 2.0F,
                resultHeaderLabel.position.y - resultHeaderLabel.contentSize().height);
        separator.addChild(missionTitle);
        resultLabel = CCLabel.labelWithString(" " + ResHandler.getString(2131755103), Globals.getScreenW2(),
                Paint.Align.CENTER, Globals.activeTypeface, 18);
        resultLabel.setAnchorPoint(0.5F, 1.0F);
        resultLabel.setScaleX(1.25F);
        resultLabel.setPosition(separator.contentSize().width / 2.0F,
                missionTitle.position.y - missionTitle.contentSize().height);
        // Kept transparent until the countdown ends; update then sets its text, colour and full
        // opacity according to whether money stayed non-negative.
        resultLabel.setOpacity(0);
        separator.addChild(resultLabel);
        // Raised last, after every label the countdown writes to exists.
        countdownActive = true;
        // a multi-line mission title needs more room, so the block moves up
        if (missionTitle.contentSize().height > resultHeaderLabel.contentSize().height * 1.2F) {
            resultHeaderLabel.setPosition(separator.contentSize().width / 2.0F, separator.contentSize().height * 0.2F);
            missionTitle.setPosition(separator.contentSize().width / 2.0F,
                    resultHeaderLabel.position.y - resultHeaderLabel.contentSize().height);
            resultLabel.setPosition(separator.contentSize().width / 2.0F,
                    missionTitle.position.y - missionTitle.contentSize().height);
        }
        // Catch count and header sit in the lower part of the panel, at 30 percent of its height.
        CCLabel catchesHeader = CCLabel.labelWithString(ResHandler.getString(2131755502), Globals.getScreenW(),
                Paint.Align.CENTER, Globals.defaultTypeface, 18);
        catchesHeader.setAnchorPoint(0.5F, 1.0F);
        catchesHeader.setPosition(textBoxSprite.contentSize().width / 2.0F, textBoxSprite.contentSize().height * 30.0F / 100.0F);
        catchesHeader.setColor(CCTypes.ccc3(0, 0, 0));
        textBoxSprite.addChild(catchesHeader, 30);
        CCLabel catchesLabel = CCLabel.labelWithString(" " + Globals.catches, Globals.getScreenW(), Paint.Align.CENTER,
                Globals.defaultTypeface, 18);
        catchesLabel.setAnchorPoint(0.5F, 1.0F);
        catchesLabel.setPosition(textBoxSprite.contentSize().width / 2.0F,
                catchesHeader.position.y - catchesHeader.contentSize().height);
        catchesLabel.setColor(CCTypes.ccc3(0, 0, 0));
        textBoxSprite.addChild(catchesLabel, 30);
        // achievements.update returns true only when a popup should appear, so showAchievement is
        // called just then.
        if (Globals.achievements.update(19, Globals.catches)) {
            showAchievement(19);
        }
        // Beating the stored best catch count records the new best, offers achievement 1 and adds
        // a "new record" line under the catch count.
        if (Globals.catchedFishHighscore < Globals.catches) {
            if (Globals.achievements.update(1, 1)) {
                showAchievement(1);
            }
            Globals.catchedFishHighscore = Globals.catches;
            CCSprite newRecord = CCLabel.labelWithString(ResHandler.getString(2131755157), Globals.getScreenW(),
                    Paint.Align.CENTER, Globals.activeTypeface, 20);
            newRecord.setAnchorPoint(0.5F, 1.0F);
            newRecord.setPosition(textBoxSprite.contentSize().width / 2.0F,
                    catchesLabel.position.y - catchesLabel.contentSize().height);
            textBoxSprite.addChild(newRecord, 32);
        }
        // Each day's catches are appended here; the countdown's end trims the list to the newest
        // four days before summing them for achievement 25.
        Globals.extraList.add(Integer.valueOf(Globals.catches));
        // Hour 15 gives "3" followed by "?@", hour 9 gives "9" followed by ">@"; the suffixes
        // select glyphs from the white atlas font.
        String amPm;
        if (Globals.gameHour >= 12) {
            amPm = new StringBuilder().append(Globals.gameHour - 12).append("?@").toString();
        } else {
            amPm = new StringBuilder().append(Globals.gameHour).append(">@").toString();
        }
        timeAtlas.setString(amPm);
        // A new mission adds the mail badge to the home button right away.
        if (Globals.newMissionAvailable) {
            addPost();
        }
        // Achievements 20, 22, 23 and 24 each need at least 100 catches in the day plus their day
        // flag; for 22 to 24, a day that misses the condition writes 0 into that achievement's
        // stored data.
        if (Globals.noDynamiteAtDay && Globals.catches >= 100 && Globals.achievements.update(20, 1)) {
            showAchievement(20);
        }
        if (Globals.noCatchedCOTD && Globals.catches >= 100) {
            if (Globals.achievements.update(22, 1)) {
                showAchievement(22);
            }
        } else {
            Achievements.sharedInstance().setDataFor(22, 0);
        }
        if (Globals.noMissAtDay && Globals.catches >= 100) {
            if (Globals.achievements.update(23, 1)) {
                showAchievement(23);
            }
        } else {
            Achievements.sharedInstance().setDataFor(23, 0);
        }
        if (Globals.noBirdKillAtDay && Globals.catches >= 100) {
            if (Globals.achievements.update(24, 1)) {
                showAchievement(24);
            }
        } else {
            Achievements.sharedInstance().setDataFor(24, 0);
        }
        // The catch count is used above and must be reset only after every check and the extraList
        // entry have read it.
        Globals.catches = 0;
        float shakeX = Globals.shakeX;
        // Playtime grows by one per finished day, and the achievement state is saved afterwards.
        Globals.playtime++;
        Globals.saveAchievments();
    }

    /**
     * Builds the clock text for the time atlas. Examples: hour 12 gives "12?@", hour 15 gives
     * "3?@", hour 9 gives "9>@", hour 0 gives "0>@".
     */
    public String getRightTimeFormat() {
        int hour = Globals.gameHour;
        String suffix = "?@";
        StringBuilder builder;
        if (hour == 12) {
            builder = new StringBuilder();
            builder.append(Globals.gameHour);
        } else if (hour > 12) {
            builder = new StringBuilder();
            builder.append(Globals.gameHour - 12);
        } else {
            builder = new StringBuilder();
            builder.append(Globals.gameHour);
            suffix = ">@";
        }
        return builder.append(suffix).toString();
    }

    /**
     * Runs three seconds after showAchievement through its CCCallFunc. It slides the oldest queued
     * popup to the bottom-right below the screen and drops it from Globals.pendingTasks; the node
     * stays in the scene.
     */
    public void hideAchievement() {
        CCNode node = (CCSprite) Globals.pendingTasks.get(0);
        node.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0F,
                CGPointExtension.ccp(Globals.getScreenW(), -node.contentSize().height * 1.5F)));
        Globals.pendingTasks.remove(node);
    }

    /**
     * Fades the text box and its dark overlay out over half a second and lets hideBoxFinished
     * finish the teardown. The pending selector is cleared at once, so a key press during the fade
     * does not fire it again.
     */
    public void hideBox() {
        pendingSelector = "";
        CCFadeTo hideTween = CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5F, 0);
        CCCallFunc steThen = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideBoxFinished");
        textBox.runAction(CCSequence.actions(hideTween, steThen, null));
        // Each action instance drives a single node in cocos2d, so the overlay gets a copy of the
        // fade.
        boxOverlay.runAction((CCAction) hideTween.copy());
        // During the map tutorial the map and bottom menu stay locked; mapTutorialFinished
        // releases them.
        if (!Globals.mapTutorialActive) {
            mapEnabled = true;
        }
        boxMenu.setVisible(false);
        if (!Globals.mapTutorialActive) {
            bottomMenu.setVisible(true);
        }
        if (extraMenu != null) {
            extraMenu.removeFromParentAndCleanup(false);
        }
    }

    /**
     * Completion step of hideBox, also called directly by showTutorialText8. Map buttons become
     * touchable again only outside the tutorial.
     */
    public void hideBoxFinished() {
        textBox.setVisible(false);
        boxMenu.setVisible(false);
        boxOverlay.removeAllChildrenWithCleanup(true);
        boxOverlay.setOpacity(0);
        if (!Globals.mapTutorialActive) {
            mapMenu.setIsTouchEnabled(true);
        }
    }

    /**
     * Called once by every location caption's fade-out sequence in showInfo, and from there it
     * hides all captions and hint labels.
     */
    public void hideInfo() {
        for (CCLabel label : (ArrayList<CCLabel>) locationLabels) {
            label.setVisible(false);
        }
        for (CCLabel label : (ArrayList<CCLabel>) infoLabels) {
            label.setVisible(false);
        }
    }

    /**
     * Builds the whole map scene: it clears timers and actions left from the previous scene, lays
     * out the HUD, the location buttons with rings and captions, the bottom and overlay menus, the
     * gift bar, weather, mission stars and, under Config.cheatsEnabled, the pad cursor. Labels
     * start hidden; onEnter and startFirstInfo decide when they appear.
     */
    @Override
    public void init() {
        // Ads are enabled for the free flavour only while Globals.hasRemovedAds is false.
        Main.getInstance().setHasAd(ProductFlavorsManager.isFreeVersion() && !Globals.hasRemovedAds);
        Main.getInstance().trackPageView("game/map", false);
        startLevel4 = false;
        startLevel5 = false;
        startLevel1 = false;
        startLevel3 = false;
        startLevel0 = false;
        startLevel2 = false;
        harborLoadPending = false;
        homeLoadPending = false;
        roseLoadPending = false;
        weaponLoadPending = false;
        try {
            // Drops every scheduled selector and discards the shared action manager so a new,
            // empty one is created; a failure is only logged and the build continues.
            CCScheduler.sharedScheduler().unscheduleAllSelectors();
            CCActionManager.purgeSharedManager();
            CCActionManager.sharedManager();
        } catch (Exception e) {
            Log.e("cc", "ActionManager: removeAllActions failed: " + e);
        }
        Globals.rewardPending = false;
        keyInputEnabled = true;
        locationPicked = false;
        // super.init runs after the scheduler reset, and the selector, target and scroll state are
        // set after it.
        super.init();
        pendingSelector = "";
        callbackTarget = this;
        scrollYPending = false;
        scrollXPending = false;
        // The popup carries the tutorial speech texts; showTutorial forwards to it.
        popup = Popup.spawn(this);
        popup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() * 1.5F);
        addChild(popup, 29);
        // The three lists are recreated on each init, because the captions, markers and hint
        // labels of the built scene are added to them.
        locationLabels = new ArrayList<>();
        infoLabels = new ArrayList<>();
        markers = new ArrayList<>();
        Globals.isDebugMode = true;
        mapEnabled = true;
        loadingPending = false;
        countdownActive = false;
        dayEndActive = false;
        // Using the larger scale makes the map cover the whole screen on either aspect ratio, at
        // the cost of cropping the other axis.
        aspectScale = Math.max(ResHandler.aspectScaleX, ResHandler.aspectScaleY);
        // The default pixel format applies to textures loaded after it is set. The text box loads
        // as RGBA8888, the world map as RGB565 without alpha, and everything after as RGBA4444 or
        // RGBA8888 depending on Config.debugEnabled.
        Texture2DPixelFormat kTexture2DPixelFormat = Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888;
        CCTexture2D.setDefaultAlphaPixelFormat(kTexture2DPixelFormat);
        textBox = new TextBox();
        extraMenu = new CCMenu();
        textBox.init();
        textBox.setPanel("images/ui/textbox.png");
        textBox.setVisible(false);
        textBox.setPosition(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
        textBox.setHeaderPosition(0.0F, textBox.contentSize().height / 2.0F);
        textBox.setBodyPosition(0.0F, textBox.contentSize().height / 2.0F);
        textBox.setBorderMargin(55.0F);
        textBox.setFontSizeHeader(24.0F);
        textBox.setFontSizeBody(18.0F);
        addChild(textBox, 50);
        // Black layer with zero alpha, tag 555, at z 100 above the map and HUD; update fades it in
        // to frame the day-end panel.
        addChild(dimLayer = CCLayerColor.layerWithColor(CCLayerColor.class, CCTypes.ccc4(0, 0, 0, 0)), 100, 555);
        // Separate sprite from the TextBox widget, used only as the background of the day-end
        // results and kept invisible and transparent until update shows it.
        textBoxSprite = CCSprite.spriteWithFile("images/ui/textbox.png");
        textBoxSprite.setAnchorPoint(0.5F, 0.5F);
        textBoxSprite.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        textBoxSprite.setVisible(false);
        textBoxSprite.setOpacity(0);
        dimLayer.addChild(textBoxSprite, 10);
        CCTexture2D.setDefaultAlphaPixelFormat(Texture2DPixelFormat.kTexture2DPixelFormat_RGB565);
        worldMap = CCSprite.spriteWithFile("images/map/worldmap.png");
        worldMap.setAnchorPoint(0.5F, 0.5F);
        worldMap.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        worldMap.setScaleX(aspectScale);
        worldMap.setScaleY(aspectScale);
        addChild(worldMap, 4);
        CCTexture2D.setDefaultAlphaPixelFormat(Config.debugEnabled
                ? Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444 : kTexture2DPixelFormat);
        // A placeholder "new" label exists even when setNew creates none, so afterEndDay and
        // beginnNewDay always have a label to toggle.
        newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                Globals.captionFontSize, true, newLabelColor);
        newLabel.setColor(newLabelColor);
        newLabel.setAnchorPoint(0.0F, 0.0F);
        topBar = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("hud_top.png"));
        topBar.setAnchorPoint(0.0F, 1.0F);
        topBar.setPosition(0.0F, Globals.getScreenH());
        topBar.setScaleX(aspectScale);
        topBar.setScaleY(aspectScale);
        addChild(topBar, 15);
        // Gift bar, centred on the screen's top edge.
        lovometer = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("hud_lovometer.png"));
        lovometer.setScaleX(aspectScale);
        lovometer.setScaleY(aspectScale);
        lovometer.setAnchorPoint(0.5F, 1.0F);
        lovometer.setPosition(Globals.getScreenW2(), Globals.getScreenH());
        addChild(lovometer, 16);
        moneySprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("hud_money.png"));
        moneySprite.setScaleX(aspectScale);
        moneySprite.setScaleY(aspectScale);
        moneySprite.setAnchorPoint(0.0F, 1.0F);
        moneySprite.setPosition(0.0F, Globals.getScreenH());
        float width = moneySprite.contentSize().width;
        // Red bill figure at 75 percent of the money sprite's height, white money figure below it
        // at 35 percent, both just to the right of the sprite with a two-pixel scaled gap.
        moneyDeltaAtlas = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(Globals.dailyBill).append(";").toString(),
                "images/ui/font_red.png", 16, 21, '0');
        moneyDeltaAtlas.setAnchorPoint(0.0F, 0.5F);
        moneyDeltaAtlas.setPosition(ResHandler.aspectScaleX * 2.0F + moneySprite.contentSize().width,
                moneySprite.contentSize().height * 0.75F);
        // Money is capped at eight digits before it is displayed or checked for achievement 10.
        if (Globals.money > 99999999) {
            Globals.money = 99999999;
        }
        Globals.achievements.update(10, Globals.money);
        moneyAtlas = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(Globals.money).append(";").toString(),
                "images/ui/font_white.png", 16, 21, '0');
        moneyAtlas.setAnchorPoint(0.0F, 0.5F);
        moneyAtlas.setPosition(ResHandler.aspectScaleX * 2.0F + moneySprite.contentSize().width,
                moneySprite.contentSize().height * 0.35F);
        // Totals of five or more digits shrink to 0.8, or to 0.7 on screens scaled below 0.9
        // horizontally, to fit the HUD.
        if (Globals.money >= 10000) {
            if (ResHandler.aspectScaleX < 0.9) {
                moneyAtlas.setScale(0.7F);
            } else {
                moneyAtlas.setScale(0.8F);
            }
        }
        moneySprite.addChild(moneyDeltaAtlas);
        moneySprite.addChild(moneyAtlas);
        addChild(moneySprite, 16);
        timeSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("hud_time_n_load.png"));
        timeSprite.setScaleX(aspectScale);
        timeSprite.setScaleY(aspectScale);
        timeSprite.setAnchorPoint(1.0F, 1.0F);
        timeSprite.setPosition(Globals.getScreenW(), Globals.getScreenH());
        float timeSpriteWidth = timeSprite.contentSize().width;
        String amPm = getRightTimeFormat();
        // Globals.selectedIndex is set to the number of owned weapons and Globals.boatCapacity to
        // the boat's weapon slots; dayCountAtlas shows both joined by '='.
        Globals.selectedIndex = Globals.currentWeapons.size();
        Globals.boatCapacity = Globals.currentBoat.weaponSlots;
        timeAtlas = CCLabelAtlas.labelAtlasWithString(amPm, "images/ui/font_white.png", 16, 21, '0');
        timeAtlas.setAnchorPoint(1.0F, 0.5F);
        timeAtlas.setPosition(timeSprite.contentSize().width * -0.25F, timeSprite.contentSize().height * 0.75F);
        dayCountAtlas = CCLabelAtlas.labelAtlasWithString(Globals.selectedIndex + "=" + Globals.boatCapacity,
                "images/ui/font_white.png", 16, 21, '0');
        dayCountAtlas.setPosition(timeSprite.contentSize().width * -0.25F, timeSprite.contentSize().height * 0.35F);
        dayCountAtlas.setAnchorPoint(1.0F, 0.5F);
        timeSprite.addChild(timeAtlas);
        timeSprite.addChild(dayCountAtlas);
        addChild(timeSprite, 16);
        // Two-frame idle animation with a random frame delay between 0.1 and 0.2 seconds; the
        // repeating action plays it three times and then rests five seconds.
        redneckIdleAnim = CCAnimation.animationWithName(CCAnimation.class, "redneckidle",
                Globals.random.nextFloat() * 0.1F + 0.1F);
        for (int i = 0; i < 2; i++) {
            redneckIdleAnim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                    .spriteFrameByName("location_redneck_0" + i + ".png"));
        }
        redneckIdleAction = CCRepeatForever.actionWithAction(CCRepeatForever.class,
                CCSequence.actions(CCAnimate.actionWithAnimation(CCAnimate.class, redneckIdleAnim, false),
                        CCAnimate.actionWithAnimation(CCAnimate.class, redneckIdleAnim, false),
                        CCAnimate.actionWithAnimation(CCAnimate.class, redneckIdleAnim, false),
                        CCActionInterval.actionWithDuration(CCDelayTime.class, 5.0F)));
        // Location buttons live in mapMenu, a child of worldMap, so they are placed in unscaled
        // map coordinates, measured from the map's top-right corner. Example: the harbor sits 120
        // left of the right edge and 242 below the top.
        float bwdt = worldMap.contentSize().width;
        float bhgt = worldMap.contentSize().height;
        CCSprite boats = CCSprite.spriteWithSpriteFrameName("location_boats.png");
        CCSprite coast = CCSprite.spriteWithSpriteFrameName("location_coast.png");
        CCSprite home = CCSprite.spriteWithSpriteFrameName("location_home.png");
        CCSprite redneck = CCSprite.spriteWithSpriteFrameName("location_redneck_00.png");
        CCSprite horror = CCSprite.spriteWithSpriteFrameName("location_horror.png");
        CCSprite mountainlake = CCSprite.spriteWithSpriteFrameName("location_mountainlake.png");
        CCSprite ocean = CCSprite.spriteWithSpriteFrameName("location_ocean.png");
        CCSprite river = CCSprite.spriteWithSpriteFrameName("location_river.png");
        CCSprite rose = CCSprite.spriteWithSpriteFrameName("location_rose.png");
        CCSprite toxic = CCSprite.spriteWithSpriteFrameName("location_toxic.png");
        CCSprite weapons = CCSprite.spriteWithSpriteFrameName("location_weapons.png");
        CCSprite bank = CCSprite.spriteWithSpriteFrameName("location_bank.png");
        CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("map_comingsoon.png"));
        harborButton = CCMenuItemImage.itemFromNormalSprite(boats, boats, this, "startHarbor");
        harborButton.setAnchorPoint(0.5F, 0.5F);
        harborButton.setPosition(bwdt - 120.0F, bhgt - 242.0F - 0.0F);
        // Each ring is added at z -1, so it pulses behind its button's image.
        ring = makeRing();
        ring.setPosition(0.0F, 0.0F);
        ring.setAnchorPoint(0.0F, 0.5F);
        harborButton.addChild(ring, -1);
        // Captions are added to worldMap at z 30, anchored at their bottom centre on the button
        // centre, so they sit just above it and scroll with the map.
        CCLabel harborLabel = CCLabel.labelWithString(ResHandler.getString(2131755246), Globals.activeTypeface,
                Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
        harborLabel.setAnchorPoint(0.5F, 0.0F);
        harborLabel.setColor(CCTypes.ccc3(241, 236, 222));
        harborLabel.setPosition(harborButton.position.x, harborButton.position.y);
        worldMap.addChild(harborLabel, 30);
        locationLabels.add(harborLabel);
        coastButton = CCMenuItemImage.itemFromNormalSprite(coast, coast, this, "startCoast");
        coastButton.setAnchorPoint(0.5F, 0.5F);
        coastButton.setPosition(bwdt - 92.0F, bhgt - 159.0F - 0.0F);
        homeButton = CCMenuItemImage.itemFromNormalSprite(home, home, this, "startHome");
        homeButton.setAnchorPoint(0.5F, 0.5F);
        homeButton.setPosition(bwdt - 295.0F, bhgt - 220.0F - 0.0F);
        ring = makeRing();
        ring.setPosition(homeButton.contentSize().width / 2.0F, homeButton.contentSize().height / 3.0F);
        ring.setAnchorPoint(0.5F, 0.5F);
        homeButton.addChild(ring, -1);
        // Up to progress 5 the redneck idles beside the home; from 6 on, the family sprite is
        // shown instead.
        if (Globals.progress < 6) {
            redneck.setPosition(0.0F, 0.0F);
            redneck.setAnchorPoint(1.0F, 0.0F);
            redneck.runAction(redneckIdleAction);
            redneck.setVisible(true);
            homeButton.addChild(redneck);
        } else {
            redneck.setVisible(false);
            CCSprite family = CCSprite.spriteWithSpriteFrameName("location_family.png");
            family.setAnchorPoint(0.5F, 0.5F);
            family.setPosition(homeButton.contentSize().width * 0.7F, homeButton.contentSize().height / 3.0F);
            homeButton.addChild(family, 1);
        }
        CCLabel homeLabel = CCLabel.labelWithString(ResHandler.getString(2131755237), Globals.activeTypeface,
                Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
        homeLabel.setAnchorPoint(0.5F, 0.0F);
        homeLabel.setColor(CCTypes.ccc3(241, 236, 222));
        homeLabel.setPosition(homeButton.position.x, homeButton.position.y);
        worldMap.addChild(homeLabel, 30);
        locationLabels.add(homeLabel);
        // a new coupon is available once per calendar day
        if (Globals.lastCouponDay != (int) (System.currentTimeMillis() / 86400000L)) {
            Globals.couponAvailable = true;
            Globals.lastCouponDay = (int) (System.currentTimeMillis() / 86400000L);
        }
        // A player with no weapons and under 10 money also gets a coupon, regardless of the daily
        // rule.
        AbstractMap currentWeapons = Globals.currentWeapons;
        if ((currentWeapons == null || currentWeapons.size() == 0) && Globals.money < 10) {
            Globals.couponAvailable = true;
        }
        // During the map tutorial the badges wait; showTutorialTextEnd adds them when the home
        // button has been revealed.
        if (!Globals.mapTutorialActive) {
            if (Globals.couponAvailable) {
                addCoupon();
            }
            if (Globals.newMissionAvailable) {
                addPost();
            }
        }
        bankButton = CCMenuItemImage.itemFromNormalSprite(bank, bank, this, "startBank");
        bankButton.setAnchorPoint(0.5F, 0.5F);
        bankButton.setPosition(bwdt - 480.0F, bhgt - 65.0F - 0.0F);
        // Without billing support the bank button is both disabled and hidden, and it gets no
        // caption.
        if (Main.getInstance().canDisplayBilling()) {
            ring = makeRing();
            ring.setPosition(bankButton.contentSize().width / 2.0F, bankButton.contentSize().height / 3.0F);
            ring.setAnchorPoint(0.5F, 0.5F);
            bankButton.addChild(ring, -1);
            CCLabel bankLabel = CCLabel.labelWithString(ResHandler.getString(2131755235), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            bankLabel.setAnchorPoint(0.5F, 0.0F);
            bankLabel.setColor(CCTypes.ccc3(241, 236, 222));
            bankLabel.setPosition(bankButton.position.x, bankButton.position.y);
            worldMap.addChild(bankLabel, 30);
            locationLabels.add(bankLabel);
        } else {
            bankButton.setIsEnabled(false);
            bankButton.setVisible(false);
        }
        horrorButton = CCMenuItemImage.itemFromNormalSprite(horror, horror, this, "startHorror");
        horrorButton.setAnchorPoint(0.5F, 0.5F);
        horrorButton.setPosition(bwdt - 456.0F, bhgt - 244.0F - 0.0F);
        mountainButton = CCMenuItemImage.itemFromNormalSprite(mountainlake, mountainlake, this, "startMountain");
        mountainButton.setAnchorPoint(0.5F, 0.5F);
        mountainButton.setPosition(bwdt - 312.0F, bhgt - 290.0F - 0.0F);
        oceanButton = CCMenuItemImage.itemFromNormalSprite(ocean, ocean, this, "startOcean");
        oceanButton.setAnchorPoint(0.5F, 0.5F);
        oceanButton.setPosition(bwdt - 148.0F, bhgt - 78.0F - 0.0F);
        riverButton = CCMenuItemImage.itemFromNormalSprite(river, river, this, "startRiver");
        riverButton.setAnchorPoint(0.5F, 0.5F);
        riverButton.setPosition(bwdt - 388.0F, bhgt - 168.0F - 0.0F);
        roseButton = CCMenuItemImage.itemFromNormalSprite(rose, rose, this, "startRose");
        roseButton.setAnchorPoint(0.5F, 0.5F);
        roseButton.setPosition(bwdt - 379.0F, bhgt - 82.0F - 0.0F);
        ring = makeRing();
        ring.setPosition(roseButton.contentSize().width / 2.0F, roseButton.contentSize().height / 4.0F);
        ring.setAnchorPoint(0.5F, 0.5F);
        // The rose button is active only up to progress 5; later it is disabled and left without
        // ring and caption.
        if (Globals.progress <= 5) {
            roseButton.addChild(ring, -1);
            CCLabel roseLabel = CCLabel.labelWithString(ResHandler.getString(2131755243), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            roseLabel.setAnchorPoint(0.5F, 0.0F);
            roseLabel.setColor(CCTypes.ccc3(241, 236, 222));
            roseLabel.setPosition(roseButton.position.x, roseButton.position.y);
            worldMap.addChild(roseLabel, 30);
            locationLabels.add(roseLabel);
        } else {
            roseButton.setIsEnabled(false);
        }
        toxicButton = CCMenuItemImage.itemFromNormalSprite(toxic, toxic, this, "startToxic");
        toxicButton.setAnchorPoint(0.5F, 0.5F);
        toxicButton.setPosition(bwdt - 232.0F, bhgt - 153.0F - 0.0F);
        weaponButton = CCMenuItemImage.itemFromNormalSprite(weapons, weapons, this, "startWeapon");
        weaponButton.setAnchorPoint(0.5F, 0.5F);
        weaponButton.setPosition(bwdt - 179.0F, bhgt - 297.0F - 0.0F);
        // Before Globals.tutorialLevelDone is set the weapon shop gets a ring; afterwards the
        // button is disabled. Its caption is added either way.
        if (!Globals.tutorialLevelDone) {
            ring = makeRing();
            ring.setPosition(0.0F, 0.0F);
            ring.setAnchorPoint(0.0F, 0.0F);
            weaponButton.addChild(ring, -1);
        } else {
            weaponButton.setIsEnabled(false);
        }
        CCLabel label = CCLabel.labelWithString(ResHandler.getString(2131755247), Globals.activeTypeface,
                Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
        label.setAnchorPoint(0.5F, 0.0F);
        label.setColor(CCTypes.ccc3(241, 236, 222));
        label.setPosition(weaponButton.position.x, weaponButton.position.y);
        worldMap.addChild(label, 30);
        locationLabels.add(label);
        // Location i unlocks once progress reaches the locked value of level i. A locked location gets a
        // disabled button, a locked label and a lock sprite in markers.
        if (((Level) LevelConfig.sharedInstance().getAllLevels().get(0)).locked <= Globals.progress) {
            ring = makeRing();
            ring.setPosition(0.0F, 0.0F);
            ring.setAnchorPoint(0.0F, 0.0F);
            riverButton.addChild(ring, -1);
            label = CCLabel.labelWithString(ResHandler.getString(2131755241), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            label.setAnchorPoint(0.5F, 0.0F);
            label.setColor(CCTypes.ccc3(241, 236, 222));
            label.setPosition(riverButton.position.x, riverButton.position.y);
            worldMap.addChild(label, 30);
            locationLabels.add(label);
        } else {
            riverButton.setIsEnabled(false);
        }
        if (((Level) LevelConfig.sharedInstance().getAllLevels().get(1)).locked <= Globals.progress) {
            ring = makeRing();
            ring.setPosition(0.0F, label.contentSize().height * 0.6F);
            ring.setAnchorPoint(0.0F, 0.5F);
            mountainButton.addChild(ring, -1);
            CCLabel mountainLabel = CCLabel.labelWithString(ResHandler.getString(2131755238), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            mountainLabel.setAnchorPoint(0.5F, 0.0F);
            mountainLabel.setColor(CCTypes.ccc3(241, 236, 222));
            mountainLabel.setPosition(mountainButton.position.x,
                    mountainButton.contentSize().height * 0.1F + mountainButton.position.y);
            worldMap.addChild(mountainLabel, 30);
            locationLabels.add(mountainLabel);
        } else {
            mountainButton.setIsEnabled(false);
        }
        if (((Level) LevelConfig.sharedInstance().getAllLevels().get(2)).locked <= Globals.progress) {
            ring = makeRing();
            ring.setPosition(0.0F, 0.0F);
            ring.setAnchorPoint(0.0F, 0.0F);
            toxicButton.addChild(ring, -1);
            CCLabel toxicLabel = CCLabel.labelWithString(ResHandler.getString(2131755242), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            toxicLabel.setAnchorPoint(0.5F, 0.0F);
            toxicLabel.setColor(CCTypes.ccc3(241, 236, 222));
            toxicLabel.setPosition(toxicButton.position.x, toxicButton.position.y);
            worldMap.addChild(toxicLabel, 30);
            locationLabels.add(toxicLabel);
        } else {
            toxicButton.setIsEnabled(false);
            CCLabel lockedLabel = CCLabel.labelWithString(ResHandler.getString(2131755240), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(207, 64, 70));
            lockedLabel.setAnchorPoint(0.5F, 0.0F);
            lockedLabel.setColor(CCTypes.ccc3(241, 236, 222));
            lockedLabel.setPosition(toxicButton.position.x, toxicButton.position.y);
            worldMap.addChild(lockedLabel, 30);
            locationLabels.add(lockedLabel);
            CCSprite locked = CCSprite.spriteWithSpriteFrameName("loc_locked.png");
            locked.setAnchorPoint(0.5F, 1.0F);
            locked.setPosition(toxicButton.position.x, toxicButton.position.y);
            locked.setScale(0.6F);
            worldMap.addChild(locked, 30);
            markers.add(locked);
        }
        if (((Level) LevelConfig.sharedInstance().getAllLevels().get(3)).locked <= Globals.progress) {
            ring = makeRing();
            ring.setPosition(-oceanButton.contentSize().width * 0.1F, -oceanButton.contentSize().height * 0.2F);
            ring.setAnchorPoint(0.0F, 0.0F);
            oceanButton.addChild(ring, -1);
            CCLabel oceanLabel = CCLabel.labelWithString(ResHandler.getString(2131755245), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            oceanLabel.setAnchorPoint(0.5F, 0.0F);
            oceanLabel.setColor(CCTypes.ccc3(241, 236, 222));
            oceanLabel.setPosition(oceanButton.position.x, oceanButton.position.y);
            worldMap.addChild(oceanLabel, 30);
            locationLabels.add(oceanLabel);
        } else {
            oceanButton.setIsEnabled(false);
            CCLabel lockedLabel = CCLabel.labelWithString(ResHandler.getString(2131755240), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(207, 64, 70));
            lockedLabel.setAnchorPoint(0.5F, 0.0F);
            lockedLabel.setColor(CCTypes.ccc3(241, 236, 222));
            lockedLabel.setPosition(oceanButton.position.x, oceanButton.position.y);
            worldMap.addChild(lockedLabel, 30);
            locationLabels.add(lockedLabel);
            CCSprite locked = CCSprite.spriteWithSpriteFrameName("loc_locked.png");
            locked.setAnchorPoint(0.5F, 1.0F);
            locked.setPosition(oceanButton.position.x, oceanButton.position.y);
            locked.setScale(0.6F);
            worldMap.addChild(locked, 30);
            markers.add(locked);
        }
        if (((Level) LevelConfig.sharedInstance().getAllLevels().get(4)).locked <= Globals.progress) {
            ring = makeRing();
            ring.setPosition(coastButton.contentSize().width * 0.5F, coastButton.contentSize().width * 0.2F);
            ring.setAnchorPoint(0.5F, 0.5F);
            coastButton.addChild(ring, -1);
            CCLabel coastLabel = CCLabel.labelWithString(ResHandler.getString(2131755244), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            coastLabel.setAnchorPoint(0.5F, 0.0F);
            coastLabel.setColor(CCTypes.ccc3(241, 236, 222));
            coastLabel.setPosition(coastButton.position.x, coastButton.position.y);
            worldMap.addChild(coastLabel, 30);
            locationLabels.add(coastLabel);
        } else {
            coastButton.setIsEnabled(false);
            CCLabel lockedLabel = CCLabel.labelWithString(ResHandler.getString(2131755240), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(207, 64, 70));
            lockedLabel.setAnchorPoint(0.5F, 0.0F);
            lockedLabel.setColor(CCTypes.ccc3(241, 236, 222));
            lockedLabel.setPosition(coastButton.position.x, coastButton.position.y);
            worldMap.addChild(lockedLabel, 30);
            locationLabels.add(lockedLabel);
            CCSprite locked = CCSprite.spriteWithSpriteFrameName("loc_locked.png");
            locked.setAnchorPoint(0.5F, 1.0F);
            locked.setPosition(coastButton.position.x, coastButton.position.y);
            locked.setScale(0.6F);
            worldMap.addChild(locked, 30);
            markers.add(locked);
        }
        if (((Level) LevelConfig.sharedInstance().getAllLevels().get(5)).locked <= Globals.progress) {
            ring = makeRing();
            ring.setPosition(horrorButton.contentSize().width * 0.1F, 0.0F);
            ring.setAnchorPoint(0.0F, 0.0F);
            horrorButton.addChild(ring, -1);
            CCLabel horrorLabel = CCLabel.labelWithString(ResHandler.getString(2131755239), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(56, 46, 54));
            horrorLabel.setAnchorPoint(0.5F, 0.0F);
            horrorLabel.setColor(CCTypes.ccc3(241, 236, 222));
            horrorLabel.setPosition(horrorButton.position.x, horrorButton.position.y);
            worldMap.addChild(horrorLabel, 30);
            locationLabels.add(horrorLabel);
        } else {
            horrorButton.setIsEnabled(false);
            CCLabel lockedLabel = CCLabel.labelWithString(ResHandler.getString(2131755240), Globals.activeTypeface,
                    Globals.captionFontSize, true, CCTypes.ccc3(207, 64, 70));
            lockedLabel.setAnchorPoint(0.5F, 0.0F);
            lockedLabel.setColor(CCTypes.ccc3(241, 236, 222));
            lockedLabel.setPosition(horrorButton.position.x, horrorButton.position.y);
            worldMap.addChild(lockedLabel, 30);
            locationLabels.add(lockedLabel);
            CCSprite locked = CCSprite.spriteWithSpriteFrameName("loc_locked.png");
            locked.setAnchorPoint(0.5F, 1.0F);
            locked.setPosition(horrorButton.position.x, horrorButton.position.y);
            locked.setScale(0.6F);
            worldMap.addChild(locked, 30);
            markers.add(locked);
        }
        // Must run after all buttons exist and their enabled state is set, because it tests
        // isEnabled on each location.
        setNew();
        bottomMenu = new CCMenu();
        CCSprite pauseUp = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("but_pause.png"));
        CCMenuItemImage backButton = CCMenuItemImage.itemFromNormalSprite(pauseUp, pauseUp, this, "onBackKey");
        backButton.setAnchorPoint(0.0F, 0.0F);
        backButton.setPosition(0.0F, 0.0F);
        CCSprite infoUp = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("but_info.png"));
        CCMenuItemImage infoButton = CCMenuItemImage.itemFromNormalSprite(infoUp, infoUp, this, "showInfo");
        infoButton.setAnchorPoint(1.0F, 0.0F);
        infoButton.setPosition(Globals.getScreenW(), 0.0F);
        CCSprite quickFishingUp = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("but_quickplay.png"));
        quickFishingButton = CCMenuItemImage.itemFromNormalSprite(quickFishingUp, quickFishingUp, this, "quickFishing");
        quickFishingButton.setAnchorPoint(0.5F, 0.0F);
        quickFishingButton.setPosition(Globals.getScreenW() / 2.0F, 0.0F);
        CCSprite quickFishingLabel = CCLabel.labelWithString(ResHandler.getString(2131755277), Typeface.DEFAULT_BOLD,
                Globals.labelFontSize, true, CCTypes.ccc3(117, 29, 44));
        quickFishingLabel.setPosition(quickFishingUp.contentSize().width / 2.0F, quickFishingUp.contentSize().height * 0.6F);
        quickFishingLabel.setColor(CCTypes.ccc3(207, 64, 70));
        quickFishingButton.addChild(quickFishingLabel, 1);
        // Back/pause at the bottom-left, quick fishing centred, info at the bottom-right; the
        // trailing null ends the item list.
        bottomMenu.initWithItems(new CCMenuItem[]{backButton, quickFishingButton, infoButton, null});
        bottomMenu.setPosition(0.0F, 0.0F);
        addChild(bottomMenu, 11);
        // Hint captions sit beside the money sprite, the time sprite and under the gift bar; they
        // go into infoLabels so showInfo can flash them.
        moneyCaption = CCLabel.labelWithString(ResHandler.getString(2131755130), Globals.activeTypeface, 14, true,
                CCTypes.ccc3(56, 46, 54));
        moneyCaption.setAnchorPoint(0.0F, 0.5F);
        moneyCaption.setColor(CCTypes.ccc3(241, 236, 222));
        moneyCaption.setPosition(moneySprite.contentSize().width * 1.1F + moneySprite.position.x,
                moneySprite.position.y - moneySprite.contentSize().height * 0.5F);
        addChild(moneyCaption, 30);
        infoLabels.add(moneyCaption);
        moneyHintLabel = CCLabel.labelWithString(ResHandler.getString(2131755132), Globals.activeTypeface, 14, true,
                CCTypes.ccc3(56, 46, 54));
        moneyHintLabel.setAnchorPoint(0.0F, 0.5F);
        moneyHintLabel.setColor(CCTypes.ccc3(241, 236, 222));
        moneyHintLabel.setPosition(moneySprite.contentSize().width * 1.1F + moneySprite.position.x,
                moneySprite.position.y - moneySprite.contentSize().height);
        addChild(moneyHintLabel, 30);
        infoLabels.add(moneyHintLabel);
        timeCaption = CCLabel.labelWithString(ResHandler.getString(2131755134), Globals.activeTypeface, 14, true,
                CCTypes.ccc3(56, 46, 54));
        timeCaption.setAnchorPoint(1.0F, 0.5F);
        timeCaption.setColor(CCTypes.ccc3(241, 236, 222));
        timeCaption.setPosition(timeSprite.position.x - timeSprite.contentSize().width * 1.1F,
                timeSprite.position.y - timeSprite.contentSize().height * 0.5F);
        addChild(timeCaption, 30);
        infoLabels.add(timeCaption);
        timeHintLabel = CCLabel.labelWithString(ResHandler.getString(2131755133), Globals.activeTypeface, 14, true,
                CCTypes.ccc3(56, 46, 54));
        timeHintLabel.setAnchorPoint(1.0F, 0.5F);
        timeHintLabel.setColor(CCTypes.ccc3(241, 236, 222));
        timeHintLabel.setPosition(timeSprite.position.x - timeSprite.contentSize().width * 1.1F,
                timeSprite.position.y - timeSprite.contentSize().height);
        addChild(timeHintLabel, 30);
        infoLabels.add(timeHintLabel);
        lovometerLabel = CCLabel.labelWithString(ResHandler.getString(2131755131), Globals.activeTypeface, 14, true,
                CCTypes.ccc3(56, 46, 54));
        lovometerLabel.setAnchorPoint(0.5F, 0.5F);
        lovometerLabel.setColor(CCTypes.ccc3(241, 236, 222));
        lovometerLabel.setPosition(lovometer.position.x, lovometer.position.y - lovometer.contentSize().height * 0.6F);
        addChild(lovometerLabel, 30);
        infoLabels.add(lovometerLabel);
        // invisible item over the top bar so that touches there do not reach the map
        CCSprite topSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("hud_top.png"));
        topSprite.setAnchorPoint(0.0F, 1.0F);
        topSprite.setPosition(0.0F, Globals.getScreenH());
        topSprite.setScaleX(aspectScale);
        topSprite.setScaleY(aspectScale);
        CCMenuItemImage topItem = CCMenuItemImage.itemFromNormalSprite(topSprite, topSprite, this, "doNothing");
        topItem.setAnchorPoint(0.0F, 1.0F);
        topItem.setPosition(0.0F, Globals.getScreenH());
        topItem.setScaleX(aspectScale);
        topItem.setScaleY(aspectScale);
        topItem.setOpacity(0);
        CCMenu overlayMenu = new CCMenu();
        overlayMenu.initWithItems(new CCMenuItem[]{topItem});
        overlayMenu.setPosition(0.0F, 0.0F);
        addChild(overlayMenu, 11);
        // Being a child of worldMap, mapMenu scrolls with the map, and the item order fixes the
        // indexes the cursor and Globals.fishIndexStart use.
        mapMenu = new CCMenu();
        mapMenu.initWithItems(1, new CCMenuItem[]{harborButton, coastButton, homeButton, bankButton, horrorButton,
                mountainButton, oceanButton, riverButton, roseButton, toxicButton, weaponButton, null});
        mapMenu.setPosition(0.0F, 0.0F);
        worldMap.addChild(mapMenu, 10);
        // Under Config.cheatsEnabled a cursor sprite is attached to the map menu at the remembered
        // element, and pad button glyphs are added to the bottom buttons.
        if (Config.cheatsEnabled) {
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setMenu(mapMenu);
            cursor.selectMenuElement(Globals.fishIndexStart);
            worldMap.addChild(cursor, 101);
            // Hidden during the intro zoom; update shows it once introPending clears and a
            // keyboard or navigation device is present.
            if (introPending) {
                cursor.setVisible(false);
            }
            CCSprite psxBack = CCSprite.spriteWithSpriteFrameName("psx_o.png");
            psxBack.setAnchorPoint(0.0F, 0.0F);
            psxBack.setScale(0.5F);
            psxBack.setPosition(backButton.contentSize().width * 0.7F, 0.0F);
            backButton.addChild(psxBack, 1);
            CCSprite psxQuick = CCSprite.spriteWithSpriteFrameName("psx_square.png");
            psxQuick.setAnchorPoint(0.5F, 0.5F);
            psxQuick.setScale(0.5F);
            psxQuick.setPosition(quickFishingButton.contentSize().width * 0.8F, quickFishingButton.contentSize().height / 2.0F);
            quickFishingButton.addChild(psxQuick, 1);
            CCSprite psxSelect = CCSprite.spriteWithSpriteFrameName("psx_select.png");
            psxSelect.setAnchorPoint(1.0F, 0.0F);
            psxSelect.setScale(0.6F);
            psxSelect.setPosition(infoButton.contentSize().width * 0.3F, 0.0F);
            infoButton.addChild(psxSelect, 1);
        }
        lovometerFull = CCSprite.spriteWithSpriteFrameName("hud_lovometer_full.png");
        lovometerFull.setAnchorPoint(0.0F, 0.0F);
        lovometer.addChild(lovometerFull, 16);
        // barRect must be captured before updateBar, which trims the texture rectangle and always
        // scales from the stored full size.
        barRect = CGGeometry.CGRectMake(lovometerFull.textureRect().origin,
                CGGeometry.CGSizeMake(lovometerFull.contentSizeInPixels().width, lovometerFull.contentSizeInPixels().height));
        // Fill percentage is the share of all gifts the player owns; example: 3 of 12 gifts give
        // 25.
        updateBar((float) Globals.currentGifts.size() / GiftConfig.sharedInstance().getAllGifts().size() * 100.0F);
        weatherAnimation();
        scheduleUpdateWithPriority(1);
        // Each active mission puts a pulsing star on its level's button, using the same 0 to 5
        // level order as the location unlocks.
        for (Mission mission : (ArrayList<Mission>) Globals.currentMissions) {
            CCSprite star = CCSprite.spriteWithSpriteFrameName("queststar.png");
            star.setAnchorPoint(0.5F, 0.5F);
            star.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5F, 0.8F),
                            CCScaleTo.actionWithDuration(CCScaleTo.class, 0.5F, 1.0F), null)));
            switch (mission.level) {
                case 0:
                    star.setPosition(riverButton.position);
                    break;
                case 1:
                    star.setPosition(mountainButton.position);
                    break;
                case 2:
                    star.setPosition(toxicButton.position);
                    break;
                case 3:
                    star.setPosition(oceanButton.position);
                    break;
                case 4:
                    star.setPosition(coastButton.position);
                    break;
                case 5:
                    star.setPosition(horrorButton.position);
                    break;
                default:
                    break;
            }
            worldMap.addChild(star, 20);
            markers.add(star);
        }
        // Outside the tutorial the stored toggle is read, defaulting to shown; the labels are
        // still hidden below, and startFirstInfo reveals them when the toggle is on.
        if (!Globals.mapTutorialActive) {
            infoShown = Main.getInstance().getSharedPreferences("options", 0).getBoolean("showInfo", true);
        }
        for (CCLabel l : (ArrayList<CCLabel>) locationLabels) {
            l.setVisible(false);
        }
        for (CCLabel l : (ArrayList<CCLabel>) infoLabels) {
            l.setVisible(false);
        }
        // The tutorial starts from an empty map: every HUD sprite, location button and marker is
        // hidden, and the steps reveal them one by one. The bottom menu is invisible but stays
        // touch-enabled.
        if (Globals.mapTutorialActive) {
            topBar.setVisible(false);
            moneySprite.setVisible(false);
            lovometer.setVisible(false);
            timeSprite.setVisible(false);
            bankButton.setVisible(false);
            homeButton.setVisible(false);
            coastButton.setVisible(false);
            horrorButton.setVisible(false);
            toxicButton.setVisible(false);
            oceanButton.setVisible(false);
            roseButton.setVisible(false);
            weaponButton.setVisible(false);
            harborButton.setVisible(false);
            mountainButton.setVisible(false);
            riverButton.setVisible(false);
            mapMenu.setIsTouchEnabled(false);
            bottomMenu.setVisible(false);
            bottomMenu.setIsTouchEnabled(true);
            quickFishingButton.setVisible(false);
            quickFishingButton.setIsEnabled(false);
            if (Config.cheatsEnabled) {
                cursor.setVisible(false);
            }
            for (CCSprite sp : (ArrayList<CCSprite>) markers) {
                sp.setVisible(false);
            }
        }
    }

    /**
     * Each load method only raises its flag; update turns it into Globals.currentLevel and a
     * GameScene on the next tick. The level numbers are 4 coast, 5 horror, 1 mountain, 3 ocean, 0
     * river and 2 toxic.
     */
    public void loadCoast() {
        startLevel4 = true;
    }

    public void loadHorror() {
        startLevel5 = true;
    }

    public void loadMountain() {
        startLevel1 = true;
    }

    public void loadOcean() {
        startLevel3 = true;
    }

    public void loadRiver() {
        startLevel0 = true;
    }

    public void loadToxic() {
        startLevel2 = true;
    }

    /**
     * Outside switch for mapEnabled, which blocks dragging and full key handling; unlockMap is its
     * counterpart.
     */
    public void lockMap() {
        mapEnabled = false;
    }

    /**
     * Returns a new pulsing ring: fade to full opacity in half a second, hold half a second, fade
     * to 100 in half a second, forever. Each button needs its own sprite because a node can have
     * only one parent.
     */
    public CCSprite makeRing() {
        CCSprite ringSprite = CCSprite.spriteWithSpriteFrameName("map_ring.png");
        ringSprite.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5F, 255),
                        CCActionInterval.actionWithDuration(CCDelayTime.class, 0.5F),
                        CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5F, 100), null)));
        return ringSprite;
    }

    /**
     * Last tutorial step, scheduled by showTutorialTextEnd 0.8 seconds after the buttons start
     * popping in. It needs quickFishingHint, which showTutorialText8 created earlier in the chain.
     */
    public void mapTutorialFinished() {
        Globals.mapTutorialActive = false;
        mapMenu.setIsTouchEnabled(true);
        bottomMenu.setVisible(true);
        bottomMenu.setIsTouchEnabled(true);
        quickFishingButton.setIsEnabled(true);
        quickFishingButton.setVisible(true);
        quickFishingHint.setVisible(false);
        mapEnabled = true;
        if (Config.cheatsEnabled) {
            cursor.setVisible(true);
        }
        for (CCSprite sprite : (ArrayList<CCSprite>) markers) {
            sprite.setVisible(true);
        }
        // infoShown is still false at this point, so this toggle fades the captions in and stores
        // the choice.
        showInfo();
    }

    /**
     * Starts the morning banner for the new day: it refreshes weather, badges and clock, slides a
     * hud_top banner down from above the screen, and fades in the header, subheader, mission and
     * bill. The subheader's sequence ends after 5.0 seconds (0.3 + 1 + 2 + 1 + 0.7) by calling
     * newMorningEnd.
     */
    public void newMorningStart() {
        Globals.showInterstitial();
        weatherAnimation();
        // The map stays locked until newMorningEnd re-enables it.
        mapEnabled = false;
        if (Globals.newMissionAvailable) {
            addPost();
        }
        if (Globals.couponAvailable) {
            addCoupon();
        }
        String amPm = getRightTimeFormat();
        timeAtlas.setString(amPm);
        morningBanner = CCSprite.spriteWithSpriteFrameName("hud_top.png");
        morningBanner.setAnchorPoint(0.5F, 1.0F);
        // Starts one banner height above the top edge and moves to the top within 0.3 seconds.
        morningBanner.setPosition(Globals.getScreenW2(), Globals.getScreenH() + morningBanner.contentSize().height);
        morningBanner.setScaleX(aspectScale);
        morningBanner.setScaleY(aspectScale);
        addChild(morningBanner, 101);
        morningBanner.setVisible(true);
        CCLabel Header = CCLabel.labelWithString(ResHandler.getString(2131755117), Globals.activeTypeface, 24);
        Header.setAnchorPoint(0.5F, 0.5F);
        Header.setPosition(topBar.contentSize().width / 2.0F, topBar.contentSize().height * 0.6F);
        Header.setOpacity(0);
        morningBanner.addChild(Header, 5);
        CCLabel Subheader = CCLabel.labelWithString(ResHandler.getString(2131755111), Globals.activeTypeface,
                Globals.subtitleFontSize);
        Subheader.setAnchorPoint(0.5F, 1.0F);
        Subheader.setPosition(topBar.contentSize().width / 2.0F, -Globals.getScreenH2() * 0.25F);
        Subheader.setOpacity(0);
        morningBanner.addChild(Subheader, 5);
        CCSprite whiteLine = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("questlog_line.png"));
        whiteLine.setAnchorPoint(0.5F, 0.5F);
        whiteLine.setPosition(topBar.contentSize().width / 2.0F, Subheader.position.y - Subheader.contentSize().height);
        whiteLine.setOpacity(0);
        whiteLine.setColor(CCTypes.ccc3(255, 255, 255));
        morningBanner.addChild(whiteLine, 5);
        CCLabel missionLabel = CCLabel.labelWithString(ResHandler.getString(Globals.mainMissionTextId + 2131755204),
                Globals.activeTypeface, 16);
        missionLabel.setAnchorPoint(0.5F, 1.0F);
        missionLabel.setPosition(topBar.contentSize().width / 2.0F,
                Subheader.position.y - Subheader.contentSize().height * 1.2F);
        missionLabel.setOpacity(0);
        morningBanner.addChild(missionLabel, 5);
        CCLabelAtlas moneyPos = CCLabelAtlas.labelAtlasWithString(new StringBuilder().append(Globals.dailyBill).append(";").toString(),
                "images/ui/font_red.png", 16, 21, '0');
        moneyPos.setAnchorPoint(0.0F, 0.5F);
        moneyPos.setPosition(topBar.contentSize().width / 2.0F - moneyPos.contentSize().width / 2.0F,
                -Globals.getScreenH2() * 0.75F);
        moneyPos.setOpacity(0);
        morningBanner.addChild(moneyPos, 5);
        // The HUD's red figure is reset to the new day's bill.
        moneyDeltaAtlas.setString(Globals.dailyBill + ";");
        Globals.audioBundle.playSound(2131689508);
        morningBanner.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 0.3F,
                CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH())));
        whiteLine.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.3F),
                CCActionInterval.actionWithDuration(CCFadeIn.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 0.7F)));
        Header.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.3F),
                CCActionInterval.actionWithDuration(CCFadeIn.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 0.7F)));
        Subheader.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.3F),
                CCActionInterval.actionWithDuration(CCFadeIn.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 0.7F),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "newMorningEnd")));
        missionLabel.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.6F),
                CCActionInterval.actionWithDuration(CCFadeIn.class, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 1.0F)));
        // the bill flies into the money display of the top bar
        CCFiniteTimeAction[] actions = new CCFiniteTimeAction[4];
        actions[0] = CCActionInterval.actionWithDuration(CCDelayTime.class, 1.0F);
        actions[1] = CCActionInterval.actionWithDuration(CCFadeIn.class, 1.0F);
        actions[2] = CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F);
        CGPoint targetPosition = moneyDeltaAtlas.position;
        actions[3] = CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0F, CGPointExtension.ccp(targetPosition.x, targetPosition.y));
        moneyPos.runAction(CCSequence.actions(actions));
    }

    /**
     * Ends the morning banner. It restores the caption state, asks for the rating dialog every
     * third day, recycles the finished mission list, rebuilds the cursor, and re-enables the map,
     * keys, HUD and menus.
     */
    public void newMorningEnd() {
        if (infoShown) {
            for (CCLabel l : (ArrayList<CCLabel>) locationLabels) {
                l.setVisible(true);
            }
            for (CCLabel l : (ArrayList<CCLabel>) infoLabels) {
                l.setVisible(true);
            }
        }
        // Days divisible by 3 request the "MyRateMe" dialog.
        if (Globals.day % 3 == 0) {
            DialogManager.requestDialog("MyRateMe", 0);
        }
        // Counts missions available at the current progress with an id below 60, both in the whole
        // configuration and among the finished ones.
        int rareTotal = 0;
        for (Mission m : (ArrayList<Mission>) MissionConfig.sharedInstance().getAllMissions()) {
            if (m.minProgress <= Globals.progress && m.id < 60) {
                rareTotal++;
            }
        }
        int rareCount = 0;
        for (Mission m : (ArrayList<Mission>) Globals.finishedMissions) {
            if (m.minProgress <= Globals.progress && m.id < 60) {
                rareCount++;
            }
        }
        // Once the finished list holds at least as many missions as there are available missions
        // with an id below 60, it is cleared so those missions can come again.
        if (rareTotal <= rareCount && Globals.finishedMissions.size() > 0) {
            Globals.finishedMissions.clear();
        }
        loadingPending = false;
        mapEnabled = true;
        keyInputEnabled = true;
        // The cursor is rebuilt on the map menu at the remembered element, since pause and
        // beginnNewDay may have removed or replaced it.
        if (Config.cheatsEnabled) {
            cursor.removeFromParentAndCleanup(true);
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setMenu(mapMenu);
            cursor.selectMenuElement(Globals.fishIndexStart);
            worldMap.addChild(cursor, 101);
        }
        morningBanner.setVisible(false);
        moneySprite.setVisible(true);
        timeSprite.setVisible(true);
        lovometer.setVisible(true);
        mapMenu.setIsTouchEnabled(true);
        bottomMenu.setVisible(true);
        bottomMenu.setIsTouchEnabled(true);
    }

    /**
     * Ignored while the day-end panel or the morning banner runs. A pending callback takes
     * priority; otherwise the key toggles the pause menu, and it does nothing during the map
     * tutorial.
     */
    public void onBackKey() {
        if (!dayEndActive && !loadingPending) {
            if (!pendingSelector.equals("")) {
                String selector = pendingSelector;
                pendingSelector = "";
                runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
                return;
            }
            if (!dayEndActive && !Globals.mapTutorialActive) {
                // When already paused with no options panel, back resumes. With the options panel
                // open, the panel is closed and pause runs again to rebuild the pause menu; the
                // existing overlay is kept because pauseOverlay is still set.
                if (Globals.rewardPending) {
                    if (optionsMenuPanel == null) {
                        resume();
                        return;
                    }
                    closeOptionsMenu();
                }
                pause();
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        scheduleUpdate();
        // Registered at priority 1 without swallowing, so the map and bottom menus still receive
        // the same touches.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, false);
        // Any banner ad is hidden while the map is shown.
        if (Main.getInstance().hasAd()) {
            Main.getInstance().hideAd();
        }
        Globals.saveName = "map_loop";
        Globals.audioBundle.loopFadingUp = false;
        CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1F, false);
        // The tutorial fixes the clock at 8:00 and zooms the map from 0.3 to 60 percent of
        // aspectScale. Under Config.cheatsEnabled it first shows the intro box via
        // startMapTutorial, otherwise it goes straight to startFirstInfo.
        if (Globals.mapTutorialActive) {
            Globals.gameHour = 8;
            Globals.hourTime = 0.0F;
            worldMap.setScale(0.3F);
            mapEnabled = false;
            if (!Config.cheatsEnabled) {
                worldMap.runAction(CCSequence.actions(
                        CCScaleTo.actionWithDuration(CCScaleTo.class, 1.0F, aspectScale * 0.6F),
                        CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startFirstInfo")));
            } else {
                worldMap.runAction(CCSequence.actions(
                        CCScaleTo.actionWithDuration(CCScaleTo.class, 1.0F, aspectScale * 0.6F),
                        CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startMapTutorial")));
            }
        } else {
            // Normal entry zooms from 0.5 to full aspectScale in one second and then calls
            // startFirstInfo, which clears introPending and re-enables the map.
            introPending = true;
            worldMap.setScale(0.5F);
            worldMap.runAction(CCSequence.actions(
                    CCScaleTo.actionWithDuration(CCScaleTo.class, 1.0F, aspectScale * 1.0F),
                    CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startFirstInfo")));
        }
    }

    @Override
    public void onEnterTransitionDidFinish() {
        super.onEnterTransitionDidFinish();
    }

    @Override
    public void onExit() {
        // Unregistering keeps the touch dispatcher from delivering touches to this scene after it
        // has left the screen.
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        unscheduleUpdate();
        super.onExit();
    }

    /**
     * Android dialogs have to be opened on the UI thread, so each options entry posts a dialog
     * task through runOnUiThread instead of building it on the rendering thread.
     */
    public void openAccelerometerOptions() {
        Main.getInstance().runOnUiThread(new MapShowDialog2Task(this));
    }

    public void openInfoDialog() {
        Main.getInstance().runOnUiThread(new MapInfoDialogTask(this));
    }

    /**
     * Replaces the pause menu with the options list: resume, sound, tilt, privacy when an ad is
     * active, and info. Like pause, the items slide in elastically from alternating sides.
     */
    public void openOptionsMenu() {
        if (Config.cheatsEnabled) {
            CCNode cursorNode = cursor;
            if (cursorNode != null) {
                cursorNode.removeFromParentAndCleanup(true);
            }
        }
        // The pause menu is removed here; resume or the back key later rebuild or close the
        // screens.
        if (pauseMenu != null) {
            removeChild(pauseMenu, true);
            pauseMenu = null;
        }
        float screenWidth = Globals.getScreenW();
        ccColor3B white = CCTypes.ccc3(255, 255, 255);
        int k = 0;
        ccColor3B black = CCTypes.ccc3(0, 0, 0);
        CCSprite resumeLabel = CCLabel.labelWithString(ResHandler.getString(2131755197), screenWidth, Paint.Align.CENTER,
                Globals.activeTypeface, 24, true, black);
        resumeLabel.setColor(white);
        CCMenuItemLabel menuItemLabel = CCMenuItemLabel.itemWithLabel(resumeLabel, this, "resume");
        CCSprite soundLabel = CCLabel.labelWithString(ResHandler.getString(2131755275), screenWidth, Paint.Align.CENTER,
                Globals.activeTypeface, 24, true, black);
        soundLabel.setColor(white);
        CCMenuItemLabel menuItemLabel2 = CCMenuItemLabel.itemWithLabel(soundLabel, this, "openSoundOptions");
        CCSprite tiltLabel = CCLabel.labelWithString(ResHandler.getString(2131755272), screenWidth, Paint.Align.CENTER,
                Globals.activeTypeface, 24, true, black);
        tiltLabel.setColor(white);
        CCMenuItemLabel tiltItem = CCMenuItemLabel.itemWithLabel(tiltLabel, this, "openAccelerometerOptions");
        CCSprite vibrationLabel = CCLabel.labelWithString(ResHandler.getString(2131755276), screenWidth,
                Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        vibrationLabel.setColor(white);
        CCMenuItemLabel.itemWithLabel(vibrationLabel, this, "openVibrationOptions");
        CCSprite privacyLabel = CCLabel.labelWithString(ResHandler.getString(2131755426), screenWidth,
                Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        privacyLabel.setColor(white);
        CCMenuItemLabel privacySettings = CCMenuItemLabel.itemWithLabel(privacyLabel, this, "openPrivacyOptions");
        CCSprite infoLabel = CCLabel.labelWithString(ResHandler.getString(2131755266), screenWidth, Paint.Align.CENTER,
                Globals.activeTypeface, 24, true, black);
        infoLabel.setColor(white);
        CCMenuItemLabel infoItem = CCMenuItemLabel.itemWithLabel(infoLabel, this, "openInfoDialog");
        // The privacy entry appears only while Main reports an active ad.
        optionsMenuPanel = Main.getInstance().hasAd()
                ? CCMenu.menuWithItems(new CCMenuItem[]{menuItemLabel, menuItemLabel2, tiltItem, privacySettings, infoItem})
                : CCMenu.menuWithItems(new CCMenuItem[]{menuItemLabel, menuItemLabel2, tiltItem, infoItem});
        optionsMenuPanel.alignItemsVertically();
        optionsMenuPanel.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        addChild(optionsMenuPanel, 1000);
        if (Config.cheatsEnabled) {
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setOffset(-menuItemLabel.contentSize().width / 6.0F, 0.0F);
            cursor.setMenu(optionsMenuPanel);
            addChild(cursor, 1001);
        }
        CGSize ds = CCDirector.sharedDirector().winSize();
        CGPoint mp = new CGPoint();
        // items slide in alternately from the left and the right
        for (CCNode node : (ArrayList<CCNode>) optionsMenuPanel.children()) {
            mp.set(node.position);
            int offset = (int) (ds.width / 4.0F + 50.0F);
            if (k % 2 == 0) {
                offset = -offset;
            }
            float x = mp.x;
            float shift = offset;
            node.setPosition(x + shift, mp.y);
            node.runAction(CCEaseElastic.actionWithAction(CCEaseElasticOut.class,
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 2.0F, CGPointExtension.ccp(mp.x - shift, 0.0F)), 0.35F));
            k++;
            // Under Config.cheatsEnabled the cursor is placed where the selected item will come to
            // rest, a quarter of its width plus the cursor offset from its origin.
            if (Config.cheatsEnabled && node == optionsMenuPanel.children().get(cursor.selectedIndex)) {
                CGPoint slide = CGPointExtension.ccp(mp.x - shift, 0.0F);
                CGPoint itemPosition = CGPointExtension.ccpAdd(optionsMenuPanel.position, node.position);
                float quarterWidth = node.contentSize().width / 4.0F;
                cursor.setPosition(CGPointExtension.ccpAdd(slide, CGPointExtension.ccpAdd(itemPosition,
                        CGPointExtension.ccp(quarterWidth + cursor.offsetX, cursor.offsetY))));
            }
        }
    }

    public void openPrivacyOptions() {
        Main.getInstance().runOnUiThread(new MapGdprDialogTask(this));
    }

    public void openSoundOptions() {
        Main.getInstance().runOnUiThread(new MapShowDialog1Task(this));
    }

    public void openVibrationOptions() {
        Main.getInstance().runOnUiThread(new MapShowDialog3Task(this));
    }

    /**
     * Opens the pause menu: it freezes actions and timers of the scene's children four levels
     * deep, sets Globals.rewardPending as the pause flag, disables the map and bottom menus, and
     * builds the continue, quit, options and next-day items.
     */
    public void pause() {
        // A pending box callback is dropped, so the keys now act on the pause menu.
        pendingSelector = "";
        for (CCNode child : (ArrayList<CCNode>) children()) {
            child.pauseSchedulerAndActions();
            for (CCNode child1 : (ArrayList<CCNode>) child.children()) {
                child1.pauseSchedulerAndActions();
                for (CCNode child2 : (ArrayList<CCNode>) child1.children()) {
                    child2.pauseSchedulerAndActions();
                    for (CCNode child3 : (ArrayList<CCNode>) child2.children()) {
                        child3.pauseSchedulerAndActions();
                    }
                }
            }
        }
        Globals.rewardPending = true;
        int k = 0;
        mapMenu.setIsTouchEnabled(false);
        bottomMenu.setIsTouchEnabled(false);
        // The overlay is created only when none exists. resume and beginnNewDay clear the field.
        if (pauseOverlay == null) {
            // Grey overlay with zero alpha that fades to 200 over one second.
            pauseOverlay = CCLayerColor.layerWithColor(CCLayerColor.class, CCTypes.ccc4(90, 90, 90, 0));
            pauseOverlay.runAction(CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 1.0F, 200), null));
            addChild(pauseOverlay, 99, 555);
        }
        pauseMenu = new CCMenu();
        ccColor3B white = CCTypes.ccc3(255, 255, 255);
        ccColor3B black = CCTypes.ccc3(0, 0, 0);
        CCSprite continueLabel = CCLabel.labelWithString(ResHandler.getString(2131755197), Globals.activeTypeface, 24,
                true, black);
        continueLabel.setColor(white);
        CCMenuItemLabel continueMenuItem = CCMenuItemLabel.itemWithLabel(continueLabel, this, "resume");
        CCSprite quitLabel = CCLabel.labelWithString(ResHandler.getString(2131755196), Globals.activeTypeface, 24, true,
                black);
        quitLabel.setColor(white);
        CCMenuItemLabel quitMenuItem = CCMenuItemLabel.itemWithLabel(quitLabel, this, "startMainMenu");
        CCSprite nextLabel = CCLabel.labelWithString(ResHandler.getString(2131755194), Globals.activeTypeface, 24, true,
                black);
        nextLabel.setColor(white);
        CCMenuItem.CCMenuItemLabel menuItem = CCMenuItemLabel.itemWithLabel(nextLabel, this, "beginnNewDay");
        // The next-day item is disabled and drawn black when Globals.canEndDay() is false or the
        // map tutorial is running.
        if (!Globals.canEndDay() || Globals.mapTutorialActive) {
            nextLabel.setColor(CCTypes.ccc3(0, 0, 0));
            menuItem.setIsEnabled(false);
        }
        CCSprite optionsLabel = CCLabel.labelWithString(ResHandler.getString(2131755271), Globals.activeTypeface, 24,
                true, black);
        optionsLabel.setColor(white);
        pauseMenu = CCMenu.menuWithItems(new CCMenuItem[]{continueMenuItem, quitMenuItem,
                CCMenuItemLabel.itemWithLabel(optionsLabel, this, "openOptionsMenu"), menuItem, null});
        pauseMenu.alignItemsVertically();
        pauseMenu.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        // Under Config.cheatsEnabled the cursor moves from the map to the pause menu.
        if (Config.cheatsEnabled) {
            cursor.removeFromParentAndCleanup(true);
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setOffset(continueMenuItem.contentSize().width / 3.0F, 0.0F);
            cursor.setMenu(pauseMenu);
            addChild(cursor, 101);
        }
        CGSize ds = CCDirector.sharedDirector().winSize();
        CGPoint mp = new CGPoint();
        // items slide in alternately from the left and the right
        for (CCNode node : (ArrayList<CCNode>) pauseMenu.children()) {
            mp.set(node.position);
            int offset = (int) (ds.width / 4.0F + 50.0F);
            if (k % 2 == 0) {
                offset = -offset;
            }
            float x = mp.x;
            float shift = offset;
            node.setPosition(x + shift, mp.y);
            node.runAction(CCEaseElastic.actionWithAction(CCEaseElasticOut.class,
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 2.0F, CGPointExtension.ccp(mp.x - shift, 0.0F)), 0.35F));
            k++;
            if (Config.cheatsEnabled && node == pauseMenu.children().get(cursor.selectedIndex)) {
                CGPoint slide = CGPointExtension.ccp(mp.x - shift, 0.0F);
                CGPoint itemPosition = CGPointExtension.ccpAdd(pauseMenu.position, node.position);
                float quarterWidth = node.contentSize().width / 4.0F;
                cursor.setPosition(CGPointExtension.ccpAdd(slide, CGPointExtension.ccpAdd(itemPosition,
                        CGPointExtension.ccp(quarterWidth + cursor.offsetX, cursor.offsetY))));
            }
        }
        // Added after the slide setup, at z 100, just above the overlay at 99.
        addChild(pauseMenu, 100);
    }

    /**
     * Quick fishing lets Globals pick and start a level with this scene as the caller.
     */
    public void quickFishing() {
        Globals.startLevelAtomatic(this);
    }

    /**
     * Leaves the pause or options screen: the cursor returns to the map menu, everything paused
     * four levels deep resumes, the pause flag clears, the menus accept touches again, and the
     * overlay, pause menu and any options panel are removed.
     */
    public void resume() {
        if (Config.cheatsEnabled) {
            cursor.removeFromParentAndCleanup(true);
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setMenu(mapMenu);
            cursor.selectMenuElement(Globals.fishIndexStart);
            worldMap.addChild(cursor, 101);
        }
        for (CCNode child : (ArrayList<CCNode>) children()) {
            child.resumeSchedulerAndActions();
            for (CCNode child1 : (ArrayList<CCNode>) child.children()) {
                child1.resumeSchedulerAndActions();
                for (CCNode child2 : (ArrayList<CCNode>) child1.children()) {
                    child2.resumeSchedulerAndActions();
                    for (CCNode child3 : (ArrayList<CCNode>) child2.children()) {
                        child3.resumeSchedulerAndActions();
                    }
                }
            }
        }
        Globals.rewardPending = false;
        mapMenu.setIsTouchEnabled(true);
        bottomMenu.setIsTouchEnabled(true);
        removeChild(pauseOverlay, true);
        pauseOverlay = null;
        removeChild(pauseMenu, true);
        pauseMenu = null;
        closeOptionsMenu();
    }

    /**
     * Adds a blinking "new" label at each location with an active tutorial flag, and at each
     * enabled location not yet visited. Each label blinks by fading in and out over 0.3 seconds
     * and goes into markers so the tutorial can hide it. newLabel ends up pointing at the last
     * label created.
     */
    public void setNew() {
        if (Globals.boatTutorialActive) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(harborButton.position.x, harborButton.contentSize().height / 3.0F + harborButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (Globals.homeTutorialActive) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            // Every label sits a third of the harbor button's height above its own button's
            // centre, because all the offsets use harborButton's size.
            newLabel.setPosition(homeButton.position.x, harborButton.contentSize().height / 3.0F + homeButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (Globals.roseTutorialActive) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(roseButton.position.x, harborButton.contentSize().height / 3.0F + roseButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (Globals.weaponTutorialActive) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(weaponButton.position.x, harborButton.contentSize().height / 3.0F + weaponButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        // Locked locations have disabled buttons, so they never get a "new" label before
        // unlocking.
        if (!Globals.visitedRiver && riverButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(riverButton.position.x, harborButton.contentSize().height / 3.0F + riverButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (!Globals.visitedMountain && mountainButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(mountainButton.position.x, harborButton.contentSize().height / 3.0F + mountainButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (!Globals.visitedToxic && toxicButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(toxicButton.position.x, harborButton.contentSize().height / 3.0F + toxicButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (!Globals.visitedOcean && oceanButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(oceanButton.position.x, harborButton.contentSize().height / 3.0F + oceanButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (!Globals.visitedCoast && coastButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(coastButton.position.x, harborButton.contentSize().height / 3.0F + coastButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (!Globals.visitedHorror && horrorButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(horrorButton.position.x, harborButton.contentSize().height / 3.0F + horrorButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
        if (!Globals.visitedBank && bankButton.isEnabled()) {
            newLabel = CCLabel.labelWithString("" + ResHandler.getString(2131755504), Globals.activeTypeface,
                    Globals.captionFontSize, true, newLabelColor);
            newLabel.setAnchorPoint(0.0F, 0.0F);
            newLabel.setColor(CCTypes.ccc3(241, 236, 222));
            newLabel.setPosition(bankButton.position.x, harborButton.contentSize().height / 3.0F + bankButton.position.y);
            worldMap.addChild(newLabel, 32);
            newLabel.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.3F),
                            CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3F), null)));
            markers.add(newLabel);
        }
    }

    /**
     * Shows an achievement popup, sliding it in over one second to the right edge at a height that
     * stacks it above the popups still queued. Example: with two popups queued, the new one ends
     * at twice its height. hideAchievement runs two seconds after it arrives.
     */
    public void showAchievement(int type) {
        CCNode node = Achievements.createAchievmentPopup((CCSprite) CCNode.node(CCSprite.class), type);
        addChild(node, 100);
        node.runAction(CCSequence.actions(CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0F,
                        CGPointExtension.ccp(Globals.getScreenW(), node.contentSize().height * Globals.pendingTasks.size())),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0F),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideAchievement")));
        // Queued after its target height is computed, so the count used above excludes the popup
        // itself.
        Globals.pendingTasks.add(node);
    }

    /**
     * Shows a text box that closes on any touch or on the center or back key. Both paths call
     * selectorName on target: the touch through the invisible item, the keys through
     * pendingSelector and callbackTarget.
     */
    public void showBox(String header, String body, Object target, String selectorName) {
        showBox(header, body);
        // invisible full-screen item so that any touch closes the box
        CCSprite sprite = (CCSprite) CCNode.node(CCSprite.class);
        sprite.setTextureRect(CGGeometry.CGRectMake(0.0F, 0.0F, Globals.getScreenW(), Globals.getScreenH()));
        sprite.setOpacity(0);
        CCMenuItemImage item = CCMenuItemImage.itemFromNormalSprite(sprite, sprite, target, selectorName);
        item.setAnchorPoint(1.0F, 0.0F);
        item.setPosition(Globals.getScreenW(), 0.0F);
        callbackTarget = target;
        pendingSelector = selectorName;
        // The map stays locked until hideBox, or the tutorial's own steps, unlock it.
        mapEnabled = false;
        boxMenu = CCMenu.menuWithItems(new CCMenuItem[]{item, null});
        boxMenu.setVisible(true);
        boxMenu.setAnchorPoint(0.0F, 0.0F);
        boxMenu.setPosition(0.0F, 0.0F);
        // At z 51 the full-screen item lies above the text box (50) and its overlay (49), so it
        // catches every touch.
        addChild(boxMenu, 51);
    }

    /**
     * Fades the text box in from transparent within half a second over a dark overlay. It does not
     * reset its scale of 0.6, and it hides the bottom menu and map buttons while open. Each call
     * creates a new overlay layer.
     */
    public void showBox(String header, String body) {
        textBox.setHeader(header, Paint.Align.CENTER);
        textBox.setBody(body, Paint.Align.CENTER);
        textBox.setVisible(true);
        textBox.setOpacity(0);
        textBox.setScale(0.6F);
        CCCallFunc callFunc = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showBoxFinished");
        textBox.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5F), callFunc, null));
        boxOverlay = CCLayerColor.layerWithColor(CCLayerColor.class, Globals.shadowColor);
        boxOverlay.runAction(CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5F, 150), null));
        addChild(boxOverlay, 49);
        bottomMenu.setVisible(false);
        mapMenu.setIsTouchEnabled(false);
    }

    /**
     * Empty callback at the end of the box fade-in.
     */
    public void showBoxFinished() {
    }

    /**
     * Toggles the captions and persists the new state. Hiding fades the location captions out and
     * then makes them invisible through hideInfo; hint labels fade only when nearly opaque.
     * Showing fades the captions in, while the hint labels appear for three seconds and fade out
     * again.
     */
    public void showInfo() {
        if (infoShown) {
            for (CCLabel label : (ArrayList<CCLabel>) locationLabels) {
                label.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5F),
                        CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideInfo")));
            }
            for (CCLabel label : (ArrayList<CCLabel>) infoLabels) {
                // A hint label whose own three-second display already ended is transparent, so it
                // is not faded again.
                if (label.opacity() > 250) {
                    label.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5F)));
                }
            }
            infoShown = false;
        } else {
            for (CCLabel label : (ArrayList<CCLabel>) locationLabels) {
                label.setVisible(true);
                label.runAction(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5F));
            }
            for (CCLabel label : (ArrayList<CCLabel>) infoLabels) {
                label.setVisible(true);
                label.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5F),
                        CCActionInterval.actionWithDuration(CCDelayTime.class, 3.0F),
                        CCActionInterval.actionWithDuration(CCFadeOut.class, 0.5F)));
            }
            infoShown = true;
        }
        // commit writes the "showInfo" preference synchronously; init reads it back on the next
        // map visit.
        SharedPreferences.Editor preferencesEditor = ResHandler.getContext().getSharedPreferences("options", 0).edit();
        preferencesEditor.putBoolean("showInfo", infoShown);
        preferencesEditor.commit();
    }

    /**
     * Refusal path of the fishing start methods. It clears locationPicked so another location can
     * be chosen, and shows a box that closes through hideBox.
     */
    public void showNoDynamite() {
        locationPicked = false;
        showBox(ResHandler.getString(2131755141), "", this, "hideBox");
    }

    public void showTutorial(String text, float delay) {
        popup.showString(text, delay);
    }

    public void showTutorial(String text, float delay, String selector) {
        popup.showString(text, delay, selector);
    }

    /**
     * When the boolean resource is set, the header of this one box uses size 20. showBox sets the
     * header text right away, so restoring Globals.titleFontSize afterwards only affects later
     * boxes.
     */
    public void showTutorialQuickstart() {
        if (ResHandler.getResources().getBoolean(2130968576)) {
            textBox.setFontSizeHeader(20.0F);
        }
        showBox(ResHandler.getString(2131755567), "", this, "showTutorialTextEnd");
        textBox.setFontSizeHeader(Globals.titleFontSize);
    }

    /**
     * Tutorial step after the box from showTutorialText6: it pops in the rose button and, one
     * second later, the gift bar, whose pop-in ends by calling showTutorialText7.
     */
    public void showTutorialRose() {
        hideBox();
        roseButton.setVisible(true);
        roseButton.setScale(0.0F);
        roseButton.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 1.0F)));
        lovometer.setVisible(true);
        lovometer.setScale(0.0F);
        lovometer.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 1.0F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showTutorialText7")));
    }

    /**
     * Tutorial step 2, reached from the popup of startFirstInfo. It pops in the mountain button
     * and, 0.3 seconds later, the river button, and queues step 3 after 2.5 seconds.
     */
    public void showTutorialText2() {
        showTutorial(ResHandler.getString(2131755556), 2.5F, "showTutorialText3");
        popup.setPosition(Globals.getScreenW2() * 0.6F, Globals.getScreenH2() * 0.8F);
        mountainButton.setVisible(true);
        mountainButton.setScale(0.0F);
        mountainButton.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
        riverButton.setVisible(true);
        riverButton.setScale(0.0F);
        riverButton.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.3F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
    }

    /**
     * Tutorial step 3: moves the popup and pops in the home button, then queues step 4.
     */
    public void showTutorialText3() {
        showTutorial(ResHandler.getString(2131755557), 2.5F, "showTutorialText4");
        popup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() * 1.2F);
        homeButton.setVisible(true);
        homeButton.setScale(0.0F);
        homeButton.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
    }

    /**
     * Tutorial step 4: reveals the top bar, money sprite, time sprite and clock, with the popup
     * held for 3.5 seconds before step 5.
     */
    public void showTutorialText4() {
        showTutorial(ResHandler.getString(2131755558), 3.5F, "showTutorialText5");
        popup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() * 1.6F);
        topBar.setVisible(true);
        moneySprite.setVisible(true);
        timeSprite.setVisible(true);
        timeAtlas.setVisible(true);
    }

    /**
     * Tutorial step 5: reveals the weapon count beside the clock.
     */
    public void showTutorialText5() {
        showTutorial(ResHandler.getString(2131755559), 3.0F, "showTutorialText6");
        popup.setPosition(Globals.getScreenW2() * 1.3F, Globals.getScreenH2() * 1.4F);
        dayCountAtlas.setVisible(true);
    }

    /**
     * Tutorial step 6: reveals the money figure and switches from the popup to a box whose
     * dismissal leads to showTutorialRose.
     */
    public void showTutorialText6() {
        moneyAtlas.setVisible(true);
        showBox(ResHandler.getString(2131755566), "", this, "showTutorialRose");
    }

    /**
     * Tutorial step 7: a box whose dismissal runs showTutorialText8.
     */
    public void showTutorialText7() {
        showBox(ResHandler.getString(2131755138), "", this, "showTutorialText8");
    }

    /**
     * Tutorial step 8: closes the box directly with hideBoxFinished instead of fading it, then
     * pops in a stand-alone copy of the quick-fishing button. After one second the copy calls
     * showTutorialQuickstart; mapTutorialFinished hides it once the real button is enabled.
     */
    public void showTutorialText8() {
        pendingSelector = "";
        hideBoxFinished();
        quickFishingHint = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache()
                .spriteFrameByName("but_quickplay.png"));
        quickFishingHint.setAnchorPoint(0.5F, 0.0F);
        quickFishingHint.setPosition(Globals.getScreenW() / 2.0F, 0.0F);
        addChild(quickFishingHint, 100);
        CCSprite quickFishingLabel = CCLabel.labelWithString(ResHandler.getString(2131755277), Typeface.DEFAULT_BOLD,
                Globals.labelFontSize, true, CCTypes.ccc3(117, 29, 44));
        quickFishingLabel.setPosition(quickFishingHint.contentSize().width / 2.0F, quickFishingHint.contentSize().height * 0.6F);
        quickFishingLabel.setColor(CCTypes.ccc3(207, 64, 70));
        quickFishingHint.addChild(quickFishingLabel, 1);
        quickFishingHint.setVisible(true);
        quickFishingHint.setScale(0.0F);
        quickFishingHint.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, 1.0F),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 1.0F),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showTutorialQuickstart")));
    }

    /**
     * Final reveal: it restores the full zoom, adds the badges the tutorial held back, pops in the
     * remaining locations with staggered delays, and adds the "new" labels. The bank pops in only
     * with billing support, and mapTutorialFinished runs 0.8 seconds later.
     */
    public void showTutorialTextEnd() {
        hideBox();
        worldMap.runAction(CCScaleTo.actionWithDuration(CCScaleTo.class, 1.0F, aspectScale * 1.0F));
        if (Globals.couponAvailable) {
            addCoupon();
        }
        if (Globals.newMissionAvailable) {
            addPost();
        }
        coastButton.setVisible(true);
        coastButton.setScale(0.0F);
        coastButton.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
        horrorButton.setVisible(true);
        horrorButton.setScale(0.0F);
        horrorButton.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
        toxicButton.setVisible(true);
        toxicButton.setScale(0.0F);
        toxicButton.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.6F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
        oceanButton.setVisible(true);
        oceanButton.setScale(0.0F);
        oceanButton.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.4F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
        if (Main.getInstance().canDisplayBilling()) {
            bankButton.setVisible(true);
            bankButton.setScale(0.0F);
            bankButton.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.6F),
                    CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                    CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
        }
        worldMap.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.8F),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "mapTutorialFinished")));
        setNew();
    }

    /**
     * Bank, harbor, home, rose and weapon-shop callbacks only claim the first pick and raise their
     * load flag; update switches scenes on its next tick.
     */
    public void startBank() {
        if (!locationPicked) {
            locationPicked = true;
            bankLoadPending = true;
        }
    }

    /**
     * Fishing start for level 4. The loadout check starts true and turns false as soon as one
     * owned weapon is not an air weapon, so the level loads only when it is unlocked, at least one
     * weapon is owned, and at least one of them is not an air weapon. Example: owning only air
     * weapons leads to showNoDynamite.
     */
    public void startCoast(Object sender) {
        if (!locationPicked) {
            boolean weaponLoadout = true;
            locationPicked = true;
            Globals.currentLevel = new Level(4);
            for (Weapon weapon : (Set<Weapon>) Globals.currentWeapons.keySet()) {
                if (!Redneck.isAirWeapon(weapon.type)) {
                    weaponLoadout = false;
                    break;
                }
            }
            if (Globals.currentLevel.locked <= Globals.progress && Globals.currentWeapons.size() > 0 && !weaponLoadout) {
                loadCoast();
                return;
            }
            showNoDynamite();
        }
    }

    /**
     * Runs when the intro zoom ends, or when the tutorial's first box is closed. It shows an
     * interstitial, clears introPending, and either starts the tutorial popups or unlocks the map
     * unless the morning banner is still loading.
     */
    public void startFirstInfo() {
        Globals.showInterstitial();
        introPending = false;
        if (Config.cheatsEnabled && Globals.mapTutorialActive) {
            hideBox();
        }
        // Forcing infoShown to false first makes showInfo's toggle take the showing branch, fading
        // in the captions the stored preference asked for.
        if (infoShown && !Globals.mapTutorialActive) {
            infoShown = false;
            showInfo();
        }
        if (Globals.mapTutorialActive) {
            // The first tutorial popup reveals the weapon shop and, 0.3 seconds later, the harbor,
            // and hides the HUD figures that later steps bring back.
            showTutorial(ResHandler.getString(2131755555), 2.5F, "showTutorialText2");
            popup.setPosition(Globals.getScreenW2() * 1.3F, Globals.getScreenH2() * 1.1F);
            weaponButton.setVisible(true);
            weaponButton.setScale(0.0F);
            weaponButton.runAction(CCSequence.actions(CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, 1.2F),
                    CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
            harborButton.setVisible(true);
            harborButton.setScale(0.0F);
            harborButton.runAction(CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 0.3F),
                    CCScaleTo.actionWithDuration(CCScaleTo.class, 0.3F, aspectScale * 1.2F),
                    CCScaleTo.actionWithDuration(CCScaleTo.class, 0.1F, aspectScale * 0.6F)));
            moneyAtlas.setVisible(false);
            timeAtlas.setVisible(false);
            dayCountAtlas.setVisible(false);
        } else if (!loadingPending) {
            mapEnabled = true;
        }
    }

    public void startHarbor(Object sender) {
        if (!locationPicked) {
            locationPicked = true;
            harborLoadPending = true;
        }
    }

    public void startHome() {
        if (!locationPicked) {
            locationPicked = true;
            homeLoadPending = true;
        }
    }

    public void startHorror(Object sender) {
        if (!locationPicked) {
            boolean weaponLoadout = true;
            locationPicked = true;
            Globals.currentLevel = new Level(5);
            for (Weapon weapon : (Set<Weapon>) Globals.currentWeapons.keySet()) {
                if (!Redneck.isAirWeapon(weapon.type)) {
                    weaponLoadout = false;
                    break;
                }
            }
            if (Globals.currentLevel.locked <= Globals.progress && Globals.currentWeapons.size() > 0 && !weaponLoadout) {
                loadHorror();
                return;
            }
            showNoDynamite();
        }
    }

    /**
     * Returns to the main menu, used by quit in the pause menu and by the game-over OK button. It
     * drops the "map.png" frame, saves the day, removes every touch delegate, loads the menu
     * images and replaces the scene.
     */
    public void startMainMenu() {
        pendingSelector = "";
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map.png");
        Globals.saveGameDay();
        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
        ImagesLoader.loadMenuImages();
        CCDirector.sharedDirector().replaceScene(MenuScene.scene());
    }

    /**
     * Under Config.cheatsEnabled the tutorial first shows an intro box whose dismissal continues
     * with startFirstInfo.
     */
    public void startMapTutorial() {
        showBox(ResHandler.getString(2131755136), "", this, "startFirstInfo");
    }

    public void startMountain(Object sender) {
        if (!locationPicked) {
            boolean weaponLoadout = true;
            locationPicked = true;
            Globals.currentLevel = new Level(1);
            for (Weapon weapon : (Set<Weapon>) Globals.currentWeapons.keySet()) {
                if (!Redneck.isAirWeapon(weapon.type)) {
                    weaponLoadout = false;
                    break;
                }
            }
            if (Globals.currentLevel.locked <= Globals.progress && Globals.currentWeapons.size() > 0 && !weaponLoadout) {
                loadMountain();
                return;
            }
            showNoDynamite();
        }
    }

    public void startOcean(Object sender) {
        if (!locationPicked) {
            boolean weaponLoadout = true;
            locationPicked = true;
            Globals.currentLevel = new Level(3);
            for (Weapon weapon : (Set<Weapon>) Globals.currentWeapons.keySet()) {
                if (!Redneck.isAirWeapon(weapon.type)) {
                    weaponLoadout = false;
                    break;
                }
            }
            if (Globals.currentLevel.locked <= Globals.progress && Globals.currentWeapons.size() > 0 && !weaponLoadout) {
                loadOcean();
                return;
            }
            showNoDynamite();
        }
    }

    public void startRiver(Object sender) {
        if (!locationPicked) {
            boolean weaponLoadout = true;
            locationPicked = true;
            Globals.currentLevel = new Level(0);
            for (Weapon weapon : (Set<Weapon>) Globals.currentWeapons.keySet()) {
                if (!Redneck.isAirWeapon(weapon.type)) {
                    weaponLoadout = false;
                    break;
                }
            }
            if (Globals.currentLevel.locked <= Globals.progress && Globals.currentWeapons.size() > 0 && !weaponLoadout) {
                loadRiver();
                return;
            }
            showNoDynamite();
        }
    }

    public void startRose() {
        if (!locationPicked) {
            locationPicked = true;
            roseLoadPending = true;
        }
    }

    public void startToxic(Object sender) {
        if (!locationPicked) {
            boolean weaponLoadout = true;
            locationPicked = true;
            Globals.currentLevel = new Level(2);
            for (Weapon weapon : (Set<Weapon>) Globals.currentWeapons.keySet()) {
                if (!Redneck.isAirWeapon(weapon.type)) {
                    weaponLoadout = false;
                    break;
                }
            }
            if (Globals.currentLevel.locked <= Globals.progress && Globals.currentWeapons.size() > 0 && !weaponLoadout) {
                loadToxic();
                return;
            }
            showNoDynamite();
        }
    }

    public void startWeapon() {
        if (!locationPicked) {
            locationPicked = true;
            weaponLoadPending = true;
        }
    }

    public void unlockMap() {
        mapEnabled = true;
    }

    /**
     * Per-frame work in four stages: the cursor follows keyboard availability, a raised location
     * flag becomes a scene switch, the map glides toward the cursor, and the day end and its
     * countdown advance.
     */
    @Override
    public void update(float delta) {
        // show the cursor when a hardware keyboard or navigation becomes available, hide it when it goes away
        if (Config.cheatsEnabled && cursor != null && !Globals.mapTutorialActive && !introPending) {
            // In the Android Configuration fields, 1 means a hardware keyboard or navigation
            // device is present and 2 means it is hidden; a change to 1 shows the cursor and
            // scrolls to it, a change to 2 hides it.
            int keyboardHidden = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
            int navigationHidden = Main.getInstance().getResources().getConfiguration().navigationHidden;
            int prevKeyboard = prevKeyboardHidden;
            if (keyboardHidden != prevKeyboard || navigationHidden != prevNavigationHidden) {
                int prevNavigation = prevNavigationHidden;
                if (keyboardHidden != prevKeyboard && keyboardHidden == 1
                        || navigationHidden != prevNavigation && navigationHidden == 1) {
                    cursor.setVisible(true);
                    prevKeyboardHidden = keyboardHidden;
                    prevNavigationHidden = navigationHidden;
                    scrollXPending = true;
                    scrollYPending = true;
                } else if (keyboardHidden != prevKeyboard && keyboardHidden == 2
                        || navigationHidden != prevNavigation && navigationHidden == 2) {
                    cursor.setVisible(false);
                    prevKeyboardHidden = keyboardHidden;
                    prevNavigationHidden = navigationHidden;
                }
            }
        }
        // Flags are checked in a fixed order and only the first raised one is handled per tick, so
        // at most one scene switch happens per frame.
        CCDirector director = null;
        CCScene scene = null;
        if (startLevel4) {
            startLevel4 = false;
            Globals.currentLevel = new Level(4);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapCoast();
            director = CCDirector.sharedDirector();
            scene = GameScene.scene();
        } else if (startLevel5) {
            startLevel5 = false;
            Globals.currentLevel = new Level(5);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapHorror();
            director = CCDirector.sharedDirector();
            scene = GameScene.scene();
        } else if (startLevel1) {
            startLevel1 = false;
            Globals.currentLevel = new Level(1);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapMountain();
            director = CCDirector.sharedDirector();
            scene = GameScene.scene();
        } else if (startLevel3) {
            startLevel3 = false;
            Globals.currentLevel = new Level(3);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapOcean();
            director = CCDirector.sharedDirector();
            scene = GameScene.scene();
        } else if (startLevel0) {
            startLevel0 = false;
            Globals.currentLevel = new Level(0);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapRiver();
            director = CCDirector.sharedDirector();
            scene = GameScene.scene();
        } else if (startLevel2) {
            startLevel2 = false;
            Globals.currentLevel = new Level(2);
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadMapToxic();
            director = CCDirector.sharedDirector();
            scene = GameScene.scene();
        } else if (harborLoadPending) {
            harborLoadPending = false;
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadingHarbor();
            director = CCDirector.sharedDirector();
            scene = HarborScene.scene();
        } else if (homeLoadPending) {
            homeLoadPending = false;
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadHomeImages();
            director = CCDirector.sharedDirector();
            scene = HomeScene.scene();
        } else if (bankLoadPending) {
            bankLoadPending = false;
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadBankImages();
            director = CCDirector.sharedDirector();
            scene = BankScene.scene();
        } else if (weaponLoadPending) {
            weaponLoadPending = false;
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadWeaponshopImages();
            director = CCDirector.sharedDirector();
            scene = WeaponScene.scene();
        } else if (roseLoadPending) {
            roseLoadPending = false;
            Main.getInstance().setIngameLoaderVisibility(true);
            ImagesLoader.loadRoseImages();
            director = CCDirector.sharedDirector();
            scene = RoseScene.scene();
        }
        // The loader overlay is turned on before the images load and off again right after the
        // scene is replaced.
        if (director != null) {
            director.replaceScene(scene);
            Main.getInstance().setIngameLoaderVisibility(false);
        }
        // scroll the map step by step towards the location selected with the cursor
        if (Config.cheatsEnabled && (scrollXPending || scrollYPending) && !Globals.rewardPending) {
            CCNode target = (CCNode) mapMenu.children().get(cursor.selectedIndex);
            float mapWidth = worldMap.contentSize().width * aspectScale;
            float mapHeight = worldMap.contentSize().height * aspectScale;
            float topMargin = topBar.contentSize().height * 3.0F / 4.0F;
            if (scrollYPending) {
                float screenH = Globals.getScreenH();
                CGPoint position = worldMap.position;
                float y = position.y;
                // Each tick moves the map by a tenth of the remaining distance toward the target,
                // so the motion slows as it closes in. Example: a gap of 200 pixels becomes 180,
                // then 162.
                float direction = screenH - y > target.position.y ? 1.0F : -1.0F;
                worldMap.setPosition(position.x, CGPointExtension.ccpDistance(CGPointExtension.ccp(0.0F, y),
                        CGPointExtension.ccp(0.0F, target.position.y)) * 0.1F * direction + y);
            }
            if (scrollXPending) {
                float x = worldMap.position.x;
                float direction = x > target.position.x ? -1.0F : 1.0F;
                worldMap.setPosition(CGPointExtension.ccpDistance(CGPointExtension.ccp(x, 0.0F),
                        CGPointExtension.ccp(target.position.x, 0.0F)) * 0.1F * direction + x, worldMap.position.y);
            }
            // An axis stops once it is within ten aspect-scaled pixels of the target; the edge
            // clamps below stop it earlier when the map cannot move further.
            if (CGPointExtension.ccpDistance(CGPointExtension.ccp(0.0F, Globals.getScreenH() - worldMap.position.y),
                    CGPointExtension.ccp(0.0F, target.position.y)) < ResHandler.aspectScaleY * 10.0F) {
                scrollYPending = false;
            }
            if (CGPointExtension.ccpDistance(CGPointExtension.ccp(worldMap.position.x, 0.0F),
                    CGPointExtension.ccp(target.position.x, 0.0F)) < ResHandler.aspectScaleX * 10.0F) {
                scrollXPending = false;
            }
            float x = worldMap.position.x;
            float halfWidth = mapWidth / 2.0F;
            if (x + halfWidth < Globals.getScreenW()) {
                worldMap.setPosition(Globals.getScreenW() - halfWidth, worldMap.position.y);
                scrollXPending = false;
            } else {
                CGPoint position = worldMap.position;
                if (position.x - halfWidth > 0.0F) {
                    worldMap.setPosition(halfWidth, position.y);
                    scrollXPending = false;
                }
            }
            float y = worldMap.position.y;
            float halfHeight = mapHeight / 2.0F;
            if (y + halfHeight < Globals.getScreenH() - topMargin) {
                worldMap.setPosition(worldMap.position.x, Globals.getScreenH() - topMargin - halfHeight);
                scrollYPending = false;
            } else {
                CGPoint position = worldMap.position;
                if (position.y - halfHeight > 0.0F) {
                    worldMap.setPosition(position.x, halfHeight);
                    scrollYPending = false;
                }
            }
        }
        // Globals.dayEnded is set by beginnNewDay; it is consumed here once, and this opens the
        // day-end panel.
        boolean dayEnded = Globals.dayEnded;
        int step = 10;
        if (dayEnded) {
            Globals.dayEnded = false;
            dayEndActive = true;
            mapMenu.setIsTouchEnabled(false);
            bottomMenu.setIsTouchEnabled(false);
            // The dim layer and panel are re-attached only when missing, because beginnNewDay and
            // afterEndDay may have detached them.
            if (!children().contains(dimLayer)) {
                addChild(dimLayer, 100, 555);
            }
            textBoxSprite.setVisible(true);
            if (!dimLayer.children().contains(textBoxSprite)) {
                dimLayer.addChild(textBoxSprite, 10);
            }
            dimLayer.runAction(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.3F, 255));
            // After a 0.3-second fade-in the panel calls endDay, which fills it with results and
            // starts the countdown.
            textBoxSprite.runAction(CCSequence.actions(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.3F, 255),
                    CCCallFunc.actionWithTarget(CCCallFunc.class, this, "endDay"), null));
        }
        // counts the daily bill down from the money shown in the day results
        if (countdownActive) {
            int bill = remainingBill;
            int money = displayedMoney;
            // The step is 10, 50 when more than 100 of the bill remains, or 500 above 1000.
            // Example: a bill of 1200 goes to 700 in one tick, then down by 50 to 100, then by 10
            // to 0.
            if (bill > 0 && money > 0) {
                if (bill > 1000) {
                    step = 500;
                } else if (bill > 100) {
                    step = 50;
                }
                remainingBill = bill - step;
                displayedMoney = money - step;
            } else {
                countdownActive = false;
                CCSprite okSprite = CCSprite.spriteWithSpriteFrameName("but_ok.png");
                CCMenuItemImage okButton;
                Main instance;
                String trackLabel;
                // The outcome depends on the real, already charged Globals.money: zero or more
                // starts a new day and arms afterEndDay, a negative value sets game over and arms
                // startMainMenu. Either way the same selector is stored for the keys.
                if (Globals.money >= 0) {
                    resultLabel.setString(ResHandler.getString(2131755103));
                    resultLabel.setColor(CCTypes.ccc3(40, 80, 58));
                    okButton = CCMenuItemImage.itemFromNormalSprite(okSprite, okSprite, this, "afterEndDay");
                    Globals.startNewDay();
                    Globals.audioBundle.playSound(2131689548);
                    if (Globals.achievements.update(9, 1)) {
                        showAchievement(9);
                    }
                    callbackTarget = this;
                    pendingSelector = "afterEndDay";
                    CCSprite stamp = CCSprite.spriteWithSpriteFrameName("gamegood_red.png");
                    stamp.setAnchorPoint(1.0F, 0.0F);
                    stamp.setPosition(textBoxSprite.contentSize().width * 0.975F, -stamp.contentSize().height * 0.1F);
                    stamp.setScale(1.1F);
                    textBoxSprite.addChild(stamp, 10);
                    instance = Main.getInstance();
                    trackLabel = "managedDays";
                } else {
                    resultLabel.setString(ResHandler.getString(2131755102));
                    resultLabel.setColor(CCTypes.ccc3(207, 64, 70));
                    okButton = CCMenuItemImage.itemFromNormalSprite(okSprite, okSprite, this, "startMainMenu");
                    Globals.gameOver = true;
                    callbackTarget = this;
                    pendingSelector = "startMainMenu";
                    CCSprite stamp = CCSprite.spriteWithSpriteFrameName("gameover_red.png");
                    stamp.setAnchorPoint(1.0F, 0.0F);
                    stamp.setPosition(textBoxSprite.contentSize().width * 0.975F, -stamp.contentSize().height * 0.1F);
                    stamp.setScale(1.1F);
                    textBoxSprite.addChild(stamp, 10);
                    Globals.audioBundle.playSound(2131689547);
                    instance = Main.getInstance();
                    trackLabel = "failedDays";
                }
                // Each finished day is reported to analytics as managed or failed.
                instance.trackEvent("CAT_APPLICATION", "ACTION_PLAYED_DAYS", trackLabel, 1);
                // only the catches of the last four days count
                for (int i = Globals.extraList.size() - 1; i > 3; i--) {
                    // The oldest entries are dropped, so the four newest days are summed for
                    // achievement 25.
                    Globals.extraList.remove(0);
                }
                // Example: daily catches 40, 55, 60 and 70 in the trimmed list give 225 for
                // achievement 25.
                int total = 0;
                for (Integer catches : (ArrayList<Integer>) Globals.extraList) {
                    total += catches.intValue();
                }
                if (Globals.achievements.update(25, total)) {
                    showAchievement(25);
                }
                resultLabel.setOpacity(255);
                okButton.setAnchorPoint(1.0F, 0.0F);
                okButton.setPosition(Globals.getScreenW(), 0.0F);
                if (Config.cheatsEnabled) {
                    CCSprite psxOk = CCSprite.spriteWithSpriteFrameName("psx_x.png");
                    psxOk.setAnchorPoint(1.0F, 0.0F);
                    psxOk.setScale(0.5F);
                    psxOk.setPosition(okButton.contentSize().width * 0.3F, 0.0F);
                    okButton.addChild(psxOk, 1);
                }
                // The OK button sits at the bottom-right of the dim layer, above the panel.
                endDayMenu.initWithItems(new CCMenuItem[]{okButton, null});
                endDayMenu.setAnchorPoint(0.0F, 0.0F);
                endDayMenu.setPosition(0.0F, 0.0F);
                dimLayer.addChild(endDayMenu, 30);
            }
            // Written on every countdown tick, including the final one, so the panel shows the
            // last values reached.
            moneyLoop.setString(displayedMoney + ";");
            finalDeduction.setString(remainingBill + ";");
        }
    }

    /**
     * Trims the filled gift bar's texture to the given percentage of barRect. Examples: 0 percent
     * gives 16 percent of the full width (0.19 - 0.03), 25 gives 36.25 percent, 100 gives 97
     * percent.
     */
    public void updateBar(float percent) {
        CGRect rect = barRect;
        CGPoint origin = rect.origin;
        float x = origin.x;
        float y = origin.y;
        CGSize size = rect.size;
        // the bar always shows at least 19 percent, the remaining 81 percent follow the value
        CGRect rct = CGGeometry.CGRectMake(x, y, size.width * ((percent * 81.0F / 100.0F + 19.0F) / 100.0F - 0.03F),
                size.height);
        lovometerFull.setTextureRect(rct);
    }

    /**
     * Shows today's forecast, entry 0 of Globals.weatherForecast, as an animated cloud over its
     * location, using the same 0 to 5 location order as the buttons. Type 1 animates rain from
     * cloud frames 00 and 01, type 2 loops storm frames 02 and 03 with thunder frame 04, and any
     * other type gets no animation.
     */
    public void weatherAnimation() {
        CCNode cloud = weatherCloud;
        if (cloud != null) {
            // The cloud of an earlier call is removed first, since newMorningStart calls this
            // again each day.
            cloud.removeFromParentAndCleanup(false);
        }
        if (((Weather) Globals.weatherForecast.get(0)).getType() > 0) {
            CCSpriteFrameCache cache;
            String frameName;
            if (((Weather) Globals.weatherForecast.get(0)).getType() == 1) {
                cache = CCSpriteFrameCache.sharedSpriteFrameCache();
                frameName = "map_cloud_01.png";
            } else {
                cache = CCSpriteFrameCache.sharedSpriteFrameCache();
                frameName = "map_cloud_02.png";
            }
            weatherCloud = CCSprite.spriteWithSpriteFrame(cache.spriteFrameByName(frameName));
            weatherCloud.setAnchorPoint(0.5F, 0.5F);
            int location = ((Weather) Globals.weatherForecast.get(0)).getLocation();
            switch (location) {
                case 0:
                    weatherCloud.setPosition(riverButton.position.x,
                            riverButton.contentSize().height / 6.0F + riverButton.position.y);
                    break;
                case 1:
                    weatherCloud.setPosition(mountainButton.position);
                    break;
                case 2:
                    weatherCloud.setPosition(toxicButton.position);
                    break;
                case 3:
                    weatherCloud.setPosition(oceanButton.position.x,
                            oceanButton.contentSize().height * 0.3F + oceanButton.position.y);
                    break;
                case 4:
                    weatherCloud.setPosition(coastButton.position.x,
                            coastButton.contentSize().height * 0.7F + coastButton.position.y);
                    break;
                case 5:
                    weatherCloud.setPosition(horrorButton.position);
                    break;
                default:
                    break;
            }
            worldMap.addChild(weatherCloud, 11);
        }
        CCRepeatForever forever;
        if (((Weather) Globals.weatherForecast.get(0)).getType() == 1) {
            rainAnim = CCAnimation.animationWithName(CCAnimation.class, "rainAction",
                    Globals.random.nextFloat() * 0.1F + 0.1F);
            for (int i = 0; i < 2; i++) {
                rainAnim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("map_cloud_0" + i + ".png"));
            }
            forever = CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCAnimate.actionWithAnimation(CCAnimate.class, rainAnim, false));
            rainAction = forever;
        } else {
            if (((Weather) Globals.weatherForecast.get(0)).getType() != 2) {
                return;
            }
            // Storm and thunder share one random frame delay between 0.1 and 0.2 seconds, so a
            // strike keeps the storm's pace.
            float frameDelay = Globals.random.nextFloat() * 0.1F + 0.1F;
            stormAnim = CCAnimation.animationWithName(CCAnimation.class, "stormidle", frameDelay);
            thunderAnim = CCAnimation.animationWithName(CCAnimation.class, "thunderstrike", frameDelay);
            for (int i = 2; i < 4; i++) {
                stormAnim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("map_cloud_0" + i + ".png"));
            }
            for (int i = 4; i < 5; i++) {
                thunderAnim.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("map_cloud_0" + i + ".png"));
            }
            // One loop plays the storm twice, one strike, the storm four times, a strike, the
            // storm once and a final strike.
            forever = CCRepeatForever.actionWithAction(CCRepeatForever.class,
                    CCSequence.actions(CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, thunderAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, thunderAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, stormAnim, false),
                            CCAnimate.actionWithAnimation(CCAnimate.class, thunderAnim, false)));
            stormAction = forever;
        }
        weatherCloud.runAction(forever);
    }
}
