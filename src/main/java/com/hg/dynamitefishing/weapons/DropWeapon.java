/*
 * Base for weapons that start attached to the first on-screen boat's redFistman, are released by
 * drop() and then sink under physics. initAt parents the sprite to redFistman, init builds a
 * looping glow animation, and initShape creates a rotation-locked body with a solid collision
 * circle plus a sensor circle that stays out of the physics space until activateSensor. After drop
 * moves the sprite to the panning layer and marks it active, each move call steers it with an
 * impulse toward target and switches the sensor on once it reaches Globals.heightOffset.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.chipmunk.cpShape;
import com.hg.android.chipmunk.cpSpace;
import com.hg.android.chipmunk.cpVect;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Actor.eColissionGroup;
import com.hg.dynamitefishing.actors.Actor.eColissionType;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Fish;

import java.util.ArrayList;

public class DropWeapon extends com.hg.dynamitefishing.weapons.Weapon {
   /**
    * Set once the sensor shape is in the space, so move adds it only the first time the weapon is
    * at or below heightOffset.
    */
   boolean sensorActivated;
   /**
    * Fish gathered by subclasses; init gives each weapon a fresh empty list.
    */
   ArrayList<Fish> caughtFish;
   CCAnimation glowAnimation;
   CCRepeatForever glowAction;
   CCAnimation currentAnimation;
   CCRepeatForever currentAction;

   public DropWeapon(int type) {
      super(type);
   }

   public void activateSensor() {
      // The sensor was built in initShape but held back until now, so its range collisions start
      // only after the weapon has sunk.
      this.addShape(Globals.physicsSpace, this.sensorShape, (cpBody)null);
      this.sensorActivated = true;
   }

   public void drop() {
      // While achievement 17 is still open, the drop's game time is logged in
      // Globals.scheduledEvents.
      if(!Achievements.sharedInstance().isAchieved(17)) {
         Globals.scheduledEvents.add(Float.valueOf(Globals.gameScene.elapsedTime));
      }

      cpBody weaponBody = this.body;
      float forceX = Globals.gravityX + 0.0F;
      float shake = Globals.shakeX;
      cpBody.cpBodyApplyForce(weaponBody, cpVect.cpv(forceX, -500.0F), cpVect.cpv(0.0F, 0.0F));
      this.inactive = false;
      this.armed = true;
      this.decreaseQuantity();
      Globals.addWeaponToList(this);
      // Detach from redFistman without cleanup so the node can be re-added to the panning layer at
      // z 16.
      this.removeFromParentAndCleanup(false);
      // Release point: the first boat's position raised by redFistman's height.
      this.setPosition(CGPointExtension.ccpAdd(((Boat)Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(0.0F, ((Boat)Globals.boatsOnScreen.get(0)).redFistman.contentSize().height)));
      Globals.addWeaponToPanningLayer(this, 16);
      this.wrapEnabled = true;
      // stopAllActions also halts the glow loop built in init, so it is started again right after.
      this.stopAllActions();
      this.runAction(this.glowAction);
   }

   public void init() {
      super.init();
      this.body = null;
      this.sensorActivated = false;
      this.glowAnimation = null;
      this.glowAction = null;
      this.inactive = true;
      this.armed = false;
      this.caughtFish = new ArrayList();
      this.wrapEnabled = false;
      // Per-frame delay is random in [0.1, 0.2) seconds, so separate weapons glow out of step.
      this.glowAnimation = (CCAnimation)CCAnimation.animationWithName(CCAnimation.class, "dynGlow", Globals.random.nextFloat() * 0.1F + 0.1F);

      for(int frame = 0; frame < this.glowAnimCount; ++frame) {
         // Frame names are name + "_0" + index, e.g. name_00.png through name_03.png for a count
         // of 4.
         this.glowAnimation.addFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(this.name + "_0" + frame + ".png"));
      }

      // The same looping action is kept as glowAction and currentAction so drop can restart it.
      this.runAction(this.glowAction = this.currentAction = (CCRepeatForever)CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, this.glowAnimation, false)));
   }

   public void initAt(CGGeometry.CGPoint point) {
      // The first glow frame is the resting image while held.
      this.initWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(this.name + "_00.png"));
      this.setAnchorPoint(0.5F, 0.5F);
      this.setPosition(point);
      ((Boat)Globals.boatsOnScreen.get(0)).redFistman.addChild(this);
   }

   public void initShape() {
      // The infinite moment keeps the body from rotating.
      this.body = cpBody.cpBodyNew(this.mass, Float.POSITIVE_INFINITY);
      cpSpace.cpSpaceAddBody(Globals.physicsSpace, this.body);
      // Solid collision circle of radius 10 centred on the body; elasticity and friction are both
      // 0.5, and data links callbacks back to this weapon.
      cpShape newShape = cpShape.cpCircleShapeNew(this.body, 10.0F, CGGeometry.CGPointZero);
      this.shape = newShape;
      newShape.setGroup(eColissionGroup.groupWeapon);
      this.shape.setCollision_type(eColissionType.typeWeapon);
      this.shape.setE(0.5F);
      this.shape.setU(0.5F);
      this.shape.setData(this);
      this.addShape(Globals.physicsSpace, this.shape, this.body);
      // Sensor radius is detectRange, offset to the sprite's centre; it is created here but added
      // to the space only in activateSensor.
      this.sensorShape = cpShape.cpCircleShapeNew(this.body, this.detectRange, CGPointExtension.ccp(this.contentSize().width / 2.0F, this.contentSize().height / 2.0F));
      this.sensorShape.setSensor(true);
      this.sensorShape.setGroup(eColissionGroup.groupWeapon);
      this.sensorShape.setCollision_type(eColissionType.typeWeaponSeeing);
      this.sensorShape.setData(this);
      cpBody weaponBody = this.body;
      float forceX = (Globals.gravityX + 0.0F) * -1.0F;
      float shake = Globals.shakeX;
      // The force scales with mass. For example, mass 2 gives y = 1000 and x = -2 * gravityX.
      cpBody.cpBodyApplyForce(weaponBody, cpVect.cpv(forceX * this.mass, this.mass * 500.0F), cpVect.cpv(0.0F, 0.0F));
   }

   public void initWithTexture(CCTexture2D texture, CGGeometry.CGRect rect) {
      super.initWithTexture(texture, rect);
   }

   public void move() {
      if(this.body != null && !this.inactive) {
         // The sensor turns on in the first call where y is at or below heightOffset.
         if(!this.sensorActivated && this.position.y <= Globals.heightOffset) {
            this.activateSensor();
         }

         CGGeometry.CGPoint velocity = new CGGeometry.CGPoint();
         this.body.v(velocity);
         // Steering vector is the unit vector toward target times 2 * thrust; thrust 3 gives an
         // impulse of length 6.
         this.direction.set(CGPointExtension.ccpSub(this.target, this.position));
         this.direction.normalize();
         this.direction.mult(this.thrust * 2.0F);
         // Horizontal velocity is zeroed and vertical damped by 5% on every call, so only the
         // impulse moves it sideways.
         this.body.setV(velocity.x * 0.0F, velocity.y * 0.95F);
         // The new target, straight below at half the sprite height, is used from the next call;
         // this call still steers toward the previous one.
         this.target = CGPointExtension.ccp(this.position.x, this.contentSize().height / 2.0F + 0.0F);
         cpBody weaponBody = this.body;
         CGGeometry.CGPoint impulse = this.direction;
         cpBody.cpBodyApplyImpulse(weaponBody, impulse.x, impulse.y, 0.0F, 0.0F);
      }

   }

   public void setPosition(float x, float y) {
      super.setPosition(x, y);
   }
}
