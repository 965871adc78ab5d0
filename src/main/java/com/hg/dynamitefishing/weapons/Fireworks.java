/*
 * A drop weapon launched upward from the boat that bursts up to three times. drop places it at the
 * boat and aims target a quarter screen height above; move pushes it there with damped velocity;
 * updateState checks once a second whether it has arrived and then calls explode. Each burst kills
 * around its position, spawns a star particle effect and, except after the third, relaunches from
 * the boat; the next explode after the third removes the weapon.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCParticleSystem;
import com.hg.android.cocos2d.CCParticleSystem.tCCPositionType;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTexture2D.Texture2DPixelFormat;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.extra.CCParticleExplosion;

public class Fireworks extends DropWeapon {
   /**
    * Starts at 1 on drop; explode bursts only while it is below 4.
    */
   int explosionCount;
   CCParticleSystem particles;
   /**
    * Seconds left until the next arrival check.
    */
   float fuseTimer;

   public Fireworks(int type) {
      super(type);
   }

   public void drop() {
      // Unlike DropWeapon.drop, no force is applied and the glow loop is not restarted; the rocket
      // frame is shown instead.
      this.explosionCount = 1;
      this.fuseTimer = 1.0F;
      this.inactive = false;
      this.armed = true;
      this.decreaseQuantity();
      Globals.addWeaponToList(this);
      this.removeFromParentAndCleanup(false);
      this.setPosition(CGPointExtension.ccpAdd(((Boat)Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(0.0F, ((Boat)Globals.boatsOnScreen.get(0)).redFistman.contentSize().height)));
      this.stopAllActions();
      this.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("fireworks_r0.png"));
      Globals.addWeaponToPanningLayer(this, 16);
      this.wrapEnabled = true;
      this.target = CGPointExtension.ccp(this.position.x, this.position.y + Globals.getScreenH() / 4.0F);
   }

   public void explode() {
      // Trace: drop sets 1; three explode calls raise it to 2, 3 and 4, each with a burst, the
      // last leaving the sprite hidden; a fourth call removes the weapon.
      if(this.explosionCount < 4) {
         ++this.explosionCount;
         this.exploded = true;
         this.setOpacity(0);
         // The kill count at the burst point feeds achievement 14 and bumps accelCounter when
         // there is at least one kill.
         int kills = this.kill(this.position);
         if(Globals.achievements.update(14, kills)) {
            Globals.gameScene.showAchievement(14);
         }

         if(kills >= 1) {
            ++Globals.accelCounter;
         }

         this.showKillingSpree(kills);
         // Textures loaded after this, such as the star image below, use RGBA8888.
         CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
         this.particles = (CCParticleSystem)((CCParticleExplosion)CCNode.node(CCParticleExplosion.class)).retain();
         this.particles.setTotalParticles(350);
         this.particles.setPosition(this.position.x, this.position.y);
         Globals.gameScene.panningLayer.addChild(this.particles, 1000);
         // Grouped positioning plus auto-remove lets the burst play out and detach on its own
         // while the weapon relaunches.
         this.particles.setPositionType(CCParticleSystem.tCCPositionType.kCCPositionTypeGrouped);
         this.particles.setTexture(CCTextureCache.sharedTextureCache().addImage("images_stars.png"));
         this.particles.setAutoRemoveOnFinish(true);
         int opacity;
         // Relaunch from the boat for the next burst; stay hidden after the last one
         if(this.explosionCount != 4) {
            this.setPosition(CGPointExtension.ccpAdd(((Boat)Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(0.0F, ((Boat)Globals.boatsOnScreen.get(0)).redFistman.contentSize().height)));
            this.target = CGPointExtension.ccp(this.position.x, this.position.y + Globals.getScreenH() / 4.0F);
            opacity = 255;
         } else {
            opacity = 0;
         }

         this.setOpacity(opacity);
         Globals.audioBundle.playSound(2131689514);
      } else {
         this.remove();
      }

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
         // Unlike DropWeapon, both velocity axes are damped by 5% and target is not reset, so it
         // keeps climbing toward the launch target.
         this.body.setV(velocity.x * 0.95F, velocity.y * 0.95F);
         cpBody weaponBody = this.body;
         CGPoint impulse = this.direction;
         cpBody.cpBodyApplyImpulse(weaponBody, impulse.x, impulse.y, 0.0F, 0.0F);
      }

   }

   public void remove() {
      super.remove();
   }

   public void updateState(float delta) {
      super.updateState(delta);
      this.fuseTimer -= delta;
      // Arrival is tested only each full second: being within 5 units on each axis triggers
      // explode, otherwise the timer resets and it waits another second, e.g. about 60 frames at a
      // delta of 0.016.
      if(this.fuseTimer <= 0.0F) {
         this.fuseTimer = 1.0F;
         if(CGPointExtension.ccpFuzzyEqual(this.position, this.target, 5.0F)) {
            this.explode();
         }
      }

   }
}
