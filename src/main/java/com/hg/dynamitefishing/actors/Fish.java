/*
 * Implements a fish actor that swims under a physics body toward random targets and reacts to
 * weapons and status effects. The static spawn helpers apply the per-type configuration and then
 * call initAt, which runs init (sprites, animations, first target), builds the circle shape and
 * attaches a health bar before the fish is registered through Globals.addFish. On each call,
 * updateState picks new targets, times confusion, invulnerability and the dead fade, and winds
 * down the alarm, while move steers the body with impulses and plays the turn animation. The state
 * code lives in the inherited type field (0 normal, 1 alarmed, 4 frozen, 5 in love, 6 dead),
 * alongside the boolean effect flags. Stun, confusion, freeze and love each refuse to start while
 * another of those flags is set.
 */
package com.hg.dynamitefishing.actors;

import static com.hg.android.CoreGraphics.CGGeometry.CGPointZero;
import static com.hg.android.cocos2d.support.CGPointExtension.ccp;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpAdd;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpFuzzyEqual;
import static com.hg.android.cocos2d.support.CGPointExtension.ccpSub;

import android.graphics.Typeface;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.chipmunk.cpVect;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionInstant;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.R;
import com.hg.dynamitefishing.extra.CCLabel;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.ui.HpBar;
import com.hg.dynamitefishing.weapons.Weapon;

import java.util.ArrayList;

/**
 * A single fish whose behaviour is driven by the inherited type code plus the effect flags below;
 * most per-type values are filled in by FishConfig.
 */
public class Fish extends Actor
{
  /**
   * Key for FishConfig and the value currentRarity compares to count fish of the same kind on
   * screen.
   */
  public int fishType;

  public int kind;
  /**
   * moodSprite is created only when this is true, and the mood swaps below are guarded by it.
   */
  public boolean hasIdleSprite;
  public String spritePrefix;
  /**
   * When true the swim loop plays back down without repeating its end frames, e.g. swimFrameCount
   * 4 gives frames 0,1,2,3,2,1.
   */
  boolean pingPongSwim;
  int swimFrameCount;
  int turnFrameCount;
  public float spawnChance;
  public float baseSpeed;
  /**
   * minYPercent and maxYPercent bound the vertical band used by randomDestination as percentages
   * of the usable height.
   */
  float minYPercent;
  float maxYPercent;
  CCSprite bodySprite;
  CCSprite moodSprite;
  /**
   * Set whenever the target changes; move consumes it once, possibly playing the turn animation,
   * then clears it.
   */
  public boolean needsTurn;
  public boolean frozen;
  public boolean stunned;
  public boolean inLove;
  public boolean confused;
  public boolean fleeing;
  /**
   * Starts true and is cleared by updateState after one second, during which hit ignores all
   * damage.
   */
  boolean invulnerable;

  CCAnimation swimAnimation;
  CCAnimation turnAnimation;
  CCAnimation moodAnimation;
  CCAnimation loveAnimation;
  CCAction.CCRepeatForever swimAction;
  CCAction.CCRepeatForever stunAction;
  CCAction.CCRepeatForever loveAction;
  /**
   * Played once per turn, followed by a callback to startIdleAnimation.
   */
  CCActionInterval.CCAnimate turnAnimate;

  public ArrayList<Integer> locations;
  /**
   * isLeader reads this list, so it must be non-null before init or killed runs.
   */
  public ArrayList<Integer> questIds;

  public CCSprite questStar;
  CCSprite stunSprite;
  CCSprite loveSprite;
  CCSprite iceSprite;

  float swimFrameDelay;
  float turnFrameDelay;
  float moodFrameDelay;
  float loveFrameDelay;

  float elapsedTime;
  /**
   * Seconds a dead non-leader fish stays before fading out.
   */
  float deadFadeTimer;
  /**
   * Seconds a confusion lasts; it is reset to 12 when the confusion ends.
   */
  float confusionTimer;
  float directionChangeInterval;
  float directionChangeTimer;

