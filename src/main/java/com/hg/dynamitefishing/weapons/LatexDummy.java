/*
 * A drop weapon that sinks to a fixed point and absorbs bird collisions. drop reuses DropWeapon's
 * release and then sets target at the boat's x, half its own height above heightOffset; move
 * steers there without ever changing target. Each bird collision resets the bird's state and uses
 * one of hitsLeft, fading the dummy out when none remain.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Boat;

public class LatexDummy extends DropWeapon {
   /**
    * Bird hits left before fading out; taken from lifetime with the fraction dropped, e.g. 3.7
    * gives 3.
    */
   int hitsLeft;

   public LatexDummy(int type) {
      super(type);
   }

   public int collissionWith(Bird bird) {
      // Every bird that touches it is set to state 0 and costs one hit.
      bird.setState(0);
      --this.hitsLeft;
      if(this.hitsLeft <= 0) {
         this.fadeOutAndRemove();
      }

      return 0;
   }

   public void drop() {
      super.drop();
      this.target = CGPointExtension.ccp(((Boat)Globals.boatsOnScreen.get(0)).position.x, Globals.heightOffset + this.contentSize().height / 2.0F);
      Globals.audioBundle.playSound(2131689503);
   }

   public void init() {
      super.init();
      this.glowAnimation = null;
      this.glowAction = null;
      this.currentAction = null;
      this.wrapEnabled = false;
      // Slower glow than DropWeapon: the per-frame delay is random in [0.2, 0.3) seconds.
      this.glowAnimation = (CCAnimation)CCAnimation.animationWithName(CCAnimation.class, "dynGlow", Globals.random.nextFloat() * 0.1F + 0.2F);

      for(int frame = 0; frame < this.glowAnimCount; ++frame) {
         this.glowAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(this.name + "_0" + frame + ".png"));
      }

      this.runAction(this.glowAction = this.currentAction = (CCRepeatForever)CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, this.glowAnimation, false)));
      this.exploded = true;
      this.hitsLeft = (int)this.lifetime;
   }

   public void move() {
      if(this.body != null && !this.inactive) {
         if(!this.sensorActivated && this.position.y <= Globals.heightOffset) {
            this.activateSensor();
         }

         CGPoint velocity = new CGPoint();
         this.body.v(velocity);
         this.direction.set(CGPointExtension.ccpSub(this.target, this.position));
         this.direction.normalize();
         this.direction.mult(this.thrust * 2.0F);
         // Horizontal velocity is zeroed and vertical damped by 5% per call; target stays where
         // drop put it.
         this.body.setV(velocity.x * 0.0F, velocity.y * 0.95F);
         cpBody weaponBody = this.body;
         CGPoint impulse = this.direction;
         cpBody.cpBodyApplyImpulse(weaponBody, impulse.x, impulse.y, 0.0F, 0.0F);
      }

   }

   public void updateState(float delta) {
      super.updateState(delta);
   }
}
