/*
 * Drop weapon that charges along the bottom, first toward the first boat on screen and later to
 * random points ahead of or behind itself. It hits every fish it meets and carries each type 6
 * fish that is not already fleeing, pinning them beside itself each frame. On explode it scatters
 * the carried fish around its position, reports their count, spawns a scaled explosion and removes
 * itself.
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
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.ui.Explosion;

import java.util.ArrayList;

public class RavingBull extends DropWeapon {

	public RavingBull(int weaponType) {
		super(weaponType);
	}

	@Override
	public void drop() {
		super.drop();
		Globals.audioBundle.playSound(2131689507);
		// Needs at least one boat in boatsOnScreen; the target height is half this sprite's
		// height.
		target = CGPointExtension.ccp( ((Boat)Globals.boatsOnScreen.get(0)).position.x, contentSize().height/2.0f);
	}

	@Override
	public void explode() {
		if (exploded)
			return;
		
		exploded = true;
		
		for (Fish fish : caughtFish) {
			// push lies between -15 and 15 and shifts x and y by the same amount. For example,
			// false followed by 0.4 gives -6, so the fish lands at position plus (-6, -6).
			float push = 15.0f * (Globals.random.nextBoolean() ? Globals.random.nextFloat() : -Globals.random.nextFloat());

			//throw the fish a bit further
			fish.setPosition(CGPointExtension.ccpAdd(this.position, CGPointExtension.ccp(push, push)));
			fish.fleeing = false;
		}
		
		showKillingSpree(caughtFish.size());
		
		if (Globals.achievements.update(14, caughtFish.size())) {
			Globals.gameScene.showAchievement(14);
		}

		Explosion.spawnAt(position).setScale(explosionScale);

		remove();
		caughtFish.clear();
	}
	
	@Override
	public void init() {
		super.init();
		// Inherited animations are dropped and rebuilt; the bull starts inactive and unarmed, with
		// a new empty caught list.
		this.glowAnimation = null;
		this.glowAction = null;
		this.currentAnimation = null;
		this.currentAction = null;
		this.inactive = true;
		this.armed = false;
		caughtFish = new ArrayList<Fish>();
        // Glow frames run from name_02 up to glowAnimCount minus one, each shown for 0.05 to 0.15
        // seconds.
        glowAnimation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 
                (Globals.random.nextFloat()*0.1f) + 0.05f);
		for( int i=2; i<glowAnimCount; i++ )
			glowAnimation.addFrame( 
					CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( 
							name + "_0" + (i) + ".png" ));
		
		glowAction = CCRepeatForever.actionWithAction(
                CCRepeatForever.class, 
                CCAnimate.actionWithAnimation(
                    CCAnimate.class,
                    glowAnimation,
                        false));
        
        // The running animation alternates name_00 and name_01 at 0.1 to 0.2 seconds per frame and
        // starts at once.
        currentAnimation = CCAnimation.animationWithName(CCAnimation.class, "dynGlow", 
                (Globals.random.nextFloat()*0.1f) + 0.1f);
        		currentAnimation.addFrame(
                    CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( 
                        name + "_00.png" ));
        		currentAnimation.addFrame(
                    CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( 
                        name + "_01.png" ));
        		
        		currentAction = CCRepeatForever.actionWithAction(
                CCRepeatForever.class, 
                CCAnimate.actionWithAnimation(
                    CCAnimate.class,
                    currentAnimation,
                    false));
		
		runAction(currentAction);
	}
	
	@Override
	public void move() {
		if (body != null && !inactive) {
			
			

			// The sensor switches on the first time the bull reaches heightOffset or lower.
			if (!sensorActivated && position.y <= Globals.heightOffset) {
				activateSensor();
			}

	        CGPoint bodyVel = new CGPoint();
	        body.v(bodyVel);

	        CGPoint gravity = CGPointExtension.ccpSub(target, position);
			direction.set(gravity);
			direction.normalize();
				direction.mult(thrust*3);
			// Velocity is damped to 95% and an impulse of thrust times 3 is applied toward target
			// at the body's center.
			body.setV(bodyVel.x*0.95f, bodyVel.y*0.95f);
					        cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0.0f, 0.0f);
		}
	}
	
	@Override
	public int radiusCollissionWith(Fish fish) {

		// Every fish not yet caught is hit on each call; only a type 6 fish that is not already
		// fleeing is marked as fleeing and carried.
		if (!caughtFish.contains(fish)) {			
			fish.hit(this.damage, this);
			
			if (fish.type == 6 && !fish.fleeing) {
				fish.fleeing = true;
				caughtFish.add(fish);
			}
		}
		
		return 0;
	}
	
	@Override
	public void updateState(float dt) {
		super.updateState(dt);
		// On reaching a target within 2 units: when flipped, the new x is up to segmentHalfWidth
		// right of the bull; otherwise it is up to segmentHalfWidth left of the bull.
		if (CGPointExtension.ccpFuzzyEqual(position, target, 2.0f)) {
			float targetX = flipX() ? 
					position.x + (Globals.random.nextFloat() * Globals.segmentHalfWidth) 
					:
					position.x + ((-1) * (Globals.random.nextFloat() * Globals.segmentHalfWidth));
			
			// The new target height is the sprite's full height, unlike the half height set in
			// drop.
			target = CGPointExtension.ccp(targetX, contentSize().height);
				
			
		}
		
		for (Fish fish : caughtFish) {
			// Carried fish sit half the sprite's width ahead of or behind the bull, depending on
			// flipX.
			fish.setPosition(CGPointExtension.ccpAdd(position, CGPointExtension.ccp((flipX() ? contentSize().width : -contentSize().width)/2.0f, 0.0f)));
		}
	}

}