  float baseScale;

  /**
   * Created in initAt; hit and setState(6) rely on it existing.
   */
  HpBar healthBar;
  float health, maxHealth;

  public ArrayList<Integer> immunityTypes;
  CCLabel immunityLabel;

  /**
   * isLeader requires this to equal 1.
   */
  public int rarity;
  /**
   * currentFear is restored from fear when an alarm ends, and the alarm slowdown only continues
   * while it is above zero.
   */
  float currentFear;
  float fear;
  
  public int price;
  public int locked;
  public int weatherType;

  // setup

  @Override
  public void init()
  {
    // Defaults are assigned first so that FishConfig can overwrite any of them for this fish type.
    mass = 30.0f;
    immunityLabel = new CCLabel();
    deadFadeTimer = 100.0f;
    confusionTimer = 12.0f;
    directionChangeTimer = 0.3f;
    directionChangeInterval = 0.3f;
    needsTurn = true;
    frozen = false;
    stunned = false;
    fleeing = false;
    confused = false;
    invulnerable = true;
    elapsedTime = 0.0f;
    // State 0 falls into the default case, so this only sets type.
    setState(0);

    // Default values
    swimAnimation = null;
    turnAnimation = null;
    swimAction = null;
    turnAnimate = null;
    baseScale = 1.0f;
    maxHealth = 50.0f;
    health = maxHealth;
    spawnChance = 20.0f;
    minYPercent = 0.0f;
    maxYPercent = 100.0f;
    baseSpeed = 20.0f;
    immunityTypes = new ArrayList<Integer>();
    pingPongSwim = false;

    // Type specific properties
    FishConfig.sharedInstance().setPropertiesFor(this);

    // Regular init below
    setScale(baseScale);
    // fear only has a value once the configuration has run.
    currentFear = fear;
    // thrust and health are assigned after super.init, so these values win over anything it sets.
    super.init();
    thrust = baseSpeed;
    health = maxHealth;

    setAnchorPoint(0.5f, 0.5f);

    // The first swim frame doubles as the static body image until swimAction starts.
    bodySprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_00.png"));
    bodySprite.setAnchorPoint(0.5f, 0.5f);
    addChild(bodySprite);

    if (hasIdleSprite) {
      moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_idle.png"));
      moodSprite.setAnchorPoint(0.5f, 0.5f);
      addChild(moodSprite);
    }

    // The discarded draws still advance the shared generator; init takes six draws in all, giving
    // delays of [0.15,0.25) for swim and mood, [0.05,0.15) for turns and [0.25,0.35) for love.
    Globals.random.nextFloat();
    swimFrameDelay = Globals.random.nextFloat()*0.1f + 0.15f;
    Globals.random.nextFloat();
    turnFrameDelay = Globals.random.nextFloat()*0.1f + 0.05f;
    moodFrameDelay = Globals.random.nextFloat()*0.1f + 0.15f;
    loveFrameDelay = Globals.random.nextFloat()*0.1f + 0.25f;

    stunSprite = SpriteFrameSprites.spriteWithFrameName("fish_stunned_00.png");

    // Uses the four stunned frames; the resulting stunAction is shared by stun and confusing,
    // which both show stunSprite.
    moodAnimation = CCAnimation.animationWithName(CCAnimation.class, "mood", moodFrameDelay);
    for (int i = 0; i < 4; i++) {
      moodAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("fish_stunned_0" + i + ".png"));
    }
    stunAction = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class, CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, moodAnimation, false));

    loveSprite = SpriteFrameSprites.spriteWithFrameName("fish_in_love_00.png");

    loveAnimation = CCAnimation.animationWithName(CCAnimation.class, "inlove", loveFrameDelay);
    for (int i = 0; i < 3; i++) {
      loveAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("fish_in_love_0" + i + ".png"));
    }
    loveAction = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class, CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, loveAnimation, false));

    // Frame names are prefix + "_0" + i + ".png", so i = 3 gives prefix_03.png.
    swimAnimation = CCAnimation.animationWithName(CCAnimation.class, spritePrefix + "swim", swimFrameDelay);
    for (int i = 0; i < swimFrameCount; i++) {
      swimAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_0" + i + ".png"));
    }
    if (pingPongSwim) {
      // Walks back from the second-to-last frame down to frame 1, so the loop does not repeat
      // frame 0 or the last frame.
      for (int i = swimFrameCount - 2; i > 0; i--) {
        swimAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_0" + i + ".png"));
      }
    }
    swimAction = CCAction.CCRepeatForever.actionWithAction(CCAction.CCRepeatForever.class, CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, swimAnimation, false));

    turnAnimation = CCAnimation.animationWithName(CCAnimation.class, spritePrefix + "turn", turnFrameDelay);
    // Without turn frames the swim animation is reused, and move then skips the turn sequence and
    // calls startIdleAnimation directly.
    if (turnFrameCount > 0) {
      for (int i = 0; i < turnFrameCount; i++) {
        turnAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_t0" + i + ".png"));
      }
    } else {
      turnAnimation = swimAnimation;
    }
    turnAnimate = CCActionInterval.CCAnimate.actionWithAnimation(CCActionInterval.CCAnimate.class, turnAnimation, false);

    // flipX true means the target lies to the right, matching the test move repeats on every call.
    target.set(randomDestination(this));

    if ((position.x - target.x) < 0.0f) {
      setFlipX(true);
    }

    bodySprite.runAction(swimAction);

    // isLeader reads questIds, so questIds must be set before this point.
    if (isLeader()) {
      // Leaders carry a quest star anchored at its bottom edge on the top of the body.
      questStar = SpriteFrameSprites.spriteWithFrameName("queststar.png");
      questStar.setAnchorPoint(0.5f, 0.0f);
      questStar.setPosition(0.0f, contentSize().height / 2);
      addChild(questStar, 1);
    }

    // The label starts hidden at zero opacity; immunity fades it in and out on demand.
    immunityLabel.initWithString(ResHandler.getString(R.string.game_immunity), Typeface.DEFAULT_BOLD, 15);
    immunityLabel.setAnchorPoint(0.5f, 0.5f);
    immunityLabel.setPosition(0.0f, contentSize().height / 2);
    immunityLabel.setOpacity(0);
    immunityLabel.setVisible(false);
    addChild(immunityLabel, 2);
  }

  /**
   * Stores the code in type; only codes 4 and 6 have side effects here, and any other code only
   * changes type.
   */
  public void setState(int stateValue)
  {
    type = stateValue;

    switch (stateValue) {

      case 4: // frozen
        // The null check keeps one ice block per freeze; removeIceblock resets it to null so a
        // later freeze builds a new one.
        if (iceSprite == null) {
          iceSprite = SpriteFrameSprites.spriteWithFrameName("iceblock.png");
          iceSprite.setOpacity(0);
          iceSprite.setAnchorPoint(0.5f, 0.5f);
          iceSprite.setPosition(0.0f, 0.0f);
          iceSprite.runAction(CCActionInterval.CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, 1.5f)), null));
          addChild(iceSprite);
        }
        break;

      case 6: // dead
        // Dying clears every effect flag and overlay so no effect logic keeps running on the
        // corpse.
        stopAllActions();
        frozen = false;
        stunned = false;
        confused = false;
        inLove = false;

        if (iceSprite != null) {
          removeChild(iceSprite, true);
        }

        if (stunSprite != null) {
          removeChild(stunSprite, true);
        }

        // The dead frame is drawn by the fish node itself, because its child sprites are removed
        // just below.
        setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_dead.png"));

        if (shape != null) {
          // Switching the collision type lets collision handlers treat the corpse differently from
          // a live fish.
          shape.setCollision_type(eColissionType.typeDeadFish);
        }

        if (hasIdleSprite) {
          removeChild(moodSprite, true);
        }
        removeChild(bodySprite, true);
        // Requires initAt to have run, since healthBar is created there.
        healthBar.setVisible(false);

        break;

      default:

        break;
    }
  }


  // general

  public Fish(int fishType)
  {
    // Only records the type; sprites, physics and health are set up later by initAt.
    this.fishType = fishType;
  }

  /**
   * Reads the type from a nested "fish" dictionary, then follows the same sequence as spawn.
   */
  public static Fish fishWithDictionary(NSDictionary d)
  {
    Fish newFish = new Fish(((NSDictionary)d.objectForKey("fish")).getIntValue("type"));
    // Configuration must run before randomDestination, which reads the Y percentages; init applies
    // it a second time.
    FishConfig.sharedInstance().setPropertiesFor(newFish);
    newFish.initAt(randomDestination(newFish));
    Globals.addFish(newFish, 15);
    return newFish;
  }

  public static CGPoint randomDestination(Fish f)
  {
    // Before init the body sprite is absent, so the size comes from the superclass, or 60 is used
    // when that is null.
    float tileSize = (f.contentSize() != null) ? f.contentSize().height / 2.0f : 60.0f;

    float minY = tileSize;
    float maxY = Globals.heightOffset - tileSize;
    float usableRange = maxY - minY;
    // maxY is computed before minY because both expressions must use the original minY. Example:
    // heightOffset 600 and half-height 30 give a range of 30 to 570; with percentages 20 and 50
    // the band becomes 138 to 300.
    maxY = minY + usableRange * f.maxYPercent / 100.0f;
    minY = minY + usableRange * f.minYPercent / 100.0f;

    float y = minY + (maxY - minY) * Globals.random.nextFloat();
    float x = 20.0f + (Globals.segmentHalfWidth - 20.0f) * Globals.random.nextFloat();
    CGPoint result = ccp(x, y);
    float rx = result.x;
    // keep the destination away from the horizontal edges
    while (rx > Globals.segmentHalfWidth - 50.0f || rx < 50.0f) {
      x = 20.0f + (Globals.segmentHalfWidth - 20.0f) * Globals.random.nextFloat();
      result = ccp(x, y);
      rx = result.x;
    }

    return result;
  }

  /**
   * Creates, configures, places at a random point and registers a fish of the given type.
   */
  public static Fish spawn(int fishType)
  {
    Fish f = new Fish(fishType);
    FishConfig.sharedInstance().setPropertiesFor(f);

    f.initAt(randomDestination(f));
    Globals.addFish(f, 15);
    return f;
  }

  /**
   * Same as the overload above, but reuses an existing instance.
   */
  public static void spawn(Fish f)
  {
    FishConfig.sharedInstance().setPropertiesFor(f);

    f.initAt(randomDestination(f));
    Globals.addFish(f, 15);
  }

  /**
   * Like spawn, but places the fish at the given location instead of a random point.
   */
  public static Fish spawnAt(CGPoint location, int fishType)
  {
    Fish f = new Fish(fishType);
    FishConfig.sharedInstance().setPropertiesFor(f);
    f.initAt(location);
    Globals.addFish(f, 15);
    return f;
  }

  /**
   * Reuses an instance and places it at the given location.
   */
  public static Fish spawnAt(CGPoint location, Fish f)
  {
    FishConfig.sharedInstance().setPropertiesFor(f);
    f.initAt(location);
    Globals.addFish(f, 15);
    return f;
  }

  public void initAt(CGPoint location)
  {
    // init must come first: initShape and the health bar position read contentSize, which depends
    // on the body sprite built there.
    init();
    initShape();
    // A zero texture rect makes the fish node draw nothing itself, so only its child sprites show.
    setTextureRect(CGGeometry.CGRectMake(0, 0, 0, 0));
    setPosition(location);
    setScale(baseScale);

    healthBar = HpBar.spawnAt(ccp(0.0f,contentSize().height/2));
    healthBar.setVisible(false);
    addChild(healthBar, 1);
  }

  @Override
  public void initShape()
  {
    // All four locals stay zero, so the force reduces to (-gravityX * mass, 500 * mass) applied at
    // the body centre; with mass 30 the vertical part is 15000.
    float local_x = 0.0f;
    float local_y = 0.0f;
    float local_a = 0.0f;
    float local_b = 0.0f;

    // Mass is 30 by default; infinite moment keeps the body from rotating.
    body = cpBody.cpBodyNew(mass, Float.POSITIVE_INFINITY);
    cpSpace.cpSpaceAddBody(Globals.physicsSpace, body);

    // The circle radius is half the sprite height, the same half-height randomDestination keeps
    // clear of the edges.
    shape = cpShape.cpCircleShapeNew(body, contentSize().height / 2.0f, CGPointZero);
    shape.setGroup(eColissionGroup.groupFish);
    shape.setCollision_type(eColissionType.typeFish);
    shape.setE(0.5f);
    shape.setU(0.5f);
    shape.setData(this);

    addShape(Globals.physicsSpace, shape, body);

    cpBody.cpBodyApplyForce(body,
                            cpVect.cpv((local_a + Globals.gravityX) * -1.0f * mass, (local_b + 500.0f) * mass),
                            cpVect.cpv(local_x, local_y));
  }

  @Override
  public void initWithTexture(CCTexture2D tex, CGRect rect)
  {
    // Resets collision type and rotation after retexturing; shape, bodySprite and moodSprite must
    // already exist.
    super.initWithTexture(tex, rect);
    shape.setCollision_type(Actor.eColissionType.typeFish);
    setPosition(randomDestination(this));
    setRotation(0);
    bodySprite.setRotation(0);
    moodSprite.setRotation(0);
  }

  @Override
  public void remove()
  {
    // Also reached by name from the fadeOutAndRemove callback, so the method name must stay
    // unchanged.
    super.remove();
    Globals.fishesOnScreen.remove(this);
    Globals.gameScene.panningLayer.removeChild(this, true);
  }

  public void killed(Weapon momentumMaker)
  {
    // Leaders do not count toward mission progress.
    if (!isLeader()) {
      MissionConfig.sharedInstance().updateMissionProgress(this, momentumMaker);
    }
    setState(6);
  }

  /**
   * True only for a fish that has quest ids and rarity 1.
   */
  public boolean isLeader()
  {
    // questIds must be non-null before this is called.
    return (questIds.size() > 0 && rarity == 1);
  }

  /**
   * Counts fish on screen with the same fishType, including this one once it is registered.
   */
  public int currentRarity()
  {
    int count = 0;
    for (Fish existingFish : Globals.fishesOnScreen) {
      if (existingFish.fishType == this.fishType) {
        count++;
      }
    }
    return count;
  }

  @Override
  public boolean hit(float damage, Weapon momentumMaker)
  {
    boolean kill = false;

    // Damage is ignored during the first second after init and after death; the result is true
    // only on the killing blow.
    if (!invulnerable && type != 6) {
      health -= damage;
      // The bar appears once health drops below max, e.g. max 50 after 20 damage shows 60 percent.
      if (maxHealth != health) {
        healthBar.setVisible(true);
        healthBar.updateBar((health / maxHealth) * 100.0f);
      }

      if (health <= 0.0f) {
        killed(momentumMaker);
        kill = true;
        if (Globals.tutorialLevelDone) {
          GameScene gs = Globals.gameScene;
          if (gs.tutorialStage == 2) {
            gs.tutorialCounter++;
            // The first kill during tutorial stage 2 sets the waiting flag.
            if (gs.tutorialCounter >= 1) {
              gs.tutorialWaiting = true;
            }
          }
        }
      }
    }
    return kill;
  }

  // movement

  @Override
  public void move()
  {
    if (body != null) {
      // A dead fish heads to y = heightOffset, the bound randomDestination treats as the top of
      // its range, with x clamped to between 200 and segmentHalfWidth - 50.
      if (type == 6) {
        // sinking
        target.set(ccp(position.x, Globals.heightOffset));
        if (target.x < 200) {
          target.x = 200;
        }
        if (target.x > Globals.segmentHalfWidth - 50) {
          target.x = Globals.segmentHalfWidth - 50;
        }
      }

      CGPoint directionOp = ccpSub(target, position);
      direction.set(directionOp);
      direction.normalize();

      CGPoint old = new CGPoint();
      body.v(old);

      if (type == 6) {
        // sinking
        body.setV(old.x * 0.95f, old.y * 0.95f);
        direction.mult(100.0f);
      } else {
        body.setV(old.x * 0.95f, old.y * 0.95f);

        // A live fish pushes with three times its thrust, e.g. thrust 20 gives an impulse of 60
        // along the unit direction.
        direction.mult(0.0f + thrust * 3.0f);
      }

      cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0.0f, 0.0f);

      if (needsTurn && type != 6) {
        // A turn is played only when the current facing disagrees with the side the target is on.
        if ((position.x - target.x < 0.0f && !flipX()) || (position.x - target.x > 0.0f && flipX())) {

          if (turnFrameCount > 0) {

            if (hasIdleSprite) {
              moodSprite.setVisible(false);
            }

            // Stops the fish node's own actions as well as the swim loop before running the
            // one-shot turn.
            stopAllActions();
            bodySprite.stopAllActions();
            bodySprite.runAction(CCActionInterval.CCSequence.actions(
                turnAnimate, CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this,
                    "startIdleAnimation")));

          } else {
            startIdleAnimation();
          }
        }
        // Cleared even when no turn was needed, so a turn is checked once per target change.
        needsTurn = false;
      }
      // The facing is refreshed on every call, not only after a turn.
      setFlipX(position.x - target.x < 0.0f);
    }
  }

  /**
   * Also called by name from the turn sequence callback; it restores the facing, shows the mood
   * sprite and restarts the swim loop.
   */
  public void startIdleAnimation()
  {
    setFlipX(position.x - target.x < 0.0f);
    if (hasIdleSprite) {
      moodSprite.setVisible(true);
    }
    bodySprite.stopAllActions();

    bodySprite.runAction(swimAction);
  }

  @Override
  public void setFlipX(boolean fX)
  {
    // Flipping is applied to each child sprite because the fish node itself draws nothing.
    super.setFlipX(fX);
    bodySprite.setFlipX(fX);
    if (hasIdleSprite) {
      moodSprite.setFlipX(fX);
    }
  }

  @Override
  public CGSize contentSize()
  {
    // Falls back to the superclass size while the body sprite does not yet exist, e.g. for
    // randomDestination before init.
    if (bodySprite != null) {
      return bodySprite.contentSize();
    } else {
      return super.contentSize();
    }
  }

  @Override
  public void updateState(float delta)
  {
    super.updateState(delta);
    if (confused) {
      // While confused, a new random target is chosen every directionChangeInterval (0.3 s) until
      // the 12 s timer runs out.
      confusionTimer -= delta;

      if (confusionTimer > 0.0f) {
        directionChangeTimer -= delta;
        if (directionChangeTimer < 0.0f) {
          directionChangeTimer = directionChangeInterval;
          target.set(randomDestination(this));
          needsTurn = true;
        }
      } else {
        // The timer is reset before ending the confusion so the next one lasts the full 12
        // seconds.
        confusionTimer = 12.0f;
        confusing(false);
      }

    } else if (type != 6 && type != 5 && ccpFuzzyEqual(position, target, 5.0f * ResHandler.aspectScaleX)) {
      target.set(randomDestination(this));
      needsTurn = true;
    }

    // Invulnerability ends once more than one second has accumulated.
    if (invulnerable) {
      elapsedTime += delta;
      if (elapsedTime > 1.0f) {
        invulnerable = false;
      }
    }
    switch (type) {

      case 6: // dead
        // Leaders are never faded out and removed here.
        if (!isLeader()) {
          deadFadeTimer -= delta;

          if (deadFadeTimer <= 0.0f) {
            fadeOutAndRemove();
          }
        }
        break;

      case 5: // in love
        if (ccpFuzzyEqual(position, target, 2.0f)) {
          // Slows to 5 once within 2 units of the love target.
          thrust = 5.0f;
        }
        break;

      case 1: // alarmed
        // A stun or a confusion sets its own speed; the alarm ends once it is over.
        if (stunned || confused) {
          break;
        }
        // Thrust decays by 3 per second, e.g. base 20 alarmed to 60 takes about 13.3 s to return
        // to base.
        if (thrust > baseSpeed && currentFear > 0.0f) {
          thrust = thrust - (delta * 3.0f);
        } else {
          // Ending the alarm restores base speed and fear and swaps back the idle mood sprite.
          setState(0);
          thrust = baseSpeed;
          currentFear = fear;
          if (hasIdleSprite) {
            removeChild(moodSprite, false);
            moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_idle.png"));
            moodSprite.setFlipX(flipX());
            moodSprite.setAnchorPoint(0.5f, 0.5f);
            addChild(moodSprite);
          }
        }
        break;

      default:

        break;

    }
  }

  public void fadeOutAndRemove()
  {
    // Fades out over one second, then calls remove by name.
    runAction(CCActionInterval.CCSequence.actions(
        CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class,
                                      CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.0f)),
        CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "remove"),
        null));
  }

  // special abilities

  @Override
  public void alarmed(CGPoint targetLocation)
  {
    // Alarm is ignored while frozen, stunned or confused; love and fleeing keep their own speed.
    if (!frozen && !stunned && !confused) {
      setState(1);
      if (!(stunned || inLove || fleeing)) {
        if (!frozen) {
          thrust = baseSpeed * 3.0f;
        } else {
          thrust = baseSpeed/2.0f;
        }
      }
      // The fish flees 500 units directly away from the threat, e.g. fish at x 300 and threat at x
      // 200 give a target x of 800.
      boolean seenOnRight = (targetLocation.x - position.x) < 0.0f;
      target.set(ccpAdd(position, ccp((seenOnRight) ? 500.0f : -500.0f, 0)));
      needsTurn = true;
      if (hasIdleSprite) {
        removeChild(moodSprite, false);
        moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_scared.png"));
        moodSprite.setFlipX(flipX());
        moodSprite.setAnchorPoint(0.5f, 0.5f);
        addChild(moodSprite);
      }
    }
  }

  /**
   * Returns true only when the stun takes effect; it stops the fish by zeroing thrust, and
   * clearing it restores base speed unless dead.
   */
  public boolean stun(boolean state)
  {
    boolean ignored = false;
    if (state && !stunned && !frozen && !inLove && !confused) {
      stunSprite.setAnchorPoint(0.0f, 0.25f);
      stunSprite.setPosition(0.0f, contentSize().height / 2);
      stunSprite.runAction(stunAction);
      addChild(stunSprite);
      thrust = 0.0f;
      stunned = state;
      ignored = true;
    } else if (!state && type != 6) {
      removeChild(stunSprite, true);
      thrust = baseSpeed;
      stunned = state;
    }
    return ignored;
  }

  /**
   * Returns true only when the confusion takes effect; it speeds the fish to 1.5 times base, e.g.
   * 20 becomes 30, and reuses the stun overlay.
   */
  public boolean confusing(boolean state)
  {
    boolean ignored = false;
    if (state && !confused && !stunned && !frozen && !inLove && !stunned) {
      stunSprite.setAnchorPoint(0.0f, 0.25f);
      stunSprite.setPosition(0.0f, contentSize().height / 2);
      stunSprite.runAction(stunAction);
      addChild(stunSprite);

      thrust = baseSpeed * 1.5f;
      confused = state;
      ignored = true;
    } else if (!state && type != 6) {
      removeChild(stunSprite, true);
      thrust = baseSpeed;
      confused = state;
    }
    return ignored;
  }

  /**
   * Returns true only when the freeze takes effect; it halves thrust, pauses the node's scheduler
   * and actions, and adds the ice block through setState(4).
   */
  public boolean freeze(boolean state)
  {
    boolean ignored = false;
    if (state && !frozen && !stunned && !inLove && !confused) {
      thrust = baseSpeed/2.0f;
      pauseSchedulerAndActions();
      setState(4);
      if (hasIdleSprite) {
        removeChild(moodSprite, false);
        moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_scared.png"));
        moodSprite.setFlipX(flipX());
        moodSprite.setAnchorPoint(0.5f, 0.5f);
        addChild(moodSprite);
      }
      frozen = state;
      ignored = true;
    } else if (!state && type != 6) {
      // Thawing restores state 0 and base speed, then fades the ice out over 1.5 s before
      // removeIceblock is called by name.
      setState(0);
      resumeSchedulerAndActions();
      thrust = baseSpeed;

      if (iceSprite != null) {
        iceSprite.runAction(CCActionInterval.CCSequence.actions(
            CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class,
                                          CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.5f)),
            CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "removeIceblock"), null));
      }
      frozen = state;
    }
    return ignored;
  }

  /**
   * Clearing iceSprite lets a later freeze create a new block, and the idle mood sprite replaces
   * the scared one.
   */
  public void removeIceblock()
  {
    removeChild(iceSprite, true);
    iceSprite = null;
    if (hasIdleSprite) {
      removeChild(moodSprite, false);
      moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_idle.png"));
      moodSprite.setFlipX(flipX());
      moodSprite.setAnchorPoint(0.5f, 0.5f);
      addChild(moodSprite);
    }
  }

  /**
   * Returns true only when the fish falls in love: state 5, a heart overlay, half speed and the
   * given point as target.
   */
  public boolean enamored(boolean state, CGPoint loc)
  {
    boolean ignored = false;
    if (state && type != 6 && !inLove && !frozen && !stunned && !confused) {
      setState(5);

      loveSprite.setAnchorPoint(0.0f, 0.0f);
      loveSprite.setPosition(0.0f, contentSize().height);
      loveSprite.runAction(loveAction);
      addChild(loveSprite, 1);

      thrust = baseSpeed/2;

      // target now refers to the caller's point object, so later target.set calls in this class
      // write into that object.
      target = loc;

      if ((position.x - target.x) < 0.0f) {
        setFlipX(true);
      }

      inLove = state;
      ignored = true;

      if (hasIdleSprite) {
        removeChild(moodSprite, false);
        moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_nosy.png"));
        moodSprite.setFlipX(flipX());
        moodSprite.setAnchorPoint(0.5f, 0.5f);
        addChild(moodSprite);
      }
    } else if (!state && type != 6) {
      setState(0);
      removeChild(loveSprite, true);
      thrust = baseSpeed;
      inLove = state;

      if (hasIdleSprite) {
        removeChild(moodSprite, false);
        moodSprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spritePrefix + "_idle.png"));
        moodSprite.setFlipX(flipX());
        moodSprite.setAnchorPoint(0.5f, 0.5f);
        addChild(moodSprite);
      }
    } else if (type == 6) {
      if (loveSprite != null) {
        removeChild(loveSprite, true);
      }
    }
    return ignored;
  }

  /**
   * Autoboxing makes contains compare by value; a match also shows the immunity label.
   */
  public boolean isImmunity(int weaponType)
  {
    if (immunityTypes.contains(weaponType)) {
      immunity();
      return true;
    }
    return false;
  }

  /**
   * Fades in over 2 s and out over 2 s, then hides the label through the named callback.
   */
  public void immunity()
  {
    immunityLabel.setVisible(true);
    immunityLabel.runAction(CCActionInterval.CCSequence.actions(
        CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, 2.0f),
        CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 2.0f),
        CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "hideImmunity")));
  }

  /**
   * Called by name at the end of the immunity sequence.
   */
  public void hideImmunity()
  {
    immunityLabel.setVisible(false);
  }
}
