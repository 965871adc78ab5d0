/*
 * A drop weapon that loops an idle animation and, once active, is pushed on each move call toward
 * half of heightOffset, with its sideways speed cancelled. init builds both animations, move
 * steers the body, and kill reports the points to achievement 14.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;

import java.util.ArrayList;

public class Squirrel extends DropWeapon {

  public Squirrel(int typeElemental) {
    super(typeElemental);
  }

  @Override
  public void init() {
    super.init();
    glowAnimation = null;
    glowAction = null;
    inactive = true;
    armed = false;
    caughtFish = new ArrayList<>();
    // The glow loop uses frames _02 to _04 with a per-instance random delay between 0.05 and 0.15
    // seconds. It is built here but not run; the idle loop below is the one started.
    glowAnimation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 0.05f+Globals.random.nextFloat()*0.1f);
    for (int i = 2; i < 5; i++) {      
      CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name+"_0"+i+".png");
      glowAnimation.addFrame(frame);
    }
    glowAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, glowAnimation, false));
    
    // spare action
    currentAnimation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 0.1f+Globals.random.nextFloat()*0.1f);
    for (int i = 0; i < 2; i++) {      
      CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name+"_0"+i+".png");
      currentAnimation.addFrame(frame);
    }
    currentAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, currentAnimation, false));
    runAction(currentAction);
  }

  @Override
  public int kill(CGPoint touchLoc) {
    int points = super.kill(touchLoc);
    // Each kill's points go to achievement 14, and the popup shows only when update returns true.
    if (Globals.achievements.update(14, points)) {
      Globals.gameScene.showAchievement(14);
    }
    return points;
  }

  @Override
  public void move() {
    if (this.body != null && !inactive) {
      if (!sensorActivated && position.y <= Globals.heightOffset) {
        activateSensor();
      }
      CGPoint velocity = new CGPoint();
      body.v(velocity);

      // The direction comes from the target stored on the previous call, because target is
      // reassigned only afterwards. Each impulse of length thrust therefore aims at the point set
      // one step earlier.
      CGPoint diff = CGPointExtension.ccpSub(target, this.position);
      direction.set(diff);
      direction.normalize();
      direction.mult(thrust);
      
      // Horizontal speed is zeroed and vertical speed kept at 95%, so (40, -100) becomes (0, -95)
      // and the body only moves vertically.
      body.setV(0*velocity.x, 0.95f*velocity.y);
            
      target = CGPointExtension.ccp(position.x, Globals.heightOffset/2.0f);
      cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0, 0);
    }
  }
}
