/*
 * Runs one fishing day as a cocos2d scene. init builds the scrolling world layer, the game layer
 * and the HUD, and registers Chipmunk collision callbacks by static method name; onEnter then adds
 * the popups and chooses between the guided tutorial, the questlog and the start hints. Each
 * frame, update ticks every actor list, the day clock, spawning, weather and achievement timers,
 * and step then advances physics in fixed 1/30 s slices while eachShape copies body poses back
 * onto the sprites. Pause, options, questlog and modal text boxes freeze the world through
 * Globals.rewardPending or boxShowing, and keyboard confirms run through callbackTarget and
 * callbackSelector. Most shared state lives in Globals, which init points at this scene through
 * Globals.gameScene, so scene() and init must run before onEnter and update.
 */
package com.hg.dynamitefishing.scenes;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.chipmunk.cpArbiter;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.chipmunk.cpSpaceHash;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase.CCEaseElastic;
import com.hg.android.cocos2d.CCActionEase.CCEaseElasticOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCFadeTo;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.CCActionInterval.CCRotateTo;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCActionInterval.CCTintTo;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.ImagesLoader;
import com.hg.dynamitefishing.Main;
import com.hg.dynamitefishing.Mission;
import com.hg.dynamitefishing.PopupTween;
import com.hg.dynamitefishing.ProductFlavorsManager;
import com.hg.dynamitefishing.Weather;
import com.hg.dynamitefishing.actors.Actor;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.BirdConfig;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Collectable;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.actors.Treasure;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.extra.CCMenu;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.extra.CCMenuItemLabel;
import com.hg.dynamitefishing.extra.Cursor;
import com.hg.dynamitefishing.ui.Explosion;
import com.hg.dynamitefishing.ui.HpBar;
import com.hg.dynamitefishing.ui.HudLayer;
import com.hg.dynamitefishing.ui.Plant;
import com.hg.dynamitefishing.ui.Popup;
import com.hg.dynamitefishing.ui.QuestPopup;
import com.hg.dynamitefishing.ui.TextBox;
import com.hg.dynamitefishing.ui.Wave;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import app.game.SpriteFactory;
import app.game.WeaponUtil;

import java.util.ArrayList;

/**
 * The collision callbacks below are static and reach game state through Globals. They do not use
 * the data argument: init passes this scene there, but no callback reads it.
 */
public class GameScene extends CCScene {
    /**
     * Holds the scrolling world; actors, plants, waves and explosions are its direct children,
     * which is what the pause, resume and cleanup loops walk. cleanup sets it to null, so nothing
     * that touches it may run after cleanup.
     */
    public PanningLayer panningLayer = null;
    /**
     * Added at z 3 above the world; the key handler passes a screen point to its throwWeapon to
     * fire the current weapon.
     */
    public GameLayer gameLayer;

    /**
     * Built in init but added last at z 10 so it draws above both layers; it is read without null
     * checks almost everywhere and becomes null only in cleanup.
     */
    public HudLayer hud;

    // collision callbacks are looked up by name by the physics space
    public static int collisionDoNothing(cpArbiter arbiter, cpSpace space, Object data) {
        return 0;
    }

