/*
 * Flying weapon that enters above the top left of the screen, trailed by a fireball particle
 * emitter, and steers through waypoints that updateState picks. Every bird it hits, by direct or
 * radius collision, adds to hitCount. explode reports that count to the killing spree and to
 * achievement 14.
 */
package com.hg.dynamitefishing.weapons;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCParticleSystem;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTexture2D.Texture2DPixelFormat;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.extra.CCParticleSmoke;

public class Otis extends DropWeapon {

	CCParticleSystem smoke;
	
	/**
	 * Reset in init, so each use counts only its own hits.
	 */
	int hitCount = 0;
	
	public Otis(int weaponType) {
		super(weaponType);
	}
	
	@Override
	public int collissionWith(Bird bird) {
		if (bird.hit(this.damage, this)) {
			hitCount++;
		}
		return 0;
	}
	
	
	
	@Override
	public void drop() {
		// Does not call the base drop: it arms itself, decreases the quantity and adds itself to
		// the weapon list on its own.
		Globals.audioBundle.playSound(2131689510);
		inactive = false;
		armed = true;
        decreaseQuantity();
		Globals.addWeaponToList(this);
		
        // Detached without cleanup and added back to the panning layer at z 16, one width in from
        // the left and one height above the screen top.
        removeFromParentAndCleanup(false);
		setPosition(contentSize().width, Globals.getScreenH()+contentSize().height);

		// First waypoint: the right screen edge at three quarters of the screen height.
		target = CGPointExtension.ccp(Globals.getScreenW(), Globals.getScreenH()*3.0f/4.0f);
		
		Globals.addWeaponToPanningLayer(this, 16);
		wrapEnabled = true;
		
		stopAllActions();
		runAction(glowAction);
		
        // The default pixel format is set before the emitter is created so that its fireball
        // texture uses RGBA8888.
        CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);
        // The emitter is retained and added to the panning layer; remove takes it out again.
        smoke = (CCParticleSystem) ((CCParticleSmoke) CCNode.node(CCParticleSmoke.class)).retain();
        smoke.setTexture(CCTextureCache.sharedTextureCache().addImage("fireball.png"));
        
        smoke.setPosition(-contentSize().width/2.0f, contentSize().height/2.0f);
        
        Globals.gameScene.panningLayer.addChild(smoke,100);
		
	}
	
	@Override
	public void explode() {
		if (exploded)
			return;
		
		exploded = true;
		
		showKillingSpree(hitCount);
		
		if (Globals.achievements.update(14, hitCount)) {
			Globals.gameScene.showAchievement(14);
		}
		
		remove();
	}
	
	@Override
	public void init() {
		super.init();
		hitCount = 0;
	}


	@Override
	public void initWithTexture(CCTexture2D texture, CGRect rect) {
		super.initWithTexture(texture, rect);
		// Registers the sensor shape in the physics space as soon as the texture is set.
		addShape(Globals.physicsSpace, sensorShape, null);
	}


	
	@Override
	public void move() {
		if (body != null && !inactive) {
			
			// Each step keeps 95% of the current velocity and pushes with thrust times 3 along the
			// unit vector toward target; for example, thrust 2 gives an impulse of length 6.
			CGPoint gravity = CGPointExtension.ccpSub(target, position);
			
			direction.set(gravity);
			direction.normalize();
	        CGPoint bodyVel = new CGPoint();
	        body.v(bodyVel);
			body.setV(bodyVel.x*0.95f, bodyVel.y*0.95f);
			direction.mult(0.0f + thrust*3);
	        cpBody.cpBodyApplyImpulse(body, direction.x, direction.y, 1.0f, 1.0f);
		}
	}
	
	@Override
	public int radiusCollissionWith(Bird bird) {
		if (bird.hit(this.damage, this)) {
			hitCount++;
		}
		return super.radiusCollissionWith(bird);
	}
	
	@Override
	public void remove() {
		// Expects drop to have created smoke.
		smoke.removeFromParentAndCleanup(true);
		super.remove();
	}
	
	@Override
	public void setFlipX(boolean val) {
		//never flip the otis
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// setPosition runs in drop before smoke exists, hence the check; after that the emitter
		// trails half a width to the left.
		if (smoke != null) {
			smoke.setPosition(position.x-contentSize().width/2.0f, position.y);
		}
	}
	
	@Override
	public void updateState(float dt) {
		super.updateState(dt);
		// Within 50 units of the right waypoint, the target moves to the left point at
		// segmentHalfWidth. Near that point, it moves off screen to the upper right, one height
		// above the top.
		if (CGPointExtension.ccpFuzzyEqual(position, CGPointExtension.ccp(Globals.getScreenW(), Globals.getScreenH()*3.0f/4.0f), 50.0f)) {
			target = CGPointExtension.ccp(Globals.segmentHalfWidth, Globals.getScreenH()*3.0f/4.0f);
		} else if (CGPointExtension.ccpFuzzyEqual(position, CGPointExtension.ccp(Globals.segmentHalfWidth, Globals.getScreenH()*3.0f/4.0f), 50.0f)) {
			target = CGPointExtension.ccp(Globals.getScreenW()+Globals.segmentHalfWidth, Globals.getScreenH()+contentSize().height);
		}
	}

}
