/*
 * A drop weapon that swims from the first boat near the surface, swallowing type 6 fish it touches
 * and letting them out where it explodes. drop places it and sets the first target, and move
 * pushes the body toward target. updateState picks a new target half of segmentHalfWidth ahead
 * whenever the bear comes within 15 points, and drags the swallowed fish along. caughtFish is the
 * state that radiusCollissionWith fills, updateState moves and explode releases.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionInterval.CCAnimate;
import com.hg.android.cocos2d.CCAnimation;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.ui.Explosion;

import java.util.ArrayList;

public class SwimmingBear extends DropWeapon {

  public SwimmingBear(int typeElemental) {
    super(typeElemental);
  }

  @Override
  public void drop() {
    inactive = false;
    armed = true;
    decreaseQuantity();
    Globals.addWeaponToList(this);
    removeFromParentAndCleanup(false);
    // The bear starts at the boat position raised by the height of its redFistman sprite. It is
    // detached from its old parent first so it can be added to the panning layer at z 16.
    this.setPosition(CGPointExtension.ccpAdd(((Boat) Globals.boatsOnScreen.get(0)).position, CGPointExtension.ccp(0, ((Boat) Globals.boatsOnScreen.get(0)).redFistman.contentSize().height)));
    Globals.addWeaponToPanningLayer(this, 16);
    wrapEnabled = true;
    this.stopAllActions();
    this.runAction(glowAction);
    // The first target lies straight below the boat, an eighth of the bear's height under
    // heightOffset.
    target = CGPointExtension.ccp(((Boat) Globals.boatsOnScreen.get(0)).position.x, Globals.heightOffset-this.contentSize().height/8);
    Globals.audioBundle.playSound(2131689504);
  }

  @Override
  public void explode() {
    // The exploded flag makes the release, spree and explosion run at most once.
    if (!exploded) {
      exploded = true;
      // release the swallowed fish around the explosion
      for (Fish f: (ArrayList<Fish>) this.caughtFish) {
        // One random offset in the open range -15 to 15 is used for both axes, so each fish lands
        // on a diagonal through the blast; for example, 0.4 negated gives (-6, -6).
        float offset = 15*(Globals.random.nextBoolean() ? Globals.random.nextFloat() : -Globals.random.nextFloat());
        f.setPosition(CGPointExtension.ccpAdd(position, CGPointExtension.ccp(offset, offset)));
        f.setVisible(true);
        if (f.isLeader()) {
          if (f.questStar != null) {
            f.questStar.setVisible(true);
          }
        }
        f.setOpacity(255);
        // This clears the flag set when the fish was swallowed, which also marked it as taken.
        f.fleeing = false;
      }
      showKillingSpree(this.caughtFish.size());
      Explosion e = Explosion.spawnAt(position);
      e.setScale(explosionScale);
      remove();
      // The list is emptied last, after its size has been passed to the killing spree.
      caughtFish.clear();
    }
  }

  @Override
  public void init() {
    super.init();
    glowAnimation = null;
    glowAction = null;
    inactive = true;
    armed = false;
    caughtFish = new ArrayList<>();
    glowAnimation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 0.05f+Globals.random.nextFloat()*0.1f);
    // Glow frames run from _01 up to glowAnimCount minus one; the loop adds no frames when
    // glowAnimCount is 1 or less.
    for (int i = 1; i < this.glowAnimCount; i++) {
      CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name+"_0"+i+".png");
      glowAnimation.addFrame(frame);
    }
    glowAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, glowAnimation, false));

    // spare action
    currentAnimation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 0.1f+Globals.random.nextFloat()*0.1f);
    CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name+"_00.png");
    currentAnimation.addFrame(frame);
    currentAction = CCRepeatForever.actionWithAction(CCRepeatForever.class, CCAnimate.actionWithAnimation(CCAnimate.class, currentAnimation, false));
    this.runAction(currentAction); 
  }

  @Override
  public int kill(CGPoint touchLoc) {
    int points = super.kill(touchLoc);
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

      CGPoint diff = CGPointExtension.ccpSub(target, this.position);
      direction.set(diff);
      direction.normalize();
      // Unlike the squirrel, both speed components are damped by 5% and the impulse is three times
      // thrust. move never changes target; updateState does.
      direction.mult(thrust*3);
      
      body.setV(0.95f*velocity.x, 0.95f*velocity.y);
      
      cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0, 0);
    }
  }

  @Override
  public int radiusCollissionWith(Fish fish) {
    // Every fish in range takes damage. Only type 6 fish that are not already fleeing are
    // swallowed, and setting fleeing keeps a fish from being added to caughtFish twice.
    fish.hit(damage, this);
    if (fish.type == 6 && !fish.fleeing) {
      // swallow the fish: hide it and carry it along
      fish.setVisible(false);
      fish.setOpacity(0);
      for (CCNode n: (ArrayList<CCNode>) fish.children()) {
        if (n instanceof CCSprite) {
          n.setVisible(false);
        }
      }
      fish.fleeing = true;
      caughtFish.add(fish);
    }
    return 0;
  }

  @Override
  public void updateState(float delta) {
    super.updateState(delta);
    // Within 15 points of the target, the next target lies half of segmentHalfWidth ahead in the
    // facing direction, at an eighth of the height above heightOffset. For example, x 500 with
    // flipX and a half width of 200 gives x 600.
    if (CGPointExtension.ccpFuzzyEqual(position, target, 15)) {
      float newPosX;
      if (this.flipX()) {
        newPosX = position.x + Globals.segmentHalfWidth/2.0f;
      } else {
        newPosX = position.x - Globals.segmentHalfWidth/2.0f;
      }
      target = CGPointExtension.ccp(newPosX, Globals.heightOffset+contentSize().height/8);
    }
    for (Fish f: (ArrayList<Fish>) this.caughtFish) {
      // On every update the swallowed fish are pinned half the bear's width from its centre, on
      // the side given by flipX, so they travel with it until explode.
      f.setPosition(CGPointExtension.ccpAdd(position, CGPointExtension.ccp((this.flipX() ? contentSize().width: -contentSize().width)/2, 0)));
    }
  }
}
