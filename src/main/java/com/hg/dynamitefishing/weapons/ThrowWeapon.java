/*
 * A weapon thrown from a drag. spawnAt builds it, turns the drag power into a physics impulse and
 * registers it, and init arms it at once and uses up one unit. move spins it while it is above
 * heightOffset and pulls it straight down once it is below. Type 12 explodes on its first contact
 * with a bird, fish or treasure; other types use the Weapon handling.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Config;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.Treasure;

public class ThrowWeapon extends Weapon {

  CCAnimation animation;
  CCRepeatForever repeatAction;

  public ThrowWeapon(int typeElemental) {
    super(typeElemental);
  }

  public static ThrowWeapon spawnAt(CGPoint location, CGPoint dragVector, float power, float scale, float angle, int typeElemental) {
    ThrowWeapon weapon = new ThrowWeapon(typeElemental);
    weapon.initAt(location);
    // From here power is at least 10, so the branch below runs only at exactly 10. There t becomes
    // 0 and power 0, which makes all three impulse terms zero.
    power = Math.max(power, 10);
    Math.min(angle, 0.5f);
    weapon.target = CGPointExtension.ccp(0,0);
    weapon.initialScale = scale;

    float reference = 10;
    float t; // y-component
    if (power <= reference) {
      t = -(reference-power);
      power = 0;
    } else {
      // Otherwise the upward part is eight times power; for example, power 20 at scale 1 gives
      // impulse arguments 500, 160 and 100.
      t = 8*power;
    }
    
    cpBody.cpBodyApplyImpulse(weapon.body, 25*power*scale, t, power*5*scale, 0);

    Globals.addWeapon(weapon, 16);
    // Throwing any of types 0, 1, 2, 12 or 13 clears noDynamiteAtDay.
    if (weapon.type == 2 || weapon.type == 0 || weapon.type == 1 ||
        weapon.type == 13 || weapon.type == 12) {
      Globals.noDynamiteAtDay = false;
    }

    if (!Achievements.sharedInstance().isAchieved(17)) {
      // While achievement 17 is not achieved, each throw adds the current elapsed time to
      // scheduledEvents.
      Globals.scheduledEvents.add(Globals.gameScene.elapsedTime);
    }
    return weapon;
  }

  @Override
  public int collissionWith(Bird bird) {
    // Type 12 explodes on contact and reports 1 instead of using the Weapon handling; the fish and
    // treasure overloads follow the same rule.
    if (this.type == 12) {
      this.explode();
      return 1;
    } else {
      return super.collissionWith(bird);
    }
  }

  @Override
  public int collissionWith(Fish fish) {
    if (this.type == 12) {
      this.explode();
      return 1;
    } else {
      return super.collissionWith(fish);
    }
  }
  
  @Override
  public int collissionWith(Treasure treasure) {
    if (this.type == 12) {
      this.explode();
      return 1;
    } else {
      return super.collissionWith(treasure);
    }
  }

  @Override
  public void init() {
    super.init();
    inactive = false;
    armed = true;
    // Unlike the drop weapons, a thrown one is armed and active from creation, and its unit is
    // used up here.
    this.decreaseQuantity();
    animation = null;
    repeatAction = null;
    setAnchorPoint(CGPointExtension.ccp(0.5f, 0.5f));
    this.animation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 0.1f+Globals.random.nextFloat()*0.1f);
    CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name+"_00.png");
    animation.addFrame(frame);
    repeatAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, animation, false));
    runAction(repeatAction); 
  }

  @Override
  public void initAt(CGPoint location) {
    CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name+"_00.png");    
    initWithSpriteFrame(frame);
    setPosition(location);
  }

  @Override
  public void initWithTexture(CCTexture2D texture, CGRect rect) {
    super.initWithTexture(texture, rect);        
    // nextInt(359) gives a start rotation from 0 to 358 degrees.
    int rotation = Globals.random.nextInt(359);
    setRotation(rotation);
  }

  @Override
  public void move() {
    if (this.body != null) {
      CGPoint velocity = new CGPoint();
      if (this.position.y > Globals.heightOffset) {
        // in the air: keep spinning
        float angle = rotation()+30*this.initialScale;
        cpBody.cpBodySetAngle(body, -Config.CC_DEGREES_TO_RADIANS(angle));
      } else {
        // under water: stop drifting sideways and pull towards the bottom
        CGPoint diff = CGPointExtension.ccpSub(target, this.position);
        // The first move under water still steers toward (0, 0), the target set in spawnAt. After
        // that the target is the point straight below at y 0, and the impulse has length 5.
        direction.set(diff);
        direction.normalize();
        body.v(velocity);
        direction.mult(5);
        body.setV(0.0f*velocity.x, 0.95f*velocity.y);
        this.target = CGPointExtension.ccp(this.position.x, 0);
        cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0, 0);
      }
    }
  }
}
