/*
 * A drop weapon that freezes fish in its sensor range and damages them over time.
 * radiusCollissionWith freezes and records each new fish in caughtFish, updateState hits every
 * recorded fish once a second until a hit reports true, and explode thaws whatever is left and
 * fades the weapon out. Three pulsing frost sprites are attached in initWithTexture and mirrored
 * by setFlipX; sinking and sensor activation come from DropWeapon.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.CCAction.CCRepeatForever;
import com.hg.android.cocos2d.CCActionEase;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCActionInterval.CCFadeIn;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.SpriteFrameSprites;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.MissionConfig;
import com.hg.dynamitefishing.actors.Fish;

import java.util.Iterator;

public class Fridgerator extends DropWeapon {
   CCSprite centerFrost;
   /**
    * Countdown to the next damage tick, reset to 1 second.
    */
   float freezeTimer;
   CCSprite leftFrost;
   CCSprite rightFrost;

   public Fridgerator(int type) {
      super(type);
   }

   public void explode() {
      // The exploded flag makes any later call do nothing.
      if(!this.exploded) {
         this.exploded = true;
         Iterator iterator = this.caughtFish.iterator();

         // Thaw every fish still held before the list is cleared.
         while(iterator.hasNext()) {
            ((Fish)iterator.next()).freeze(false);
         }

         this.caughtFish.clear();
         this.fadeOutAndRemove();
      }

   }

   public void init() {
      super.init();
      this.freezeTimer = 1.0F;
   }

   public void initWithTexture(CCTexture2D texture, CGRect rect) {
      super.initWithTexture(texture, rect);
      // Three frost sprites, anchored at their bottom centre, sit at the left edge, middle and
      // right edge; each pulses with a 1.5 s eased fade-in and fade-out, a 3 s loop.
      CCSprite sprite = SpriteFrameSprites.spriteWithFrameName("cold.png");
      this.leftFrost = sprite;
      sprite.setAnchorPoint(0.5F, 0.0F);
      this.leftFrost.setPosition(0.0F, this.contentSize().height / 2.0F);
      this.leftFrost.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCActionInterval.CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, 1.5F)), CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.5F)), null)));
      this.addChild(this.leftFrost);
      sprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cold.png"));
      this.centerFrost = sprite;
      sprite.setAnchorPoint(0.5F, 0.0F);
      // The middle frost sits lower: height / 2 * 5 / 6 is 5/12 of the height, e.g. 50 for a
      // height of 120.
      this.centerFrost.setPosition(this.contentSize().width / 2.0F, this.contentSize().height / 2.0F * 5.0F / 6.0F);
      this.centerFrost.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCActionInterval.CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, 1.5F)), CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.5F)), null)));
      this.addChild(this.centerFrost);
      sprite = CCSprite.spriteWithSpriteFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("cold.png"));
      this.rightFrost = sprite;
      sprite.setAnchorPoint(0.5F, 0.0F);
      this.rightFrost.setPosition(this.contentSize().width, this.contentSize().height / 2.0F);
      this.rightFrost.runAction(CCRepeatForever.actionWithAction(CCRepeatForever.class, CCActionInterval.CCSequence.actions(CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeIn.class, 1.5F)), CCActionEase.actionWithAction(CCActionEase.CCEaseSineInOut.class, CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class, 1.5F)), null)));
      this.addChild(this.rightFrost);
   }

   public int radiusCollissionWith(Fish fish) {
      // A fish is added once, only if it is not immune to type and freeze(true) succeeds.
      if(!this.caughtFish.contains(fish) && !fish.isImmunity(this.type) && fish.freeze(true)) {
         this.caughtFish.add(fish);
         // Leaders are frozen but not counted toward mission progress.
         if(!fish.isLeader()) {
            MissionConfig.sharedInstance().updateMissionProgress(fish, this);
         }

         Globals.audioBundle.playSound(2131689512);
      }

      // Returns 0 whether or not the fish was caught.
      return 0;
   }

   public void setFlipX(boolean flip) {
      // Needs initWithTexture to have created the three frost sprites first.
      super.setFlipX(flip);
      this.leftFrost.setFlipX(flip);
      this.centerFrost.setFlipX(flip);
      this.rightFrost.setFlipX(flip);
   }

   public void updateState(float delta) {
      super.updateState(delta);
      // The timer only counts down while at least one fish is held.
      if(this.caughtFish != null && this.caughtFish.size() > 0) {
         this.freezeTimer -= delta;
         if(this.freezeTimer <= 0.0F) {
            this.freezeTimer = 1.0F;

            // Walking backward keeps the remaining indices valid when a fish is removed; removing
            // by object is exact because caughtFish holds no duplicates.
            for(int index = this.caughtFish.size() - 1; index >= 0; --index) {
               Fish fish = (Fish)this.caughtFish.get(index);
               // A true result from hit ends damage for that fish; the others take another hit a
               // second later.
               if(fish.hit(this.damage, this)) {
                  this.caughtFish.remove(fish);
               }
            }
         }
      }

   }
}
