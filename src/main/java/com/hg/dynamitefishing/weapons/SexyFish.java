/*
 * Drop weapon that sinks toward half of heightOffset and enamors the fish it touches. Each frame,
 * their target is set to its position. explode frees them and restores their base speed before the
 * base explode runs.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Actor;
import com.hg.dynamitefishing.actors.Fish;

public class SexyFish extends DropWeapon {

	public SexyFish(int weaponType) {
		super(weaponType);
	}

	@Override
	public void explode() {
		
		if (exploded) {
			return;
		}
		
		
		for (Actor actor : caughtFish) {
			((Fish)actor).enamored(false, CGPointExtension.ccp(position.x, position.y));
			((Fish)actor).thrust = ((Fish)actor).baseSpeed;
		}
		caughtFish.clear();
		super.explode();
	}
	
	@Override
	public int kill(CGPoint center) {
		
		int total = super.kill(center);
		
		// Uses the number of fish still held in caughtFish when kill runs.
		if (Globals.achievements.update(14, caughtFish.size())) {
			Globals.gameScene.showAchievement(14);
		}

		return total;
	}

	
	@Override
	public void move() {
		if (body != null && !inactive) {
			if (!sensorActivated && position.y <= Globals.heightOffset) {
				activateSensor();
			}
			CGPoint bodyVel = new CGPoint();
			
			body.v(bodyVel);
			
			CGPoint gravity = CGPointExtension.ccpSub(target, position);
			direction.set(gravity);
			direction.normalize();
			direction.mult(thrust);
			// Horizontal velocity is zeroed and vertical velocity keeps 95%. The impulse uses the
			// previous step's target, because target is reset to straight below only after
			// direction is taken.
			body.setV(bodyVel.x*0.0f, bodyVel.y*0.95f);
			target = CGPointExtension.ccp(position.x, Globals.heightOffset/2.0f);
			cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 0.0f, 0.0f);
		}
	}
	
	@Override
	public int radiusCollissionWith(Fish fish) {
		if (!caughtFish.contains(fish) 
				&& !fish.inLove
				&& !fish.isImmunity(type)) {
			// Only fish that accept enamored(true) are caught and play the sound.
			if (fish.enamored(true, CGPointExtension.ccp(position.x, position.y))) {
				caughtFish.add(fish);
				Globals.audioBundle.playSound(2131689517);
			}
            
        }
		return 0;
	}
	
	@Override
	public void updateState(float dt) {
		
		super.updateState(dt);
		
		
		

		for (Actor actor : caughtFish) {
			
			((Fish)actor).target = CGPointExtension.ccp(position.x, position.y);
		}
	}

}