    /**
     * Shape a carries the fish and shape b the weapon, because the space hands the shapes over in
     * the order of the two types given at registration (typeFish, typeWeapon). The weapon's
     * collissionWith result becomes the return value, so the weapon decides whether the contact
     * gets a physical response.
     */
    public static int collisionFishWeaponBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        // Fills the two freshly allocated wrappers in place; they must exist before the call.
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Fish obstacle = (Fish) a.data();
        return ((Weapon) b.data()).collissionWith(obstacle);
    }

    /**
     * Live fish pass through the boat: returning 0 drops the contact.
     */
    public static int collisionFishBoatSeeBegin(cpArbiter arbiter, cpSpace space, Object data) {
        return 0;
    }

    /**
     * Same shape order as the fish-weapon callback, but against the weapon's seeing shape. Only an
     * armed weapon reacts, through radiusCollissionWith; an unarmed one returns 0, so the fish
     * moves through the sensing area without effect.
     */
    public static int collisionFishWeaponSeeBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Fish obstacle = (Fish) a.data();
        Weapon weapon = (Weapon) b.data();
        if(weapon.armed)
            return weapon.radiusCollissionWith(obstacle);
        return 0;
    }

    /**
     * Dead fish that reach the boat's seeing shape are handed to the first boat in
     * Globals.boatsOnScreen, so at least one boat must be on screen. The 0 return keeps the fish
     * from bouncing off that shape.
     */
    public static int collisionDeadfishBoatSeeBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Fish obstacle = (Fish) a.data();
        ((Boat) Globals.boatsOnScreen.get(0)).colissionWith(obstacle);
        return 0;
    }

    /**
     * Dead fish and weapons never collide physically.
     */
    public static int collisionDeadfishWeaponBegin(cpArbiter arbiter, cpSpace space, Object data) {
        return 0;
    }

    /**
     * Bird counterpart of the fish-weapon callback: shape a is the bird, shape b the weapon, and
     * the weapon's result decides the contact.
     */
    public static int collisionBirdWeaponBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Bird obstacle = (Bird) a.data();
        return ((Weapon) b.data()).collissionWith(obstacle);
    }

    /**
     * Armed weapons test birds inside their seeing radius; unarmed ones ignore the contact by
     * returning 0.
     */
    public static int collisionBirdWeaponSeeBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Bird obstacle = (Bird) a.data();
        Weapon weapon = (Weapon) b.data();
        if(weapon.armed)
            return weapon.radiusCollissionWith(obstacle);
        return 0;
    }

    /**
     * Birds pass through the boat.
     */
    public static int collisionBirdBoatSeeBegin(cpArbiter arbiter, cpSpace space, Object data) {
        return 0;
    }

    /**
     * init registers this for both typeWeapon and typeWeaponSeeing. Unlike fish and birds, a
     * treasure therefore reacts to the seeing shape as well, whether or not the weapon is armed.
     */
    public static int collisionTreasureWeaponBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Treasure treasure = (Treasure) a.data();
        return ((Weapon) b.data()).collissionWith(treasure);
    }

    /**
     * Shape a's data is read as a Collectable and handed to the first on-screen boat. init
     * registers this for both typeBoat and typeBoatSeeing, and the 0 return keeps the item from
     * pushing against the boat.
     */
    public static int collisionTreasureBrokenBoatBegin(cpArbiter arbiter, cpSpace space, Object data) {
        cpShape a = new cpShape();
        cpShape b = new cpShape();
        cpArbiter.cpArbiterGetShapes(arbiter, a, b);
        Collectable collectable = (Collectable) a.data();
        ((Boat) Globals.boatsOnScreen.get(0)).colissionWith(collectable);
        return 0;
    }

    /**
     * Weapons pass through the boat.
     */
    public static int collisionWeaponBoatSeeBegin(cpArbiter arbiter, cpSpace space, Object data) {
        return 0;
    }

    /**
     * Simulation time that step has not spent yet. It is static, so a leftover fraction carries
     * over into the next GameScene instance.
     */
    static float stepAccumulator;

    // syncs each physics shape's body with its actor; looked up by name by the space hash
    public static void eachShape(long ptr, Object data) {
        cpShape shape;
        if (!Globals.shapeByHandle.containsKey(ptr)) {
            shape = new cpShape(ptr);
            Globals.shapeByHandle.put(ptr, shape);
        } else {
            shape = (cpShape) Globals.shapeByHandle.get(ptr);
        }
        // Sensor shapes are skipped, so only solid shapes move sprites.
        if (shape.sensor()) return;
        Actor sprite = (Actor) shape.data();
        if (sprite != null) {
            cpBody body = shape.body();
            // Writes the body position into the static scratch point tmpPoint before it is applied
            // to the sprite.
            body.p(tmpPoint);
            sprite.setPosition(tmpPoint);
            // Chipmunk angles are radians counterclockwise, while cocos2d node rotation is degrees
            // clockwise, hence the negation: a body angle of π/2 gives a node rotation of -90.
            sprite.setNodeRotation((float) Math.toDegrees(-body.a()));
            sprite.move();
        }
    }

    /**
     * Loaded once in init and reused: makeQuestlog detaches it, rebuilds its children and adds it
     * again, and resumeIngame hides it and drops those children.
     */
    CCSprite questlogSprite;
    
    /**
     * Seconds of unpaused play since init. update restarts it past 1,000,000 and uses its whole
     * seconds to time spawning and the achievement window.
     */
    public float elapsedTime;
    /**
     * Counts toward the next random ambience sound, which plays once it passes 5 seconds.
     */
    public float ambienceTimer;
    /**
     * Advances only on levels whose weatherEffect is 2, and restarts from 0 after each bolt.
     */
    public float boltTimer;

    /**
     * Non-null while the pause overlay exists. pauseIngame creates one only when this is null, and
     * resumeIngame removes it and clears the field.
     */
    CCLayerColor pauseOverlay;
    /**
     * Dimming layer behind the modal text box; showBox builds a new one on each call and hideBox
     * fades it out.
     */
    CCLayerColor boxOverlay;
    /**
     * The current lightning flash layer; hideBolt removes it from the scene and sets this to null.
     */
    CCLayerColor boltLayer;
    /**
     * Pause menu built by pauseIngame; openOptionsMenu removes it before showing the options list.
     */
    CCMenu pauseMenu;
    /**
     * Holds the invisible full-screen item that closes the questlog.
     */
    CCMenu resumeMenu;
    CCMenu optionsMenu;
    /**
     * Invisible full-screen item over the text box that calls the box's selector; hideBox hides it
     * again.
     */
    CCMenu boxMenu;

    /**
     * Keyboard selection marker. It is created only when Config.cheatsEnabled is set, and points
     * into the pause or options menu.
     */
    Cursor cursor;
    /**
     * Seconds left, starting from 5, between the end of the day (Globals.isNewSession set) and the
     * switch to the sell scene.
     */
    public float sellCountdown;
    public CCSprite tutArrowLeft;
    public CCSprite tutArrowRight;

    /**
     * Set by init when the guided setup runs.
     */
    public boolean tutorialMode;
    /**
     * update handles a finished guided stage only when both tutorialWaiting and startedInTutorial
     * are true. Every start method sets tutorialWaiting back to false, so a stage must be
     * completed again before it counts.
     */
    public boolean tutorialWaiting;
    public boolean startedInTutorial;
    public boolean boxShowing;
    /**
     * Reset to 0 when the bird, throw and collect stages start.
     */
    public int tutorialCounter;
    /**
     * -1 before the first stage and while a text box waits between stages; otherwise 0 move, 1
     * birds, 2 throw, 3 collect, 4 weapon select, 5 clock, 6 finished. Values of 4 and above also
     * let the clock and card menu work in guided mode during pause, resume and hideBox.
     */
    public int tutorialStage;
    /**
     * Set once the clock starts blinking red, so the repeating tint action is added only once.
     */
    public boolean tintApplied;
    /**
     * True while the start hint popups run; disableAppStartTutorial clears it.
     */
    public boolean appStartTutorialActive;
    /**
     * Display time passed to the end-of-day popup.
     */
    public float endDelay;

    /**
     * Target and method name run by the confirm keys in ccKeyUp. An empty selector means nothing
     * is pending, and ccKeyUp clears the selector before running it so one press fires it once.
     * showBox fills these only when Config.cheatsEnabled is set, and makeQuestlog likewise sets
     * them to resumeIngame.
     */
    Object callbackTarget=null;
    String callbackSelector = "";

    /**
     * Modal box used by showBox; init builds it with a full-colour texture and keeps it hidden
     * while no box is open.
     */
    public TextBox textBox;
    /**
     * Status popups reached only through the showKillingSpree, showTimeKillingSpree, showPopup and
     * showEnd wrappers; onEnter creates and places them.
     */
    private Popup killingSpreePopup;
    private Popup timeKillingSpreePopup;
    private QuestPopup questPopup;
    private QuestPopup endPopup;

    /**
     * tutorialPopupLeft and tutorialPopupRight are created in init and the others in onEnter. All
     * of them exist before showAppStartTutorial can run from the end of onEnter.
     */
    public Popup tutorialPopup;
    public Popup tutorialPopupLeft;
    public Popup tutorialPopupRight;
    public Popup tutorialPopupMid;
    public Popup tutorialPopupThird;
    public Popup startPopup;
    public Popup startPopupB;

    /**
     * Adds the popups at z 27 to 29, above the HUD, and then decides what greets the player. With
     * Globals.tutorialLevelDone set and no stage begun yet (init leaves tutorialStage at -1), it
     * shows the guided tutorial box. Otherwise it shows the questlog when this location has
     * unfinished missions, or the start hints when Globals.gameReady is set.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        killingSpreePopup = Popup.spawn();
        // The two spree popups sit at half and a quarter of getScreenH2, and the quest popup at
        // 1.5 times it; all are centred horizontally.
        killingSpreePopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() / 2);
        killingSpreePopup.setOpacity(95);
        addChild(killingSpreePopup, 27);

        timeKillingSpreePopup = Popup.spawn();
        timeKillingSpreePopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() / 4);
        timeKillingSpreePopup.setOpacity(95);
        addChild(timeKillingSpreePopup, 27);

        questPopup = QuestPopup.spawn(true);
        questPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() * 1.5f);
        addChild(questPopup, 28);

        endPopup = QuestPopup.spawn(false);
        endPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        addChild(endPopup, 28);

        tutorialPopup = Popup.spawn();
        PopupTween.tween(1.5f, tutorialPopup, Globals.getScreenW2());
        addChild(tutorialPopup, 29);

        tutorialPopupMid = Popup.spawn();
        tutorialPopupMid.setPosition(Globals.getScreenW2() * 0.6f, Globals.getScreenH2());
        addChild(tutorialPopupMid, 29);

        tutorialPopupThird = Popup.spawn();
        PopupTween.tween(1.5f, tutorialPopupThird, Globals.getScreenW() * 0.7f);
        addChild(tutorialPopupThird, 29);


        startPopup = Popup.spawn();
        startPopupB = Popup.spawn();

        // Without an accelerometer, both start popups are tweened to separate spots. With one,
        // only startPopup is placed here, and startPopupB is left for showAppStartTutorial to
        // tween.
        if(!Globals.hasAccelerometer) {
            PopupTween.tween(0.5f, startPopup, Globals.getScreenW2() / 2);
            PopupTween.tween(0.5f, startPopupB, Globals.getScreenW() * 0.75f);
        }else {
            PopupTween.tween(0.5f, startPopup, Globals.getScreenW2() * 1.1f);
        }

        addChild(startPopup, 29);
        addChild(startPopupB, 29);

        // Counts one more start of play toward achievement 3; showAchievement runs only when
        // update returns true.
        if (Globals.achievements.update(3, 1))
            showAchievement(3);
        // The box's selector is startTutorial, or startTutorialKeys when Config.cheatsEnabled is
        // set, which shows one more box first. Either way, startTutorial makes the fish hidden
        // below visible again.
        if (Globals.tutorialLevelDone && tutorialStage == -1){
            if(!Config.cheatsEnabled)
                showBox(ResHandler.getString(2131755142), "", this, "startTutorial");
            else
                showBox(ResHandler.getString(2131755142), "", this, "startTutorialKeys");
            // hide fish until the tutorial starts
            for (CCNode sprite : (ArrayList<CCNode>) Globals.gameScene.panningLayer.children()) {
                if (sprite instanceof Fish) {
                    sprite.setVisible(false);
                    for (CCNode p : (ArrayList<CCNode>) sprite.children())
                        p.setVisible(false);
                }
            }
        } else if (!Globals.tutorialLevelDone && Globals.hasUnfinishedLevelMissions(Globals.currentLevel.locationId)) {
            makeQuestlog();
        } else if (!Globals.tutorialLevelDone && Globals.gameReady)
            showAppStartTutorial();
    }

    /**
     * Runs once the entry transition ends. It shows the ad, stores the music loop name in
     * Globals.saveName by location id (5 and 3 have their own; every other id uses the default),
     * and schedules fadeOutAndIn on the audio bundle every 0.1 s with pausing off.
     */
    @Override
    public void onEnterTransitionDidFinish() {
        super.onEnterTransitionDidFinish();
        showAdmobAd();
        int levelId = Globals.currentLevel.locationId;
        Globals.saveName = levelId == 5 ? "ingame_loop_horror" : levelId == 3 ? "ingame_loop_ocean" : "ingame_loop";
        // loopFadingUp is cleared before fadeOutAndIn is scheduled every 0.1 s.
        Globals.audioBundle.loopFadingUp = false;
        CCScheduler.sharedScheduler().scheduleSelector("fadeOutAndIn", Globals.audioBundle, 0.1f, false);
    }

    /**
     * Clears Globals.gameReady first, so resumeIngame, which checks it, does not replay the hints.
     * Config.cheatsEnabled picks button-image hints over plain text. In each branch, one popup
     * receives the name disableAppStartTutorial, the method that clears appStartTutorialActive.
     */
    public void showAppStartTutorial() {
        Globals.gameReady = false;
        appStartTutorialActive = true;
        if(Config.cheatsEnabled) {
            PopupTween.tween(1.5f, tutorialPopupThird, Globals.getScreenW() * 0.7f);
            tutorialPopupThird.showString(0.0f, ResHandler.getString(2131755150), 2, "", "psx_l.png", "psx_r.png");
            tutorialPopupMid.setPosition(Globals.getScreenW2() * 0.6f, Globals.getScreenH2());
            tutorialPopupMid.showString(2.0f, ResHandler.getString(2131755152), 3, "", "psx_analog_r.png", "");
            tutorialPopupRight.setPosition(Globals.getScreenW2() * 1.4f, Globals.getScreenH2());
            tutorialPopupRight.showString(5.5f, ResHandler.getString(2131755098), 3, "", "psx_square.png", "psx_x.png");
        } else{
            tutorialPopupThird.showString(ResHandler.getString(2131755149), 2);
            tutorialPopupMid.showString(1.5f, ResHandler.getString(2131755151), 2);
            tutorialPopupLeft.showString(3.5f, ResHandler.getString(2131755096), 0.5f);
            tutorialPopupRight.showString(4.0f, ResHandler.getString(2131755097), 2);
        }
        if(!Globals.hasAccelerometer) {
            if (Config.cheatsEnabled) {
                startPopup.setPosition(Globals.getScreenW2()/2, Globals.getScreenH() * 0.5f);
                startPopup.showString(7.0f, ResHandler.getString(2131755144), 4, "disableAppStartTutorial", "psx_analog_l.png", "psx_dpad.png");
            }else{
                startPopup.showString(5.5f, ResHandler.getString(2131755143),4);
                startPopupB.showString(5.5f, ResHandler.getString(2131755143), 4,"disableAppStartTutorial");
            }
        }else {
            if(Config.cheatsEnabled) {
                startPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH() * 0.7f);
                startPopup.showString(8.5f, ResHandler.getString(2131755144), 4, "", "psx_analog_l.png", "psx_dpad.png");
                tutorialPopupLeft.setPosition(Globals.getScreenW2(),Globals.getScreenH2());
                tutorialPopupLeft.showString(11.0f, ResHandler.getString(2131755096), 0.5f);
                PopupTween.tween(0.5f, startPopupB, Globals.getScreenW2());
                startPopupB.showString(11.5f, ResHandler.getString(2131755146), 4, "disableAppStartTutorial");
            } else {
                startPopup.showString(5.5f, ResHandler.getString(2131755146), 4, "disableAppStartTutorial");
            }
        }

    }

    /**
     * Factory used to enter play; init is called explicitly on the new scene before it is
     * returned.
     */
    public static CCScene scene() {
        GameScene scene = new GameScene();
        scene.init();

        return scene;
    }

    /**
     * Order matters here. Globals.gameScene is set before the HUD is reached through it, and both
     * layers exist before currentLevel.create. The physics space exists before any handler is
     * registered, and the HUD is built before the guided setup touches it through
     * Globals.gameScene.hud.
     */
    @Override
    public void init() {
        super.init();
        // The ad slot is active only in the free flavour when ads have not been removed;
        // openOptionsMenu later reads hasAd to decide whether to list the privacy item.
        Main.getInstance().setHasAd(ProductFlavorsManager.isFreeVersion() && !Globals.hasRemovedAds);
        boolean adRemoval = Globals.hasRemovedAds;
        float accelX = Globals.shakeX;


        boxShowing = false;
        tintApplied = false;

        callbackSelector = "";
        callbackTarget = this;

        // New list of time stamps, in elapsedTime seconds, that update trims for achievement 17.
        Globals.scheduledEvents = new ArrayList<Float>();

        Globals.sortCurrentWeapons();
        Globals.gameScene = this;

        Globals.isNewSession = false;
        elapsedTime = 0;
        ambienceTimer = 0;

        Globals.accelCounter = 0;

        // sellCountdown runs down only after the day ends; endDelay is how long the end popup
        // stays.
        sellCountdown = 5;
        endDelay = 4;

        panningLayer = new PanningLayer();
        panningLayer.init();
        panningLayer.setPosition(CGGeometry.CGPointMake(0, 0));


        gameLayer = new GameLayer();
        gameLayer.init();
        gameLayer.setPosition(CGGeometry.CGPointMake(0, 0));
        addChild(gameLayer, 3);

        Globals.currentLevel.create();
        addChild(panningLayer, 1);

        // Creates Globals.physicsSpace, which every registration below needs.
        Globals.initSpace();

        // Each registration names a static method of this class, and the first of the two types
        // becomes shape a in that callback. That is why the callbacks cast a to the non-weapon,
        // non-boat side. The compiler does not check these name strings, so renaming a callback
        // means updating them too.
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeFish, Actor.eColissionType.typeWeapon, GameScene.class, "collisionFishWeaponBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeDeadFish, Actor.eColissionType.typeWeapon, GameScene.class, "collisionDeadfishWeaponBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeFish, Actor.eColissionType.typeWeaponSeeing, GameScene.class, "collisionFishWeaponSeeBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeBird, Actor.eColissionType.typeWeapon, GameScene.class, "collisionBirdWeaponBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeBird, Actor.eColissionType.typeWeaponSeeing, GameScene.class, "collisionBirdWeaponSeeBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasure, Actor.eColissionType.typeWeapon, GameScene.class, "collisionTreasureWeaponBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasure, Actor.eColissionType.typeWeaponSeeing, GameScene.class, "collisionTreasureWeaponBegin", null, null, null, this);

        // Pairs that never interact physically: every begin callback in this group is
        // collisionDoNothing.
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeFish, Actor.eColissionType.typeDeadFish, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeFish, Actor.eColissionType.typeDeadBird, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeDeadBird, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeFish, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeWeapon, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeBird, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeTreasure, GameScene.class, "collisionDoNothing", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeDeadFish, GameScene.class, "collisionDoNothing", null, null, null, this);

        // Weapons, live fish, birds and dead fish all pass through the boat's solid shape; of the
        // types registered here, only broken treasure gets a real callback against it.
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeWeapon, Actor.eColissionType.typeBoat, GameScene.class, "collisionWeaponBoatSeeBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeFish, Actor.eColissionType.typeBoat, GameScene.class, "collisionFishBoatSeeBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeBird, Actor.eColissionType.typeBoat, GameScene.class, "collisionBirdBoatSeeBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeDeadFish, Actor.eColissionType.typeBoat, GameScene.class, "collisionDoNothing", null, null, null, this);

        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeBoat, GameScene.class, "collisionTreasureBrokenBoatBegin", null, null, null, this);

        // The boat's seeing shape collects dead fish and broken treasure, and both callbacks hand
        // the item to the first boat.
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeDeadFish, Actor.eColissionType.typeBoatSeeing, GameScene.class, "collisionDeadfishBoatSeeBegin", null, null, null, this);
        cpSpace.cpSpaceAddCollisionHandler(Globals.physicsSpace, Actor.eColissionType.typeTreasureBroken, Actor.eColissionType.typeBoatSeeing, GameScene.class, "collisionTreasureBrokenBoatBegin", null, null, null, this);

        hud = new HudLayer();
        hud.init();
        hud.setPosition(CGGeometry.CGPointMake(0, 0));

        // With Globals.tutorialLevelDone set, the HUD starts hidden and stays hidden until
        // startTutorialSelect shows it at stage 4.
        if (Globals.tutorialLevelDone){
            hud.setVisible(false);
            if(Config.cheatsEnabled) {
                hud.triangleButton.setVisible(false);
                hud.startButton.setVisible(false);
            }
        }
        Globals.currentLevel.fillwithBirdsFishes();

        // Created here rather than in onEnter, at the centre and at 1.4 times the half width.
        tutorialPopupLeft = Popup.spawn();
        tutorialPopupRight = Popup.spawn();

        tutorialPopupLeft.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        tutorialPopupRight.setPosition(Globals.getScreenW2() * 1.4f, Globals.getScreenH2());

        addChild(tutorialPopupLeft, 29);
        addChild(tutorialPopupRight, 29);
        // textBox and questlog are loaded as RGBA8888. Afterwards the default goes back to
        // RGBA4444 when Config.debugEnabled is set, so these two images keep full colour
        // depth.
        CCTexture2D.Texture2DPixelFormat defaultFormat = CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888;
        CCTexture2D.setDefaultAlphaPixelFormat(defaultFormat);
        textBox = new TextBox();
        textBox.init();
        textBox.setPanel("images/ui/textbox.png");
        questlogSprite = CCSprite.spriteWithFile("images/ui/questlog.png");
        CCTexture2D.setDefaultAlphaPixelFormat(Config.debugEnabled
                ? CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444 : defaultFormat);

        textBox.setVisible(false);
        textBox.setPosition(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
        // Header sits at the top edge of the panel, and the body 30 points below its centre.
        textBox.setHeaderPosition(0, textBox.contentSize().height / 2);
        textBox.setBodyPosition(0, -30);
        textBox.setBorderMargin(55);
        textBox.setFontSizeHeader(24);
        textBox.setFontSizeBody(18);
        addChild(textBox, 50);

        // Has the scheduler call update every frame with priority 1.
        this.scheduleUpdateWithPriority(1);

        // Guided setup. The weapon hand is replaced by the ninth configured weapon with 99 uses,
        // the card and clock buttons are disabled, the clock is paused, and 30 fish of the first
        // configured kind are spawned.
        if (Globals.tutorialLevelDone) {
            tutorialMode = true;
            tutorialStage = -1;
            tutorialWaiting = false;
            startedInTutorial = false;

            Globals.currentWeapons.clear();
            // Reaches the HUD through Globals.gameScene, which works because that field was set to
            // this scene earlier in init.
            Globals.gameScene.hud.cardButton.setIsEnabled(false);
            Globals.gameScene.hud.clockButton.setIsEnabled(false);
            Globals.gameScene.hud.pauseClock();
            Weapon weapon = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(8);
            Globals.currentWeapons.put(weapon, 99);
            ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon = weapon;
            ((Boat) Globals.boatsOnScreen.get(0)).redFistman.pendingWeapon = weapon;
            ((Boat) Globals.boatsOnScreen.get(0)).redFistman.selectIdleAnimation();
            Globals.gameScene.hud.updateCardhand(weapon.type);
            Fish readyFish = (Fish) FishConfig.sharedInstance().getAllFishes().get(0);
            for(int i = 0; i < 30; i++)
                Fish.spawn(readyFish.fishType);
        }

        // Added last, at z 10, after all the setup that uses it.
        addChild(hud, 10);
    }

    /**
     * Called from hideBox. Only the overlay's children are removed here; hideBox fades out the
     * overlay itself.
     */
    public void hideBoxFinished() {
        textBox.setVisible(false);
        boxOverlay.removeAllChildrenWithCleanup(true);
    }

    /**
     * Thin wrappers that route a message to its popup; the overloads with a header pass it through
     * unchanged.
     */
    public void showKillingSpree(String Text, float Duration) {
        killingSpreePopup.showString(Text, Duration);
    }

    public void showKillingSpree(String Header, String Body, float Duration) {
        killingSpreePopup.showString(Header,Body,Duration);
    }

    public void showTimeKillingSpree(String Text, float Duration) {
        timeKillingSpreePopup.showString(Text, Duration);
    }

    public void showPopup(String Text, float Duration) {
        questPopup.showString(Text, Duration);
    }

    public void showEnd(String Text, float Duration) {
        endPopup.showString(Text, Duration);
    }

    public void showPopup(String Text, String Header, float Duration) {
        questPopup.showString(Text, Header, Duration);
    }

    public void showTutorial(String Text, float Duration) {
        tutorialPopup.showString(Text, Duration);
    }

    /**
     * Lets other classes put sprites into the scrolling world at a chosen z order.
     */
    public void addChildToPanningLayer(CCSprite node, int zOrder){
        panningLayer.addChild(node, zOrder);
    }

    /**
     * Extra step used with Config.cheatsEnabled: replaces the first box with a second one whose
     * tap starts the tutorial.
     */
    public void startTutorialKeys(){
        hideBox();
        showBox(ResHandler.getString(2131755565), "", this, "startTutorial");
    }

    /**
     * Undoes the hiding done in onEnter, except that HpBar children stay hidden. It then shows the
     * movement hints and creates both arrows before handing over to stage 0 through
     * startTutorialMove.
     */
    public void startTutorial() {
        for (CCNode sprite : (ArrayList<CCNode>) Globals.gameScene.panningLayer.children()){
            if (sprite instanceof Fish) {
                sprite.setVisible(true);
                for (CCNode p : (ArrayList<CCNode>) sprite.children())
                    if (!(p instanceof HpBar))
                        p.setVisible(true);
            }
        }
        tutorialPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        PopupTween.tween(0.75f, tutorialPopupLeft, Globals.getScreenW2());
        PopupTween.tween(0.5f, tutorialPopupRight, Globals.getScreenW2());
        if(!Globals.hasAccelerometer) {
            if (!Config.cheatsEnabled)
                showTutorial(ResHandler.getString(2131755143), 4);
            else
                tutorialPopup.showString(0.0f,ResHandler.getString(2131755144), 4, "", "psx_analog_l.png", "psx_dpad.png");
        }else{
            if (!Config.cheatsEnabled) {
                tutorialPopupLeft.showString(ResHandler.getString(2131755143),3);
                tutorialPopupRight.showString(1.5f, ResHandler.getString(2131755096), 1);
                tutorialPopup.showString(2.0f, ResHandler.getString(2131755146), 3);
            }else {
                tutorialPopupLeft.showString(0.0f,ResHandler.getString(2131755144), 4, "", "psx_analog_l.png", "psx_dpad.png");
                tutorialPopupRight.showString(4.0f, ResHandler.getString(2131755096), 0.5f);
                tutorialPopup.showString(4.5f, ResHandler.getString(2131755146), 4);
            }
        }
        // Both arrows are anchored at their bottom centre. The right one sits at 80 percent of the
        // width, 60 points lower than the left one, and is mirrored.
        tutArrowLeft = CCSprite.spriteWithSpriteFrameName("tut_arrow.png");
        tutArrowLeft.setAnchorPoint(0.5f, 0.0f);
        tutArrowLeft.setPosition(Globals.getScreenW() * 0.2f, Globals.getScreenH2());
        tutArrowRight = CCSprite.spriteWithSpriteFrameName("tut_arrow.png");
        tutArrowRight.setAnchorPoint(0.5f, 0.0f);
        tutArrowRight.setPosition(Globals.getScreenW() * 0.8f, Globals.getScreenH2() - 60);
        tutArrowRight.setFlipX(true);

        addChild(tutArrowLeft, 30);
        addChild(tutArrowRight, 30);

        startTutorialMove();
    }

    /**
     * Stage 4, reached from the stage 3 case in update. It grants four weapons with fixed counts,
     * shows the HUD with only the card button active, and points the bobbing arrow at the card
     * button, 100 points above it scaled by aspectScaleY.
     */
    public void startTutorialSelect() {
        tutorialWaiting = false;
        startedInTutorial = true;
        Globals.currentWeapons.clear();
        Globals.currentWeapons.put((Weapon) WeaponUtil.getWeapon(1), 25);
        Globals.currentWeapons.put((Weapon) WeaponUtil.getWeapon(2), 10);
        Globals.currentWeapons.put((Weapon) WeaponUtil.getWeapon(0), 50);
        Globals.currentWeapons.put((Weapon) WeaponUtil.getWeapon(8), 50);

        Globals.gameScene.hud.showWeapons();
        Globals.gameScene.hud.showWeapons();
        Globals.gameScene.hud.cardsOpen =false;
        Globals.gameScene.hud.updateCardhand();
        tutorialStage = 4;
        Globals.gameScene.hud.setVisible(true);
        Globals.gameScene.hud.cardButton.setVisible(true);
        Globals.gameScene.hud.cardButton.setIsEnabled(true);
        Globals.gameScene.hud.clockButton.setVisible(false);
        Globals.gameScene.hud.clockButton.setIsEnabled(false);
        tutArrowLeft.setVisible(true);
        tutArrowLeft.setPosition(Globals.gameScene.hud.cardButton.position.x - Globals.gameScene.hud.cardButton.contentSize().width / 2, Globals.gameScene.hud.cardButton.position.y + 100 * ResHandler.aspectScaleY);
        // CCMoveTo.actionWithDuration is given CCMoveBy.class, so the action built is a relative
        // move: up 25 over 0.25 s, then down 25, repeated with no net drift.
        tutArrowLeft.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, 25)),
                CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, -25)), null)));
    }

    /**
     * Stage 2, started from tutDynamiteWeapon. It gives redFistman weapon 1 with 99 uses,
     * refreshes the card hand, closes the box, and places the left arrow at 70 percent of the
     * screen height.
     */
    public void startTutorialThrow() {
        tutorialCounter = 0;
        tutorialStage = 2;
        tutorialWaiting = false;
        startedInTutorial = true;
        Weapon weapon = (Weapon) WeaponUtil.getWeapon(1);
        Globals.currentWeapons.put(weapon, 99);
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon = weapon;
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.pendingWeapon = weapon;
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.selectIdleAnimation();
        Globals.gameScene.hud.updateCardhand(weapon.type);
        Globals.gameScene.hud.showWeapons();
        Globals.gameScene.hud.showWeapons();
        Globals.gameScene.hud.cardsOpen =false;
        Globals.gameScene.hud.updateCardhand();
        hideBox();
        tutArrowLeft.setVisible(true);
        tutArrowRight.setVisible(false);
        tutArrowLeft.setPosition(Globals.getScreenW2(), Globals.getScreenH() * 0.7f);
        tutArrowLeft.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, 25)),
                CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, -25)), null)));
    }

    /**
     * Stage 1, started from tutControlSettings. It hides both arrows and spawns 10 birds of the
     * first configured kind.
     */
    public void startTutorialBird() {
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.pendingWeapon = ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon;
        tutArrowLeft.setVisible(false);
        tutArrowRight.setVisible(false);
        tutorialStage = 1;
        tutorialWaiting = false;
        startedInTutorial = true;
        tutorialCounter = 0;
        // Clears the swinging motion and tilt that stage 0 may have left on the arrow.
        tutArrowLeft.stopAllActions();
        tutArrowLeft.setRotation(0);
        for(int i = 0; i < 10; i++)
        	Bird.spawn((Bird) BirdConfig.sharedInstance().getAllBirds().get(0));
        hideBox();
    }

    /**
     * Stage 3, entered straight from the stage 2 case in update without a box in between.
     */
    public void startTutorialCollect() {
        tutArrowLeft.setVisible(false);
        tutArrowLeft.stopAllActions();
        tutorialCounter = 0;
        tutorialStage = 3;
        tutorialWaiting = false;
        startedInTutorial = true;
    }

    /**
     * Stage 0. Without an accelerometer both arrows bob up and down. With one, each arrow also
     * swings: it moves 10 sideways and 60 vertically while rotating to 330 degrees, then back
     * while rotating to 30, with the two arrows moving in opposite vertical directions. CCRotateTo
     * is absolute, so the tilt stays between those two angles.
     */
    public void startTutorialMove() {
        tutorialStage = 0;
        tutorialWaiting = false;
        startedInTutorial = false;
        hideBox();
        if(!Globals.hasAccelerometer) {
            tutArrowLeft.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, 25)),
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, -25)), null)));
            tutArrowRight.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, 25)),
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, -25)), null)));
        }else{
            tutArrowLeft.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                    CCSpawn.actions(CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(10, -60)), CCRotateTo.actionWithDuration(CCRotateTo.class, 0.25f, 330)),
                    CCSpawn.actions(CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(-10, 60)), CCRotateTo.actionWithDuration(CCRotateTo.class, 0.25f, 30)),
                    null)));
            tutArrowRight.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                    CCSpawn.actions(CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(10, 60)), CCRotateTo.actionWithDuration(CCRotateTo.class, 0.25f, 330)),
                    CCSpawn.actions(CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(-10, -60)), CCRotateTo.actionWithDuration(CCRotateTo.class, 0.25f, 30)),
                    null)));
        }
    }

    /**
     * Stage 5. It enables the clock button and clears Globals.tutorialLevelDone, which switches
     * update onto the normal day branch with its clock and spawning. The arrow runs two actions at
     * once: a 5 s delay ending in startTutorialEnd, and arrowAction, which starts its endless
     * bobbing at once.
     */
    public void startTutorialTime(){
        tutArrowLeft.setVisible(false);
        tutArrowLeft.stopAllActions();
        Globals.gameScene.hud.clockButton.setIsEnabled(true);
        tutorialStage = 5;
        tutorialWaiting = false;
        startedInTutorial = true;
        hideBox();
        tutArrowLeft.setVisible(true);
        // Arrow placed a third of the button's width to the right of the clock button's position
        // and 75 points above it, scaled by aspectScaleY.
        tutArrowLeft.setPosition(Globals.gameScene.hud.clockButton.position.x + Globals.gameScene.hud.clockButton.contentSize().width / 3, Globals.gameScene.hud.clockButton.position.y + 75 * ResHandler.aspectScaleY);
        Globals.tutorialLevelDone = false;
        tutArrowLeft.runAction(CCSpawn.actions(
                CCSequence.actions(CCActionInterval.actionWithDuration(CCDelayTime.class, 5.0f),
                        CCCallFunc.actionWithTarget(CCCallFunc.class, this, "startTutorialEnd")),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "arrowAction")));
    }

    /**
     * Stage 6. It hides the arrow, opens the pause menu unless a pause is already up, and sets the
     * clock to hour 8 with a fresh hour.
     */
    public void startTutorialEnd(){
        tutorialStage = 6;
        tutArrowLeft.setVisible(false);
        if (!Globals.rewardPending)
            pauseIngame();
        Globals.gameHour = 8;
        Globals.hourTime = 0;
    }

    /**
     * Replaces the pause menu with the options list. The resume item is blacked out and disabled
     * during stages 5 and 6 and while Globals.tutorialLevelDone is set, and the privacy item is
     * listed only while the ad slot is active.
     */
    public void openOptionsMenu() {
        if(Config.cheatsEnabled) {
            if (cursor != null)
                cursor.removeFromParentAndCleanup(true);
        }

        if (pauseMenu != null) {
            removeChild(pauseMenu, true);
            pauseMenu = null;
        }

        float screenW = Globals.getScreenW();

        CCTypes.ccColor3B white = CCTypes.ccc3(255, 255, 255);
        CCTypes.ccColor3B black = CCTypes.ccc3(0, 0, 0);

        CCSprite baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755197), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        baseSprite.setColor(white);
        CCMenuItemLabel item1 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "resumeIngame");
        if (tutorialStage == 6 || tutorialStage == 5 || Globals.tutorialLevelDone) {
            item1.setColor(CCTypes.ccc3(0, 0, 0));
            item1.setIsEnabled(false);
        }

        baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755275), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        baseSprite.setColor(white);
        CCMenuItemLabel item2 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "openSoundOptions");

        baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755272), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        baseSprite.setColor(white);
        CCMenuItemLabel acceleration = CCMenuItemLabel.itemWithLabel(baseSprite, this, "openAccelerometerOptions");

        baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755276), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        baseSprite.setColor(white);
        CCMenuItemLabel vibration = CCMenuItemLabel.itemWithLabel(baseSprite, this, "openVibrationOptions");

        baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755426), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        baseSprite.setColor(white);
        CCMenuItemLabel privacy = CCMenuItemLabel.itemWithLabel(baseSprite, this, "openPrivacyOptions");

        baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755266), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
        baseSprite.setColor(white);
        CCMenuItemLabel info = CCMenuItemLabel.itemWithLabel(baseSprite, this, "openInfoDialog");

        if(Main.getInstance().hasAd())
            optionsMenu = CCMenu.menuWithItems(new CCMenuItem[]{item1, item2, acceleration, privacy, info});
        else
            optionsMenu = CCMenu.menuWithItems(new CCMenuItem[]{item1, item2, acceleration, info});

        optionsMenu.alignItemsVertically();

        optionsMenu.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
        addChild(optionsMenu, 1000);

        if(Config.cheatsEnabled) {
            cursor = new Cursor();
            cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
            cursor.setOffset(-item1.contentSize().width / 6, 0);
            cursor.setMenu(optionsMenu);
            addChild(cursor, 1001);
        }

        // Slide-in: items enter from alternating sides. With a window 480 wide the offset is
        // (int)(480 / 4 + 50) = 170. Item 0 is placed 170 to the left and moved 170 right, and
        // item 1 the reverse, so items left at x = 0 by vertical alignment land back at 0 over 2 s
        // with an elastic ease.
        CGSize s = CCDirector.sharedDirector().winSize();
        CGPoint menuPosition = new CGPoint();
        int count = 0;
        for (CCNode item : (ArrayList<CCNode>) optionsMenu.children()) {
            menuPosition.set(item.position);
            int horizontalSpacing = (int) (s.width / 4 + 50);
            if(count%2 == 0)
                horizontalSpacing = -horizontalSpacing;
            item.setPosition(menuPosition.x+horizontalSpacing, menuPosition.y);
            item.runAction(CCEaseElastic.actionWithAction(CCEaseElasticOut.class,
                    CCMoveTo.actionWithDuration(CCMoveBy.class, 2f, CGPointExtension.ccp(menuPosition.x-horizontalSpacing, 0)), 0.35f));
            count++;
            if(Config.cheatsEnabled) {
                // The cursor goes where the selected item will land, not where it starts: adding
                // (x - offset) cancels the offset already applied to the item's position.
                if (item == optionsMenu.children().get(cursor.selectedIndex))
                    cursor.setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccp(menuPosition.x-horizontalSpacing, 0), CGPointExtension.ccpAdd(optionsMenu.position,
                            CGPointExtension.ccpAdd(item.position, CGPointExtension.ccp(item.contentSize().width / 4 + cursor.offsetX, cursor.offsetY)))));
            }
        }
    }

    /**
     * Does nothing when no options menu is open.
     */
    public void closeOptionsMenu() {
        if (optionsMenu != null) {
            removeChild(optionsMenu, true);
            optionsMenu = null;
        }
    }

    /**
     * Each options entry posts a dialog task through runOnUiThread, since Android views must be
     * created on the UI thread.
     */
    public void openSoundOptions() {
        Main.getInstance().runOnUiThread(new ShowDialog1Task(this));
    }

    public void openAccelerometerOptions() {
        Main.getInstance().runOnUiThread(new ShowDialog2Task(this));
    }

    public void openVibrationOptions() {
        Main.getInstance().runOnUiThread(new ShowDialog3Task(this));
    }

    public void openPrivacyOptions() {
        Main.getInstance().runOnUiThread(new GdprDialogTask(this));
    }

    public void openInfoDialog(){
        Main.getInstance().runOnUiThread(new InfoDialogTask(this));
    }

    /**
     * Back is ignored during the day-end countdown. At stage 6 it only steps from the options list
     * back to a new pause menu. Otherwise, while Globals.tutorialLevelDone is clear, it pauses a
     * running game, resumes a paused one, or returns from options to the pause menu; while that
     * flag is set it does nothing. Any pending keyboard confirm is dropped afterwards.
     */
    public void onBackKey() {
        if(Globals.isNewSession)
            return;

        if(tutorialStage == 6) {
            if (optionsMenu != null) {
                closeOptionsMenu();
                pauseIngame();
            }
        } else if (!Globals.tutorialLevelDone){
            if (!Globals.rewardPending){
                pauseIngame();
            } else if(!Globals.isNewSession) {
                if (optionsMenu == null) {
                    resumeIngame();
                } else {
                    closeOptionsMenu();
                    pauseIngame();
                }
            }
    	}
        callbackSelector = "";
    }

    /**
     * -1 matches no Configuration value, so the first update always sees a change.
     */
    private int lastKeyboardHidden = -1;
    private int lastNavigationHidden = -1;

    @Override
    public void update(float dt) {
        // Shows the keyboard cursor when a hardware keyboard or navigation becomes available, and
        // hides it when either is hidden. The stored values change only when one of the three
        // cases matches, so a change to any other value is examined again next frame.
        if(Config.cheatsEnabled) {
            if (cursor != null) {
                int kh = Main.getInstance().getResources().getConfiguration().hardKeyboardHidden;
                int nh = Main.getInstance().getResources().getConfiguration().navigationHidden;
                if (kh != lastKeyboardHidden || nh != lastNavigationHidden) {
                    if (kh != lastKeyboardHidden && kh == Configuration.KEYBOARDHIDDEN_NO) {
                        cursor.setVisible(true);
                        lastKeyboardHidden = kh;
                        lastNavigationHidden = nh;
                    } else if (nh != lastNavigationHidden && nh == Configuration.NAVIGATIONHIDDEN_NO) {
                        cursor.setVisible(true);
                        lastKeyboardHidden = kh;
                        lastNavigationHidden = nh;
                    } else if (kh != lastKeyboardHidden && kh == Configuration.KEYBOARDHIDDEN_YES
                            || nh != lastNavigationHidden && nh == Configuration.NAVIGATIONHIDDEN_YES) {
                        cursor.setVisible(false);
                        lastKeyboardHidden = kh;
                        lastNavigationHidden = nh;
                    }
                }
            }
        }
        // While a pause, the questlog or a text box is up, nothing below runs, physics included,
        // so the world stands still.
        if (!Globals.rewardPending && !boxShowing) {
            float partialTick = dt;

            // Every actor list is ticked in a fixed order before any timer below is checked.
            updateState(partialTick, Globals.fishesOnScreen);
            updateState(partialTick, Globals.boatsOnScreen);
            updateState(partialTick, Globals.birdsOnScreen);
            updateState(partialTick, Globals.weaponsOnScreen);
            updateState(partialTick, Globals.floatingItems);
            updateState(partialTick, Globals.effects);
            updateState(partialTick, Globals.particles);

            elapsedTime += partialTick;

            // Restarts at 0 past 1,000,000 s; at that size a float changes in steps of 0.0625 s,
            // coarser than one frame.
            if (elapsedTime > 1000000) {
                elapsedTime = 0;
            }
            // Once the day has ended, the countdown runs here. When it reaches 0 the scene is
            // replaced, and the return skips this frame's physics step; 5 s at 60 frames per
            // second is about 300 frames.
            if(Globals.isNewSession) {
                sellCountdown -=dt;
                if (sellCountdown<=0){
                    startSellScene();
                    return;
                }
            }

            // Until achievement 17 is earned, and once scheduledEvents holds at least its
            // threshold, entries older than 20 s are dropped from the front and the remaining
            // count is reported. Example: stamps 3, 15 and 30 at elapsedTime 36 lose 3 and 15 (33
            // and 21 s old) and report 1. After the achievement is earned, the list is simply
            // emptied.
            if (!Achievements.sharedInstance().isAchieved(17)) {
                if (Globals.scheduledEvents.size() >= (Integer) Achievements.sharedInstance().thresholds.get(17)) {
                    while (elapsedTime - (Float) Globals.scheduledEvents.get(0) > 20)
                        Globals.scheduledEvents.remove(0);
                    if (Globals.achievements.update(17, Globals.scheduledEvents.size()))
                        showAchievement(17);
                }
            } else {
                if (Globals.scheduledEvents.size() > 0)
                    Globals.scheduledEvents.clear();
            }

            ambienceTimer += partialTick;
            // The comparison is strictly greater than 5, so a sound plays a little over every 5 s
            // of play.
            if (ambienceTimer > 5) {
                ambienceTimer = 0;
                playRandomLevelAmbience();
            }

            // The limit is drawn again every frame as a whole number from 10 to 19. Past 10 s each
            // frame has a chance of a bolt, and past 19 s every draw passes.
            if(Globals.currentLevel.weatherEffect == 2) {
                boltTimer += partialTick;
                if (boltTimer >= Globals.random.nextInt(10) + 10) {
                    boltTimer = 0;
                    startBolt();
                }
            }

            // Normal day branch. It also runs from stage 5 onward, because startTutorialTime
            // clears Globals.tutorialLevelDone.
            if (!Globals.tutorialLevelDone) {
                Globals.hourTime += dt;

                // tint the clock red from 18:00 on
                if (Globals.gameHour >= 18 && !tintApplied) {
                    hud.clockButton.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                            CCTintTo.actionWithDuration(CCTintTo.class, 0.5f, 255, 0, 0),
                            CCTintTo.actionWithDuration(CCTintTo.class, 0.5f, 255, 255, 255))));
                    tintApplied = true;
                }

                // An hour passes after more than 25 s of play, so going from 8 to 20 takes 12
                // hours, a little over 300 s. Every even hour moves the first weather forecast to
                // a random spot.
                if (Globals.hourTime > 25) {
                    Globals.gameHour += 1;
                    Globals.hourTime = 0;

                    if (Globals.gameHour % 2 == 0)
                        ((Weather) Globals.weatherForecast.get(0)).setRandomLocation();

                    // From hour 20 the day ends. The clock pulses, the end popup shows for
                    // endDelay, the cards are hidden and disabled, and the clock pauses.
                    // Globals.isNewSession starts the sellCountdown above and makes key and back
                    // input ignored.
                    if (Globals.gameHour >= 20 && !Globals.tutorialLevelDone) {
                        hud.clockButton.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.05f, 1.1f),
                                CCScaleTo.actionWithDuration(CCScaleTo.class, 0.05f, 1.0f), null)));
                        Globals.audioBundle.playSound(2131689508);
                        Globals.gameScene.showEnd(ResHandler.getString(2131755118), Globals.gameScene.endDelay);
                        Globals.gameScene.hud.cardButton.setVisible(false);
                        Globals.gameScene.hud.cardButton.setIsEnabled(false);
                        if(Config.cheatsEnabled) {
                            Globals.gameScene.hud.startButton.setVisible(false);
                            Globals.gameScene.hud.triangleButton.setVisible(false);
                        }
                        Globals.dayEnded = true;
                        hud.pauseClock();
                        Globals.isNewSession = true;
                        if(Config.cheatsEnabled) {
                            Globals.gameScene.hud.startButton.setVisible(false);
                        }
                    }
                }

                // Spawning tests the truncated second of elapsedTime. The test therefore holds on
                // every frame during seconds 15, 30 and so on, and each such frame adds 1 to 3
                // birds; fish follow the same rule every 5 seconds.
                if ((int) elapsedTime > 0 && (int) elapsedTime % 15 == 0) {
                    int birdCount = Globals.random.nextInt(3) + 1;
                    for (int i = 0; i < birdCount; i++) {
                        Globals.currentLevel.spawnNewBird();
                    }
                }

                if ((int) elapsedTime > 0 && (int) elapsedTime % 5 == 0) {
                    int fishCount = Globals.random.nextInt(3) + 1;
                    for (int i = 0; i < fishCount; i++) {
                        Globals.currentLevel.spawnNewFish();
                    }
                }

            } else {
                // Guided branch: each case runs once after its stage is completed, sets
                // tutorialStage to -1 so it cannot repeat, and opens the next step. Stage 0 shows
                // a box that leads to tutControlSettings and stage 1; stage 1 shows a box that
                // leads to tutDynamiteWeapon and stage 2; stage 2 goes straight to 3, and 3
                // straight to 4; stage 4 shows a box that leads to startTutorialTime.
                if (tutorialWaiting && startedInTutorial) {
                    switch (tutorialStage) {
                        case 0: {
                            tutArrowLeft.setVisible(false);
                            tutArrowRight.setVisible(false);
                            showBox(ResHandler.getString(2131755145), "", this, "tutControlSettings");
                            tutorialWaiting = false;
                            startedInTutorial = false;
                            tutorialStage=-1;

                            break;
                        }
                        case 1: {
                            tutorialWaiting = false;
                            startedInTutorial = false;
                            tutorialStage = -1;
                            showBox(ResHandler.getString(2131755141), "", this, "tutDynamiteWeapon");

                            break;
                        }
                        case 2: {
                            tutorialWaiting = false;
                            startedInTutorial = false;
                            tutorialStage =-1;
                            PopupTween.tween(1.5f, tutorialPopup, Globals.getScreenW2());
                            tutorialPopup.showString(0.0f,ResHandler.getString(2131755140), 2, "", "", "");
                            startTutorialCollect();
                            break;
                        }
                        case 3: {
                            tutorialWaiting = false;
                            startedInTutorial = false;
                            tutorialStage = -1;
                            PopupTween.tween(1.5f, tutorialPopup, Globals.getScreenW2());
                            tutorialPopup.showString(0.0f,ResHandler.getString(2131755148), 2, "", "", "");
                            if(Config.cheatsEnabled)
                                hud.startButton.setVisible(true);
                            startTutorialSelect();
                            break;
                        }
                        case 4: {
                            tutorialWaiting = false;
                            startedInTutorial = false;
                            tutorialStage = -1;
                            tutorialPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2() * 1.5f);
                            showBox(ResHandler.getString(2131755153), "", this, "startTutorialTime");
                            hud.clockButton.setVisible(true);
                            if(Config.cheatsEnabled) {
                                hud.triangleButton.setVisible(true);
                            }
                            Globals.gameScene.hud.clockButton.setIsEnabled(false);
                            hud.resumeClock();
                            break;
                        }
                    }
                }
            }

            // Physics runs after all actor updates, so the sprite poses written by eachShape are
            // the last ones set this frame.
            step(dt);

        }
    }

    /**
     * Walks from the end, so removing an entry during its own update does not shift the entries
     * still to be visited. Every element must be an Actor.
     */
    public void updateState(float dt, ArrayList objects) {
        for (int i = objects.size()-1; i >= 0; i--) {
            ((Actor) objects.get(i)).updateState(dt);
        }
    }

    /**
     * Picks one of five consecutive sound ids from a base chosen by location (four for location
     * 5); locations 0 and 2 share a base, as do 3 and 4. Any other location leaves sfx at 0, which
     * is still passed to playSound.
     */
    public void playRandomLevelAmbience() {
        int sfx = 0;

        switch (Globals.currentLevel.locationId) {
            case 0:
                sfx = 2131689485 + Globals.random.nextInt(5);
            break;
            case 1:
                sfx = 2131689476 + Globals.random.nextInt(5);
            break;
            case 2:
                sfx = 2131689485 + Globals.random.nextInt(5);
                break;
            case 3:
                sfx = 2131689490 + Globals.random.nextInt(5);
            break;
            case 4:
                sfx = 2131689490 + Globals.random.nextInt(5);
            break;
            case 5:
                sfx = 2131689472 + Globals.random.nextInt(4);
            break;
        }

        Globals.audioBundle.playSound(sfx);
    }

    /**
     * A white layer, segmentHalfWidth wide and as tall as the screen, flickers: three 0.1 s
     * fade-ins alternate with fade-outs of 0.1, 0.1 and finally 0.3 s, 0.8 s in all. hideBolt then
     * removes it. The sound starts at once.
     */
    public void startBolt(){
        boltLayer = new CCLayerColor();
        boltLayer.initWithColor(new CCTypes.ccColor4B(255,255,255,0), Globals.segmentHalfWidth, Globals.getScreenH());
        boltLayer.setOpacity(255);
        boltLayer.setAnchorPoint(0.0f, 0.0f);
        boltLayer.setPosition(0, 0);

        Globals.gameScene.addChild(boltLayer, 99);

        boltLayer.runAction(CCSequence.actions(
                CCActionInterval.actionWithDuration(CCFadeIn.class, 0.1f),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 0.1f),
                CCActionInterval.actionWithDuration(CCFadeIn.class, 0.1f),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 0.1f),
                CCActionInterval.actionWithDuration(CCFadeIn.class, 0.1f),
                CCActionInterval.actionWithDuration(CCFadeOut.class, 0.3f),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideBolt"))
        );
        Globals.audioBundle.playSound(2131689522);
    }

    /**
     * Slower variant: the same layer fades in over 0.75 s, then bolt takes over.
     */
    public void startBoltWithRedneck(){
        boltLayer = new CCLayerColor();
        boltLayer.initWithColor(new CCTypes.ccColor4B(255,255,255,0), Globals.segmentHalfWidth, Globals.getScreenH());
        boltLayer.setOpacity(255);
        boltLayer.setAnchorPoint(0.0f, 0.0f);
        boltLayer.setPosition(0, 0);

        Globals.gameScene.addChild(boltLayer, 99);

        boltLayer.runAction(CCSequence.actions(
                CCActionInterval.actionWithDuration(CCFadeIn.class, 0.75f),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "bolt"))
        );
    }

    /**
     * After 0.75 s shock runs, and 2.5 s later hideBolt removes the layer, so the whole sequence
     * from startBoltWithRedneck lasts 4 s. The sound plays as this part begins.
     */
    public void bolt(){
        boltLayer.runAction(CCSequence.actions(
                CCActionInterval.actionWithDuration(CCDelayTime.class, 0.75f),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "shock"),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.5f),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideBolt"))
        );
        Globals.audioBundle.playSound(2131689522);
    }

    /**
     * Hides the flash, stops redFistman's actions and shows the red_flashed_00 frame, then plays a
     * sound and spawns an explosion at the screen centre.
     */
    public void shock() {
        boltLayer.setVisible(false);
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.stopAllActions();
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("red_flashed_00.png"));
        Globals.audioBundle.playSound(2131689509);
        Explosion.spawnAt(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2()));
    }

    /**
     * Must follow a bolt start, since boltLayer is dereferenced before it is set to null.
     */
    public void hideBolt(){
        boltLayer.removeFromParentAndCleanup(true);
        boltLayer=null;
    }

    /**
     * Alternative ending: the held weapon explodes in hand, loses one use, and redFistman returns
     * to idle before the flash is removed.
     */
    public void hideBoltWithRedneck() {
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon.explodeInHand();
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.currentWeapon.decreaseQuantity();
        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.selectIdleAnimation();
        hideBolt();
    }

    /**
     * Callback of the stage 0 box: shows the control hint (button images when Config.cheatsEnabled
     * is set) and starts stage 1.
     */
    public void tutControlSettings() {
        PopupTween.tween(1.5f, tutorialPopup, Globals.getScreenW2());
        if (!Config.cheatsEnabled)
            tutorialPopup.showString(0.0f, ResHandler.getString(2131755149), 2, "", "", "");
        else
            tutorialPopup.showString(0.0f, ResHandler.getString(2131755150), 2, "", "psx_l.png", "psx_r.png");
        startTutorialBird();
    }

    /**
     * Callback of the stage 1 box: lays out the weapon hints across three popups and starts stage
     * 2.
     */
    public void tutDynamiteWeapon() {
        if (!Config.cheatsEnabled) {
            tutorialPopup.setPosition(Globals.getScreenW2(), Globals.getScreenH2()*1.5f);
            showTutorial(ResHandler.getString(2131755151), 3);
            tutorialPopupMid.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
            tutorialPopupMid.showString(1.5f, ResHandler.getString(2131755096), 2);
            PopupTween.tween(0.5f, tutorialPopupThird, Globals.getScreenW2());
            tutorialPopupThird.showString(2.0f, ResHandler.getString(2131755097), 4);
        } else {
            PopupTween.tween(1.5f, tutorialPopup, Globals.getScreenW2());
            tutorialPopup.showString(0.0f,ResHandler.getString(2131755152), 3, "", "psx_analog_r.png", "");
            tutorialPopupMid.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
            tutorialPopupMid.showString(3.0f, ResHandler.getString(2131755096), 0.5f);
            PopupTween.tween(0.5f, tutorialPopupThird, Globals.getScreenW2());
            tutorialPopupThird.showString(3.5f, ResHandler.getString(2131755098), 4, "", "psx_square.png", "psx_x.png");
        }

        startTutorialThrow();
    }

    /**
     * Each popup moves to the right edge at a height equal to its own height times the number of
     * popups still pending, so popups that overlap in time stack up. The sprite is queued after
     * that height is computed, so the first one lands at 0. Example: two 40-high popups pending
     * put a third at 80. After the 1 s move and a 2 s wait, hideAchievement runs.
     */
    public void showAchievement(int index) {
        CCNode sprite = Achievements.createAchievmentPopup((CCSprite) CCNode.node(CCSprite.class), index);
        addChild(sprite, 100);
        sprite.runAction(CCSequence.actions(
                CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0f, CGPointExtension.ccp(Globals.getScreenW(), sprite.contentSize().height * Globals.pendingTasks.size())),
                CCActionInterval.actionWithDuration(CCDelayTime.class, 2.0f),
                CCCallFunc.actionWithTarget(CCCallFunc.class, this, "hideAchievement")
        ));
        Globals.pendingTasks.add(sprite);
    }

    /**
     * Takes the oldest queued popup. Every popup's sequence is the same 3 s long, so callbacks
     * arrive in queue order. The popup slides to 1.5 times its height below the bottom edge.
     */
    public void hideAchievement() {
        CCSprite sprite = (CCSprite) Globals.pendingTasks.get(0);
        sprite.runAction(CCMoveTo.actionWithDuration(CCMoveTo.class, 1.0f, CGPointExtension.ccp(Globals.getScreenW(), -sprite.contentSize().height * 1.5f)));
        Globals.pendingTasks.remove(sprite);
    }

    /**
     * Prepares the switch to selling. It restarts the clock, forgets pending popups, hides the ad,
     * and resumes a paused director along with card touches. It then drops the six map frames from
     * the frame cache and loads the sell atlas before replacing the scene.
     */
    public void startSellScene() {
        hud.resumeClock();
        Globals.pendingTasks.clear();
        hideAdmobAd();
        if (CCDirector.sharedDirector().isPaused()) {
            CCDirector.sharedDirector().resume();
            Globals.gameScene.hud.cardMenu.setIsTouchEnabled(true);
        }
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map_coast.png");
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map_horror.png");
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map_mountain.png");
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map_ocean.png");
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map_river.png");
        CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName("map_toxic.png");
        // The plist path is derived from the image path: images/map/sell.png becomes
        // images/map/sell.plist.
        CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile("images/map/sell.png".replace(".png", ".plist"), CCTextureCache.sharedTextureCache().addImage("images/map/sell.png"));

        CCDirector.sharedDirector().replaceScene(SellScene.scene());
    }

    public void startSellSceneAndEndDay() {
        Globals.dayEnded = true;
        startSellScene();
    }

    /**
     * Leaves for the menu. update is unscheduled and every touch delegate removed before the menu
     * images load and the scene is replaced.
     */
    public void startMainMenu() {
        hideAdmobAd();

        if (CCDirector.sharedDirector().isPaused()) {
            CCDirector.sharedDirector().resume();
            Globals.gameScene.hud.cardMenu.setIsTouchEnabled(true);
        }

        unscheduleUpdate();
        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
        ImagesLoader.loadMenuImages();
        CCDirector.sharedDirector().replaceScene(MenuScene.scene());
    }

    /**
     * Returns false during the day-end countdown so the key is not consumed, and true otherwise.
     * While play runs with the cards closed, left and right set Globals.steerInput to the first
     * boat's thrust and its negative; ccKeyUp sets it back to 0.
     */
    @Override
    public boolean ccKeyDown(KeyEvent event, int keyCode) {
        if(Globals.isNewSession)
            return false;

        if (!Globals.rewardPending) {
            if ((hud != null) && (hud.cardsOpen)) {
            } else if (!hud.cardsOpen) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        Globals.steerInput = ((Boat) Globals.boatsOnScreen.get(0)).thrust;
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        Globals.steerInput = -((Boat) Globals.boatsOnScreen.get(0)).thrust;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Handles three modes. While paused (Globals.rewardPending), keys drive the menu cursor. While
     * playing with the cards closed, they steer, fire and open the cards. With the cards open,
     * they move the HUD cursor over the cards. Back and Z call onBackKey in all three modes.
     */
    @Override
    public void ccKeyUp(KeyEvent event, int keyCode)
    {
        if(Globals.isNewSession)
            return;

        if (Globals.rewardPending) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackKey();
            } else {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (cursor != null) cursor.nextMenuElement();
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (cursor != null) cursor.prevMenuElement();
                        break;
                    }

                    case KeyEvent.KEYCODE_BUTTON_Z: {
                        onBackKey();
                        break;
                    }

                    // A pending callback takes precedence over the cursor. It is cleared before
                    // being queued through runAction, so a second press cannot fire it again.
                    case KeyEvent.KEYCODE_DPAD_CENTER: {
                        if (callbackSelector.equals("")) {
                            if (cursor != null) cursor.klickSelected();
                            break;
                        }
                        String selector = callbackSelector;
                        callbackSelector = "";
                        runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
                        break;
                    }
                    default:
                        break;
                }
            }
        }else if (hud == null || !hud.cardsOpen) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    Globals.steerInput = 0;
                    break;
                }
                // Center gives a pending callback priority. Otherwise a weapon that is not an air
                // weapon is thrown with ccp(screen width, 0), and an air weapon fires through
                // shootAtBirdAtomatic(2). X mirrors this, but throws with ccp(0, 0).
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if (!callbackSelector.equals("")) {
                        String selector = callbackSelector;
                        callbackSelector = "";
                        runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
                    } else {
                        if(!((Boat)(Globals.boatsOnScreen.get(0))).redFistman.currentWeapon.isAirShoot()) {
                            gameLayer.throwWeapon(CGPointExtension.ccp(Globals.getScreenW(), 0));
                        } else{
                            ((Boat)(Globals.boatsOnScreen.get(0))).redFistman.shootAtBirdAtomatic(2);
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_BUTTON_X: {
                    if (!callbackSelector.equals("")) {
                        String selector = callbackSelector;
                        callbackSelector = "";
                        runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
                    } else {
                        if(((Boat)(Globals.boatsOnScreen.get(0))).redFistman.currentWeapon.isAirShoot()) {
                            ((Boat)(Globals.boatsOnScreen.get(0))).redFistman.shootAtBirdAtomatic(2);
                        } else{
                            gameLayer.throwWeapon(CGPointExtension.ccp(0, 0));
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_BACK: {
                    onBackKey();
                    break;
                }
                // Start acts as back only while the clock button is shown and enabled.
                case KeyEvent.KEYCODE_BUTTON_START: {
                    if (hud.clockButton.visible() && hud.clockButton.isEnabled())
                        onBackKey();
                    break;
                }
                case KeyEvent.KEYCODE_BUTTON_Y: {
                    hud.showWeapons();
                    break;
                }
                case KeyEvent.KEYCODE_BUTTON_Z: {
                    onBackKey();
                    break;
                }
                // L1 and R1 call shootAtBirdAtomatic with 0 and 1 regardless of the current
                // weapon.
                case KeyEvent.KEYCODE_BUTTON_L1: {
                    ((Boat)(Globals.boatsOnScreen.get(0))).redFistman.shootAtBirdAtomatic(0);
                    break;
                }
                case KeyEvent.KEYCODE_BUTTON_R1: {
                    ((Boat)(Globals.boatsOnScreen.get(0))).redFistman.shootAtBirdAtomatic(1);
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: {
                    onBackKey();
                    break;
                }
                case KeyEvent.KEYCODE_BUTTON_Y: {
                    if (hud != null && hud.visible()) {
                        if (!hud.isTouchEnabled())
                            hud.showWeapons();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_BUTTON_Z: {
                    onBackKey();
                    break;
                }
                // Steps the HUD cursor until it rests on a child that is in hud.cards, skipping
                // other menu items. Left steps with nextMenuElement and right with
                // prevMenuElement.
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (hud.cursor == null)
                        break;
                    while (true) {
                        hud.cursor.nextMenuElement();
                        if (hud.cards.contains(hud.cursor.getMenu().children().get(hud.cursor.selectedIndex)))
                            break;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (hud.cursor == null)
                        break;
                    while (true) {
                        hud.cursor.prevMenuElement();
                        if (hud.cards.contains(hud.cursor.getMenu().children().get(hud.cursor.selectedIndex)))
                            break;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    if (hud.cursor == null)
                        break;
                    if (!callbackSelector.equals("")) {
                        String selector = callbackSelector;
                        callbackSelector = "";
                        runAction(CCCallFunc.actionWithTarget(CCCallFunc.class, callbackTarget, selector));
                    } else {
                        hud.cursor.klickSelected();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Pauses scheduling and actions for actors, plants, waves and explosions that sit directly on
     * the world layer, and for their direct children; deeper descendants are not touched.
     */
    public void pauseAllActors() {
        for (CCNode sprite : (ArrayList<CCNode>) Globals.gameScene.panningLayer.children()){

            if (sprite instanceof Actor || sprite instanceof Plant || sprite instanceof Wave || sprite instanceof Explosion){
                sprite.pauseSchedulerAndActions();

                for (CCNode p : (ArrayList<CCNode>) sprite.children()){
                    p.pauseSchedulerAndActions();
                }
            }
        }
    }

    /**
     * Same as pauseAllActors but also hides the HUD. pauseIngame runs it when the overlay fade
     * ends, which also catches actors added during that second.
     */
    public void pauseAll() {
        for (CCNode sprite : (ArrayList<CCNode>) Globals.gameScene.panningLayer.children()){

            if (sprite instanceof Actor || sprite instanceof Plant || sprite instanceof Wave || sprite instanceof Explosion){
                sprite.pauseSchedulerAndActions();

                for (CCNode p : (ArrayList<CCNode>) sprite.children()){
                    p.pauseSchedulerAndActions();
                }
            }
        }
        hud.setVisible(false);
    }

    /**
     * Counterpart of pauseAllActors over the same node types and depth.
     */
    public void resumeAllActors() {
        for (CCNode sprite : (ArrayList<CCNode>) Globals.gameScene.panningLayer.children()){
            if (sprite instanceof Actor || sprite instanceof Plant || sprite instanceof Wave || sprite instanceof Explosion) {
                sprite.resumeSchedulerAndActions();

                for (CCNode p : (ArrayList<CCNode>) sprite.children())
                    p.resumeSchedulerAndActions();
            }
        }
    }

    /**
     * Freezes play, since update stops while Globals.rewardPending is set. The clock and card
     * touches pause unless Globals.tutorialLevelDone is set with a stage below 4. The overlay,
     * tagged 555, is built only once and fades to 200 over 1 s. The menu is built only while
     * Globals.tutorialLevelDone is clear; otherwise stage 5 ends the tutorial instead.
     */
    public void pauseIngame() {
        pauseAllActors();

        if(!Globals.tutorialLevelDone || tutorialStage >= 4) {
            hud.pauseClock();
            Globals.gameScene.hud.cardMenu.setIsTouchEnabled(false);
        }


        Globals.rewardPending = true;

        if (tutorialStage == 5)
            tutArrowLeft.setVisible(false);

        float screenW = Globals.getScreenW();

        if (pauseOverlay == null) {
            pauseOverlay = CCLayerColor.layerWithColor(CCLayerColor.class, Globals.shadowColor);
            pauseOverlay.runAction(CCSequence.actions(
                    CCFadeTo.actionWithDuration(CCFadeTo.class, 1.0f, 200),
                    CCCallFunc.actionWithTarget(CCCallFunc.class, this, "pauseAll"),
                    null
                    ));
            addChild(pauseOverlay, 99, 555);
        }
        // build the pause menu
        if (!Globals.tutorialLevelDone) {
            CCTypes.ccColor3B white = CCTypes.ccc3(255, 255, 255);
            CCTypes.ccColor3B black = CCTypes.ccc3(0, 0, 0);

            CCSprite baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755197), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
            baseSprite.setColor(white);
            CCMenuItemLabel item1 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "resumeIngame");
            if(tutorialStage==6 || tutorialStage == 5 || Globals.tutorialLevelDone){
                item1.setColor(CCTypes.ccc3(0,0,0));
                item1.setIsEnabled(false);
            }

            baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755267), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
            baseSprite.setColor(white);
            CCMenuItemLabel item2 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "makeQuestlog");
            if(!Globals.hasUnfinishedLevelMissions(Globals.currentLevel.locationId)) {
                item2.setColor(CCTypes.ccc3(0,0,0));
                item2.setIsEnabled(false);
            }
            baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755196), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
            baseSprite.setColor(white);
            CCMenuItemLabel item3 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "startMainMenu");
            if (Globals.tutorialLevelDone) {
                item3.setIsEnabled(false);
            }
            baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755194), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
            baseSprite.setColor(white);
            CCMenuItemLabel item4 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "startSellSceneAndEndDay");
            // Ending the day early needs Globals.canEndDay and is blocked during stages 5 and 6; a
            // disabled item is darkened through its label.
            if (!Globals.canEndDay() || tutorialStage==6 || tutorialStage == 5 || Globals.tutorialLevelDone) {
                baseSprite.setColor(CCTypes.ccc3(0,0,0));

                item4.setIsEnabled(false);
            }
            baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755195), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
            baseSprite.setColor(CCTypes.ccc3(255, 255, 255));
            CCMenuItemLabel item5 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "startSellScene");
            if (Globals.tutorialLevelDone)
                item5.setIsEnabled(false);

            baseSprite = CCLabel.labelWithString(ResHandler.getString(2131755271), screenW, Paint.Align.CENTER, Globals.activeTypeface, 24, true, black);
            baseSprite.setColor(white);
            CCMenuItemLabel item6 = CCMenuItemLabel.itemWithLabel(baseSprite, this, "openOptionsMenu");

            // Items appear as resume, questlog, options, end day, sell.
            pauseMenu = CCMenu.menuWithItems(new CCMenuItem[]{item1, item2, item6, item4, item5});

            pauseMenu.alignItemsVertically();

            pauseMenu.setPosition(Globals.getScreenW2(), Globals.getScreenH2());
            addChild(pauseMenu, 1000);

            if (Config.cheatsEnabled) {
                cursor = new Cursor();
                cursor = Cursor.spriteWithSpriteFrameName("cursor.png");
                cursor.setOffset(-item1.contentSize().width / 6, 0);
                cursor.setMenu(pauseMenu);
                addChild(cursor, 1001);
            }

            // Same alternating slide-in and cursor placement as in openOptionsMenu.
            CGSize s = CCDirector.sharedDirector().winSize();
            CGPoint menuPosition = new CGPoint();
            int count = 0;
            for (CCNode item : (ArrayList<CCNode>) pauseMenu.children()) {
                menuPosition.set(item.position);
                int horizontalSpacing = (int) (s.width / 4 + 50);
                if (count % 2 == 0)
                    horizontalSpacing = -horizontalSpacing;
                item.setPosition(menuPosition.x + horizontalSpacing, menuPosition.y);
                item.runAction(CCEaseElastic.actionWithAction(CCEaseElasticOut.class,
                        CCMoveTo.actionWithDuration(CCMoveBy.class, 2f, CGPointExtension.ccp(menuPosition.x - horizontalSpacing, 0)), 0.35f));
                count++;
                if (Config.cheatsEnabled) {
                    if (item == pauseMenu.children().get(cursor.selectedIndex))
                        cursor.setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccp(menuPosition.x - horizontalSpacing, 0), CGPointExtension.ccpAdd(pauseMenu.position,
                                CGPointExtension.ccpAdd(item.position, CGPointExtension.ccp(item.contentSize().width / 4 + cursor.offsetX, cursor.offsetY)))));
                }
            }
        } else if (tutorialStage == 5) {
            startTutorialEnd();
            tutArrowLeft.stopAllActions();
        }
    }

    /**
     * Undoes both pauseIngame and the questlog. It resumes actors and removes the keyboard cursor.
     * It restarts the clock, HUD and card touches unless Globals.tutorialLevelDone is set with a
     * stage below 4. It then removes the overlay and both menus, clears Globals.rewardPending, and
     * resets the questlog sprite to hidden and empty.
     */
    public void resumeIngame() {
        resumeAllActors();
        if(Config.cheatsEnabled) {
            if (cursor != null)
                cursor.removeFromParentAndCleanup(true);
        }

        // Replays the start hints only when Globals.tutorialLevelDone is clear, the stage is not 5
        // and Globals.gameReady is set; showAppStartTutorial clears that flag, so this happens
        // once per setting.
        if (!Globals.tutorialLevelDone && (tutorialStage != 5) && Globals.gameReady)
            showAppStartTutorial();
        if(!Globals.tutorialLevelDone || tutorialStage >=4) {
            hud.resumeClock();
            hud.setVisible(true);
            Globals.gameScene.panningLayer.resumeSchedulerAndActions();
            Globals.gameScene.hud.cardMenu.setIsTouchEnabled(true);
        }
        removeChild(pauseOverlay, true);
        pauseOverlay = null;
        removeChild(pauseMenu, true);
        pauseMenu = null;

        closeOptionsMenu();

        Globals.rewardPending = false;

        // Fully transparent and hidden, so the next makeQuestlog fade starts from 0.
        questlogSprite.setOpacity(0);
        questlogSprite.setVisible(false);
        questlogSprite.stopAllActions();
        questlogSprite.removeAllChildrenWithCleanup(true);
        if (resumeMenu != null)
            resumeMenu.removeAllChildrenWithCleanup(true);
    }

    /**
     * Stops update and drops every touch delegate before the base class exits.
     */
    @Override
    public void onExit() {
        unscheduleUpdate();

        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();

        float accelX = Globals.shakeX;

        super.onExit();
    }
    /**
     * Endless bob: up 25 and down 25, 0.25 s each, relative because CCMoveBy.class is passed.
     */
    public void arrowAction(){
        tutArrowLeft.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCSequence.actions(
                CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, 25)),
                CCMoveTo.actionWithDuration(CCMoveBy.class, 0.25f, CGPointExtension.ccp(0, -25)))));
    }
    /**
     * End callback of the text box fade-in; it does nothing.
     */
    public void showBoxFinished(){
    }

    public void disableAppStartTutorial(){
        Globals.gameReady = false;
        appStartTutorialActive = false;
    }
    /**
     * Opens a modal box. It pauses actors, hides the card button, and fades a new overlay to 150
     * over 0.5 s at z 49, below the box at z 50. It sets boxShowing, so update stops. The box
     * starts transparent at scale 0.6 and fades in over 0.5 s.
     */
    public void showBox(String header, String body){
        pauseAllActors();
        hud.cardButton.setVisible(false);
        boxOverlay = CCLayerColor.layerWithColor(CCLayerColor.class, Globals.shadowColor);
        boxOverlay.runAction(CCSequence.actions(
                CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 150), null)
        );

        addChild(boxOverlay, 49);

        boxShowing = true;

        textBox.setHeader(header, Paint.Align.CENTER);
        textBox.setBody(body, Paint.Align.CENTER);

        textBox.setVisible(true);
        textBox.setOpacity(0);
        textBox.setScale(0.6f);

        CCCallFunc showA = CCCallFunc.actionWithTarget(CCCallFunc.class, this, "showBoxFinished");
        textBox.runAction(CCSequence.actions(
                CCActionInterval.actionWithDuration(CCFadeIn.class, 0.5f),
                showA, null));
    }

    /**
     * Adds a tap-anywhere close: an invisible screen-sized item, anchored at its bottom-right
     * corner and placed at (screen width, 0) so it covers the whole screen. It sits at z 51 above
     * the box and calls the target's selector. With Config.cheatsEnabled, the same callback is
     * stored for the confirm key.
     */
    public void showBox(String header, String body, Object target, String selector) {
        showBox(header,body);

        CCSprite bodySprite = (CCSprite) CCNode.node(CCSprite.class);
        bodySprite.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.getScreenW(), Globals.getScreenH()));
        bodySprite.setOpacity(0);
        CCMenuItem item = CCMenuItemImage.itemFromNormalSprite(
                bodySprite, bodySprite,
                target, selector);
        item.setAnchorPoint(1.0f, 0.0f);
        item.setPosition(Globals.getScreenW(), 0);

        if(Config.cheatsEnabled) {
            callbackTarget = target;
            callbackSelector = selector;
        }

        boxMenu = CCMenu.menuWithItems(new CCMenuItem[]{item, null});
        boxMenu.setVisible(true);
        boxMenu.setAnchorPoint(0, 0);
        boxMenu.setPosition(0, 0);
        addChild(boxMenu, 51);
    }

    /**
     * Needs an earlier showBox with a selector, because boxMenu is dereferenced here. It resumes
     * actors, hides the box, clears boxShowing, and fades the overlay to 0. It restores the card
     * button unless Globals.tutorialLevelDone is set with a stage below 4.
     */
    public void hideBox(){
        resumeAllActors();
        boxMenu.setVisible(false);
        hideBoxFinished();
        boxShowing = false;
        if (boxOverlay != null && boxOverlay.visible()) {
            boxOverlay.runAction(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 0));
        }
        if(!Globals.tutorialLevelDone || Globals.gameScene.tutorialStage>=4)
        {
            Globals.gameScene.hud.cardButton.setVisible(true);
            Globals.gameScene.hud.cardButton.setIsEnabled(true);
        }
    }

    /**
     * Detaches every actor held in the global lists from the world layer and empties those lists,
     * so the next scene starts with no actors. It then removes the popups, stops the schedulers of
     * the world layer and HUD, and sets both to null before the base cleanup.
     */
    @Override
    public void cleanup() {
        for (Boat boat : (ArrayList<Boat>) Globals.boatsOnScreen)
            panningLayer.removeChild(boat, true);
        for (Bird bird : (ArrayList<Bird>) Globals.birdsOnScreen)
            panningLayer.removeChild(bird, true);
        for (Weapon weapon : (ArrayList<Weapon>) Globals.weaponsOnScreen)
            panningLayer.removeChild(weapon, true);
        for (Fish fish : (ArrayList<Fish>) Globals.fishesOnScreen)
            panningLayer.removeChild(fish, true);
        for (Treasure treasure : (ArrayList<Treasure>) Globals.floatingItems)
            panningLayer.removeChild(treasure, true);
        for (Collectable effect: (ArrayList<Collectable>) Globals.effects)
            panningLayer.removeChild(effect, true);
        for (Actor particle: (ArrayList<Actor>) Globals.particles)
            panningLayer.removeChild(particle, true);

        Globals.birdsOnScreen.clear();
        Globals.boatsOnScreen.clear();
        Globals.weaponsOnScreen.clear();
        Globals.fishesOnScreen.clear();
        Globals.floatingItems.clear();
        Globals.effects.clear();
        Globals.particles.clear();

        removeChild(null, true);
        removeChild(killingSpreePopup, true);
        removeChild(timeKillingSpreePopup, true);
        removeChild(questPopup, true);
        panningLayer.unscheduleAllSelectors();
        removeChild(panningLayer, true);
        panningLayer = null;
        hud.unscheduleAllSelectors();
        removeChild(hud, true);
        hud = null;

        super.cleanup();
    }

    public void hideAdmobAd() {
        Main.getInstance().hideAd();
    }

    public void showAdmobAd() {
        Main.getInstance().showAd();
    }

    /**
     * Builds the questlog over the scene. The pause menu and overlay are hidden,
     * Globals.rewardPending stops update, and the HUD stays hidden until resumeIngame. Only the
     * first two entries of Globals.currentMissions are considered, and only unfinished ones for
     * this location.
     */
    public void makeQuestlog() {
        questlogSprite.removeFromParentAndCleanup(true);
        if(Config.cheatsEnabled) {
            if (cursor != null)
                cursor.removeFromParentAndCleanup(true);
        }
        if (pauseMenu != null)
            pauseMenu.setVisible(false);
        if (pauseOverlay != null)
            pauseOverlay.setVisible(false);

        Mission task1 = null;
        Mission task2 = null;

        int chosenTask1 = -1;
        int chosenTask2 = -1;

        // If mission 0 qualifies it becomes task1, and mission 1 may become task2. If only mission
        // 1 qualifies it becomes task1 and task2 stays empty, because chosenTask1 + 1 then exceeds
        // 1. Example: [other location, this location and unfinished] yields only task1 = mission
        // 1.
        if (Globals.currentMissions.size() >= 1 && ((Mission) Globals.currentMissions.get(0)).level == Globals.currentLevel.locationId && !((Mission) Globals.currentMissions.get(0)).finished) {
                chosenTask1 = 0;
                task1 = (Mission) Globals.currentMissions.get(0);
        }else if (Globals.currentMissions.size() >= 2 && ((Mission) Globals.currentMissions.get(1)).level == Globals.currentLevel.locationId && !((Mission) Globals.currentMissions.get(1)).finished) {
            chosenTask1 = 1;
            task1 = (Mission) Globals.currentMissions.get(1);
        }

        if (chosenTask1 > -1 && chosenTask1 + 1 <= 1 && Globals.currentMissions.size() >= 2) {
            if (((Mission) Globals.currentMissions.get(chosenTask1 + 1)).level == Globals.currentLevel.locationId)
                if (((Mission) Globals.currentMissions.get(chosenTask1 + 1)).level == Globals.currentLevel.locationId && !((Mission) Globals.currentMissions.get(chosenTask1 + 1)).finished) {
                    chosenTask2 = chosenTask1 + 1;
                    task2 = (Mission) Globals.currentMissions.get(chosenTask2);
                }
        }



        questlogSprite.setAnchorPoint(0.5f, 1.0f);
        // Anchored at its top centre and raised an eighth of its height above the top edge, so
        // that strip lies off-screen.
        questlogSprite.setPosition(Globals.getScreenW2(), Globals.getScreenH() + questlogSprite.contentSize().height / 8);
        // Scaled down only when aspectScaleX is below 1.
        if (ResHandler.aspectScaleX < 1.0f) {
            questlogSprite.setScaleX(ResHandler.aspectScaleX);
            questlogSprite.setScaleY(ResHandler.aspectScaleY);
        }
        questlogSprite.setOpacity(0);
        questlogSprite.setVisible(false);
        addChild(questlogSprite, 31);

        resumeMenu = new CCMenu();

        

        // Everything added below is placed in the sprite's own content coordinates, as fractions
        // of its width and height.
        float questlogHeight = questlogSprite.contentSize().height;
        float questlogWidth = questlogSprite.contentSize().width;
        // show the questlog and fade it in
        questlogSprite.setVisible(true);
        Globals.rewardPending = true;
        hud.setVisible(false);
        questlogSprite.runAction(CCFadeTo.actionWithDuration(CCFadeTo.class, 0.5f, 255));
        CCSprite labelQuest = CCLabel.labelWithString(ResHandler.getString(2131755288), questlogWidth / 2, Paint.Align.CENTER, Globals.activeTypeface, 18);
        labelQuest.setAnchorPoint(0.5f, 0.5f);
        // Heading at 74 percent of the height, with the divider just below at 72.
        labelQuest.setPosition(questlogWidth / 2, questlogHeight * 74 / 100);
        labelQuest.setColor(CCTypes.ccc3(207, 64, 70));
        questlogSprite.addChild(labelQuest, 1, 1);
        CCSprite line = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("questlog_line_ingame.png"));
        line.setAnchorPoint(0.5f, 0.5f);
        line.setPosition(questlogWidth / 2, questlogHeight * 72 / 100);
        line.setScale(1.0f);
        questlogSprite.addChild(line, 1, 1);

        if (task1 != null) {
            CCSprite star = SpriteFactory.createSpriteFromFrame("queststar.png", 0, 0);
            star.setPosition(questlogWidth / 13, questlogHeight * 67 / 100);
            questlogSprite.addChild(star, 0, 1);
            CCLabel label = CCLabel.labelWithString(task1.title, Globals.defaultTypeface, Globals.questTitleFontSize);
            label.setAnchorPoint(0, 0.5f);
            label.setPosition(questlogWidth / 13 + star.contentSize().width, 0.69f * questlogHeight);
            label.setColor(CCTypes.ccc3(0, 0, 0));
            questlogSprite.addChild(label, 0, 1);

            // Shrinks a long title to fit 55 percent of the questlog width but never enlarges it:
            // a 400-wide questlog allows 220, so a 275-wide title gets scale 0.8.
            label.setScale(Math.min(1.0f, questlogSprite.contentSize().width * 0.55f / label.contentSize().width));

            String description = task1.description;

            CCSprite sprite = CCLabel.labelWithString(description, (3 * questlogWidth / 4) - 10, Paint.Align.LEFT, Globals.defaultTypeface, Globals.questTextFontSize);
            sprite.setAnchorPoint(0, 1.0f);
            sprite.setPosition(questlogWidth / 13, questlogHeight * 67 / 100);
            sprite.setColor(CCTypes.ccc3(0, 0, 0));
            questlogSprite.addChild(sprite, 0, 1);

            // The bonus line is added only when the bonus is not empty.
            if (!task1.bonus.equals("")) {
                sprite = CCLabel.labelWithString(ResHandler.getString(2131755289) + " " + task1.bonus, 3 * questlogWidth / 4, Paint.Align.LEFT, Globals.defaultTypeface, Globals.questTextFontSize);
                sprite.setAnchorPoint(0, 1.0f);
                sprite.setPosition(questlogWidth / 13, questlogHeight * 62 / 100);
                sprite.setColor(CCTypes.ccc3(0, 0, 0));
                questlogSprite.addChild(sprite, 0, 1);
            }
            // The post-it is anchored at three quarters of its width on the right edge and tilted
            // 5 degrees. The icon, target count, type icon and money are then offset by fractions
            // of the post-it's width.
            sprite = SpriteFactory.createSpriteFromFrame("questlog_postit_ingame.png", 0.75f, 0.5f);
            sprite.setPosition(questlogWidth, questlogHeight * 62 / 100);
            sprite.setRotation(5.0f);
            questlogSprite.addChild(sprite, 0, 1);
            CCSprite weapon = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(task1.iconFrame));
            weapon.setAnchorPoint(0.5f, 0.5f);
            weapon.setPosition(questlogWidth-sprite.contentSize().width/4, questlogHeight * 64 / 100);
            weapon.setScale(0.5f);
            questlogSprite.addChild(weapon, 1, 1);
            CCSprite count = CCLabel.labelWithString(" x " + task1.targetCount, 9*questlogWidth/10, Paint.Align.LEFT, Globals.titleTypeface, 12);
            count.setAnchorPoint(0, 1.0f);
            count.setPosition(questlogWidth-sprite.contentSize().width * 0.3f, questlogHeight * 62 / 100);
            count.setColor(CCTypes.ccc3(0, 0, 0));
            questlogSprite.addChild(count, 1, 1);

            CCSprite checkBox;
            // Type 2 missions show the chest icon at scale 0.2; every other type shows the kill
            // icon at 0.5.
            if (task1.type == 2) {
                checkBox = SpriteFactory.createSpriteFromFrame("chest_00.png", 1.0f, 1.0f);
                checkBox.setPosition(questlogWidth-sprite.contentSize().width * 0.3f, questlogHeight * 61 / 100+checkBox.contentSize().height*0.07f);
                checkBox.setScale(0.2f);
            }
            else {
                checkBox = SpriteFactory.createSpriteFromFrame("killquest.png", 1.0f, 1.0f);
                checkBox.setPosition(questlogWidth-sprite.contentSize().width * 0.3f, questlogHeight * 61 / 100+checkBox.contentSize().height/4);
                checkBox.setScale(0.5f);
            }
            questlogSprite.addChild(checkBox, 1, 1);
            // Both task rows show the same Globals.getMissionMoney amount.
            CCSprite money = CCLabel.labelWithString(Globals.getMissionMoney() + " $", 9*questlogWidth/10, Paint.Align.CENTER, Globals.titleTypeface, 12, true, CCTypes.ccc3(45, 80, 58));
            money.setAnchorPoint(0.5f, 0.0f);
            money.setPosition(questlogWidth - sprite.contentSize().width / 4, questlogHeight * 57/100);
            money.setColor(CCTypes.ccc3(158, 208, 149));
            questlogSprite.addChild(money, 5, 1);
        }

        // The second task mirrors the first about 16 percent lower (51 instead of 67 percent). Its
        // post-it is tilted the other way, 355 instead of 5 degrees, and a shorter divider at 56
        // percent separates the two rows.
        if (task2 != null) {
            CCSprite star = SpriteFactory.createSpriteFromFrame("queststar.png", 0, 0);
            star.setPosition(questlogWidth / 13, questlogHeight * 51 / 100);
            questlogSprite.addChild(star, 0, 1);
            CCLabel label = CCLabel.labelWithString(task2.title, Globals.defaultTypeface, Globals.questTitleFontSize);
            label.setAnchorPoint(0, 0.5f);
            label.setPosition(questlogWidth / 13 + star.contentSize().width, 0.53f * questlogHeight);
            label.setColor(CCTypes.ccc3(0, 0, 0));
            questlogSprite.addChild(label, 0, 1);

            label.setScale(Math.min(1.0f, questlogSprite.contentSize().width * 0.55f / label.contentSize().width));

            String description = task2.description;

            CCSprite sprite = CCLabel.labelWithString(description, 3 * questlogWidth / 4 - 10, Paint.Align.LEFT, Globals.defaultTypeface, Globals.questTextFontSize);
            sprite.setAnchorPoint(0, 1.0f);
            sprite.setPosition(questlogWidth / 13, questlogHeight * 51 / 100);
            sprite.setColor(CCTypes.ccc3(0, 0, 0));
            questlogSprite.addChild(sprite, 0, 1);

            if (!task2.bonus.equals("")) {
                sprite = CCLabel.labelWithString(ResHandler.getString(2131755289) + " " + task2.bonus, 3 * questlogWidth / 4, Paint.Align.LEFT, Globals.defaultTypeface, Globals.questTextFontSize);
                sprite.setAnchorPoint(0, 1.0f);
                sprite.setPosition(questlogWidth / 13, questlogHeight * 44 / 100);
                sprite.setColor(CCTypes.ccc3(0, 0, 0));
                questlogSprite.addChild(sprite, 0, 1);
            }
            sprite = SpriteFactory.createSpriteFromFrame("questlog_postit_ingame.png", 0.75f, 0.5f);
            sprite.setPosition(questlogWidth, questlogHeight*48 / 100);
            sprite.setRotation(355.0f);
            questlogSprite.addChild(sprite, 0, 1);
            CCSprite weapon = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(task2.iconFrame));
            weapon.setAnchorPoint(0.5f, 0.5f);
            weapon.setPosition(questlogWidth-sprite.contentSize().width/4, questlogHeight * 49 / 100);
            weapon.setScale(0.5f);
            questlogSprite.addChild(weapon, 1, 1);
            CCSprite count = CCLabel.labelWithString(" x "+task2.targetCount, 9*questlogWidth/10, Paint.Align.LEFT, Globals.titleTypeface, 12);
            count.setAnchorPoint(0, 1.0f);
            count.setPosition(questlogWidth-sprite.contentSize().width*0.3f, questlogHeight * 46 / 100);
            count.setColor(CCTypes.ccc3(0, 0, 0));
            questlogSprite.addChild(count, 1, 1);

            CCSprite checkBox;
            if (task2.type == 2) {
                checkBox = SpriteFactory.createSpriteFromFrame("chest_00.png", 1.0f, 1.0f);
                checkBox.setPosition(questlogWidth-sprite.contentSize().width * 0.3f, questlogHeight * 45 / 100+checkBox.contentSize().height*0.07f);
                checkBox.setScale(0.2f);
            }
            else {
                checkBox = SpriteFactory.createSpriteFromFrame("killquest.png", 1.0f, 1.0f);
                checkBox.setPosition(questlogWidth-sprite.contentSize().width * 0.3f, questlogHeight * 45 / 100+checkBox.contentSize().height/4);
                checkBox.setScale(0.5f);
            }
            questlogSprite.addChild(checkBox, 1, 1);

            CCSprite money = CCLabel.labelWithString(Globals.getMissionMoney() + " $", 9*questlogWidth/10, Paint.Align.CENTER, Globals.titleTypeface, 12, true, CCTypes.ccc3(45, 80, 58));
            money.setAnchorPoint(0.5f, 0.0f);
            money.setPosition(questlogWidth - sprite.contentSize().width / 4, questlogHeight * 41/100);
            money.setColor(CCTypes.ccc3(158, 208, 149));
            questlogSprite.addChild(money, 5, 1);

            line = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("questlog_line_ingame.png"));
            line.setAnchorPoint(0.5f, 0.5f);
            line.setPosition(questlogWidth *0.4f, questlogHeight * 56 / 100);
            line.setScale(0.8f);
            questlogSprite.addChild(line, 1, 1);
        }

        // invisible full-screen button that closes the questlog
        CCSprite baseSprite = (CCSprite) CCNode.node(CCSprite.class);
        baseSprite.setTextureRect(CGGeometry.CGRectMake(0, 0, Globals.getScreenW(), Globals.getScreenH()));
        baseSprite.setOpacity(0);
        CCMenuItemImage item1 = CCMenuItemImage.itemFromNormalSprite(
                baseSprite, baseSprite,
                this, "resumeIngame");
        item1.setAnchorPoint(1.0f, 0.0f);
        item1.setPosition(Globals.getScreenW(), 0);

        // A new resumeMenu is built on every call. With Config.cheatsEnabled, the confirm key also
        // runs resumeIngame.
        resumeMenu.initWithItems(new CCMenuItem[]{item1});
        if(Config.cheatsEnabled) {
            callbackTarget = this;
            callbackSelector = "resumeIngame";
        }
        resumeMenu.setAnchorPoint(0, 0);
        resumeMenu.setPosition(0, 0);

        addChild(resumeMenu, 20);
    }

    /**
     * Scratch point shared by every eachShape call.
     */
    private static CGPoint tmpPoint = new CGPoint();


    /**
     * Fixed-step physics: time collects in stepAccumulator and is spent in 1/30 s steps, each
     * followed by syncing sprites from the active and then the static shapes. At most three steps
     * run per frame, and the third one discards what is left. Example: dt 0.05 gives one step and
     * leaves about 0.0167; dt 0.2 gives three steps and throws away the remaining 0.1 s.
     */
    public void step(float dt)
    {
        stepAccumulator += dt;

        int i = 0;

        while (stepAccumulator >= 1.0f/30.0f) {
            cpSpace.cpSpaceStep(Globals.physicsSpace, 1.0f/30.0f);
            cpSpaceHash.cpSpaceHashEach(Globals.physicsSpace.activeShapes(), GameScene.class, "eachShape", null);
            cpSpaceHash.cpSpaceHashEach(Globals.physicsSpace.staticShapes(), GameScene.class, "eachShape", null);

            i++;
            if (i >= 3) {
                stepAccumulator = 0;
                break;
            }

            stepAccumulator -= 1.0f/30.0f;
        }

        // Globals.lastAccelX acts as a countdown, decremented each frame while it is above -1. The
        // check below runs when it has just crossed zero (between 0 and -1.5 dt) or when
        // accelCounter reaches 5. Example: 0.01 with dt 0.016 becomes -0.006, which lies inside
        // (-0.024, 0), so the check runs.
        if (Globals.lastAccelX > -1) {
            Globals.lastAccelX -= dt;
            if (((Globals.lastAccelX < 0) && (Globals.lastAccelX > -dt * 1.5f))
                    || (Globals.accelCounter >= 5)){

                // Rewards apply only while Globals.tutorialLevelDone and Globals.gameReady are
                // clear and accelCounter is above 1. Tiers 2, 3, 4 and 5 or more add 5, 10, 15 and
                // 25 to Globals.lastFishCount, each with a popup and a sound; tier 2's sound plays
                // only half the time. accelCounter is reset only inside this block.
                if ((!Globals.tutorialLevelDone && !Globals.gameReady) && Globals.accelCounter > 1) {
                    if (Globals.accelCounter >= 5) {
                        Globals.gameScene.showTimeKillingSpree(ResHandler.getString(2131755203), 2);
                        Globals.lastFishCount += 25;
                        Globals.audioBundle.playSound(2131689549);
                    } else if (Globals.accelCounter >= 4) {
                        Globals.gameScene.showTimeKillingSpree(ResHandler.getString(2131755202), 2);
                        Globals.lastFishCount += 15;
                        Globals.audioBundle.playSound(2131689551);
                    } else if (Globals.accelCounter >= 3) {
                        Globals.gameScene.showTimeKillingSpree(ResHandler.getString(2131755201), 2);
                        Globals.lastFishCount += 10;
                        Globals.audioBundle.playSound(2131689552);
                    } else if (Globals.accelCounter >= 2) {
                        Globals.gameScene.showTimeKillingSpree(ResHandler.getString(2131755200), 2);
                        Globals.lastFishCount += 5;
                        if(Globals.random.nextBoolean())
                            Globals.audioBundle.playSound(2131689550);
                    }
                    // Every rewarded burst increments tempCounter, adds 1 toward achievement 15
                    // and makes redFistman cheer.
                    Globals.tempCounter++;

                    if (Globals.accelCounter >= 2)
                        Globals.achievements.update(15, 1);

                    if (Globals.accelCounter >= 2)
                        ((Boat) Globals.boatsOnScreen.get(0)).redFistman.cheerAction();
                    Globals.accelCounter = 0;
                }
            }
        }
    }
}
