/*
 * Thrown weapon that detonates on the player's next touch or key press. init registers it with the
 * touch and key dispatchers, both swallowing input, and explode or onExit unregisters it. spawnAt
 * builds one, launches it and adds it to the game.
 */
package com.hg.dynamitefishing.weapons;

import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;
import com.hg.android.cocos2d.CCTouchDelegateProtocol.CCTargetedTouchDelegate;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.platforms.android.CCKeyDelegate;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Globals;

public class RemoteWeapon extends ThrowWeapon implements CCTargetedTouchDelegate, CCKeyDelegate {

    public RemoteWeapon(int weaponType) {
		super(weaponType);
	}
    
    public static RemoteWeapon spawnAt(CGPoint start, CGPoint v, float z, float s, float r, int weaponType) {
        RemoteWeapon weapon = new RemoteWeapon(weaponType);
        weapon.initAt(start);
        // z below 10 is raised to 10, so the first branch runs only when min equals 10, and then y
        // and min both become 0, giving a zero impulse. z 12 gives y 96 and an impulse of (300s,
        // 96) at offset (60s, 0).
        float min = Math.max(z, 10.0f);
        float min2 = Math.min(r, 0.5f);
        float y = 0.0f;
        if (min <= 10.0f) {
            y = -(10.0f - min);
            min = 0.0f;
        } else {
            y  = min * 8.0f;
        }
        cpBody.cpBodyApplyImpulse(weapon.body, min * 25.0f * s, y, min * 5.0f * s, 0.0f);
        // While achievement 17 is not achieved, the current elapsed time is queued in
        // scheduledEvents.
        if (!Achievements.sharedInstance().isAchieved(17)) {
            Globals.scheduledEvents.add(Float.valueOf(Globals.gameScene.elapsedTime));
        }
        Globals.addWeapon(weapon, 16);
        return weapon;
    }
    
    @Override
    public boolean ccKeyDown(KeyEvent event, int keyCode) {
        // Any key press detonates; returning true marks the key as handled.
        explode();
        return true;
    }

    @Override
    public void ccKeyUp(KeyEvent event, int keyCode) {
    }
    
    @Override
    public boolean ccTouchBegan(UITouch touch) {
        // Returning true claims the touch, and the swallowing registration keeps it from reaching
        // other delegates.
        explode();
        return true;
    }

    @Override
    public void ccTouchCancelled(UITouch touch) {
        
    }

    @Override
    public void ccTouchEnded(UITouch touch) {
    }

    @Override
    public void ccTouchMoved(UITouch touch) {
    }
    
    @Override
    public void explode() {
        if (!exploded) {
            super.explode();
            
            // Unregistering after detonation stops further input from calling explode.
            CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
            CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
            
            exploded = true;
        }
    }
    
    @Override
    public void init() {
        super.init();
        
        
        this.armed = false;
        // Touch priority is 1; key priority is Integer.MIN_VALUE.
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 1, true);
        CCKeyDispatcher.sharedDispatcher().addDelegate(this, Integer.MIN_VALUE, true);
    }
    
    
    @Override
    public void onExit() {
    	super.onExit();
    	// Unregisters on exit, so the dispatchers drop this weapon even if it never exploded.
    	CCTouchDispatcher.sharedDispatcher().removeDelegate(this);    	
    	CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
    }
    
    @Override
    public void updateState(float dt) {
        super.updateState(dt);
    }

}
