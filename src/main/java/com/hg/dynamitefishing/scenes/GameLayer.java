/*
 * Turns touches, accelerometer tilt and joystick events into steering, throwing and bird shooting
 * for the first boat in Globals.boatsOnScreen, almost all through static state in Globals. Input
 * handlers set Globals.steerInput or Globals.steerTarget. The scheduled update copies steerInput
 * into steerTarget, walks Globals.shakeX toward it, and pans the panning layer and the boat by
 * shakeX. init must run before update is scheduled and touches are enabled. onEnter registers for
 * joystick events and onExit removes every registration.
 */
package com.hg.dynamitefishing.scenes;

import android.hardware.Sensor;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.UI.UIAcceleration;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickDelegate;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickDispatcher;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickDispatcher.PointerData;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Achievements;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.weapons.AirWeapon;

public class GameLayer extends CCLayer implements CCSonyJoystickDelegate{

	/**
	 * Pointer ID of the touch that started steering; only the end of that pointer clears steering.
	 * It starts at 0, so a pointer 0 ending clears steerInput even when nothing was steering.
	 */
	int steerPointerId;
	/**
	 * Set on pad 1 action 0 and used on action 1 as the reference point for the throw distance.
	 */
	public CGPoint joystickOrigin;
	public float joystickStartValue;
	/**
	 * Static and shared: it picks turnAcceleration over acceleration in update, and update clears
	 * it once shakeX is within one step of zero.
	 */
	public static boolean steering;
	
	public GameLayer()
	{
		steerPointerId = 0;
		joystickOrigin = CGPointExtension.ccp(0, 0);
		joystickStartValue  = 0;
	}
	
	@Override
	public void accelerometer(Sensor sensor, UIAcceleration acceleration){				
		// The tilt threshold is 0.5 plus the distance of accelSensitivity from 100, times 0.01.
		// Sensitivity 80 or 120 both give 0.7, so x = 0.8 gives -thrust, x = -0.75 gives +thrust,
		// and anything between gives 0.
		Globals.steerTarget = acceleration.x >= 0.5f + Math.abs((Globals.accelSensitivity - 100)*0.01f) ? -Globals.boatsOnScreen.get(0).thrust : acceleration.x  <= -0.5f - Math.abs((Globals.accelSensitivity - 100)*0.01f)  ? Globals.boatsOnScreen.get(0).thrust : 0.0f;
	}
	
	/*
	 * Wird ausgefuehrt, wenn ein Joypad Event empfangen wird
	 */
	public boolean ccJoystickDown(PointerData event){
		// All three joystick callbacks route to handleJoystick by padID; only this one returns a
		// value.
		handleJoystick(event.padID, event);
		return true;
	}
	
	public void ccJoystickUp(PointerData event){
		handleJoystick(event.padID, event);
	}
	
	public void ccJoystickMoved(PointerData event){
		handleJoystick(event.padID, event);
	}
	
	public boolean ccTouchBegan(UITouch touch){
		
		// While a reward is pending, a session is new or a box is showing, the touch returns false
		// and is not claimed.
		if(!Globals.rewardPending && !Globals.isNewSession && !Globals.gameScene.boxShowing){	
			
			boolean shoot = true;
			// convertToGL gives cocos2d coordinates with the origin at the bottom left, so y grows
			// upward.
			CGPoint pt = CCDirector.sharedDirector().convertToGL(touch.locationInView());
			float x = pt.x, y = pt.y;
						
			/*
			 * Drehe das Bot-Level, wenn mit einem Finger in den unteren Ecken der Screenbreite gedrueckt wird.
			 */
			if(x > 0 && x < Globals.getScreenW2() && y > Globals.heightOffset && y < Globals.getScreenH2() + Globals.heightOffset/5){
				Globals.steerInput = Globals.boatsOnScreen.get(0).thrust;
				steerPointerId = touch.getPointerID();
				steering = true;
				Globals.boatsOnScreen.get(0).redFistman.setScaleX(1);
			}
			else if(x >= Globals.getScreenW2() && x < Globals.getScreenW() && y > Globals.heightOffset && y < Globals.getScreenH2() + Globals.heightOffset/5){
				Globals.steerInput = -(Globals.boatsOnScreen.get(0).thrust);
				steerPointerId = touch.getPointerID();
				steering = true;
				Globals.boatsOnScreen.get(0).redFistman.setScaleX(-1);
			}
			else if(y < Globals.heightOffset){
				throwWeapon(pt);
				shoot = false;
			}
			
			/*
			 * Deckung ermittelt Distanz der Klickposition und dem jeweiligen Vogel.
			 * Wenn Distanz <= 30, dann wird diesem Vogel eine Kugel verpasst.
			 */
			if(shoot){
				// Moves the point into panning layer space and wraps negatives by one half
				// segment. With the layer at x = 150 and a touch at x = 100, pt.x becomes -50 +
				// segmentHalfWidth.
				pt.x -= Globals.gameScene.panningLayer.position.x;
				if(pt.x < 0)
					pt.x += Globals.segmentHalfWidth;
				
				for(Bird bird : Globals.birdsOnScreen){
					float deckung = CGPointExtension.ccpDistance(bird.position, pt);
					
					if(deckung < 0)
						deckung *= -1;
					
					// Each bird within 30 units triggers shootAtBird at the touch point, not the
					// bird's position, so two close birds give two shots.
					if(deckung <= 30){
						if(x >= Globals.getScreenW2()){
							Globals.boatsOnScreen.get(0).redFistman.setScaleX(-1);
						}
						else{
							Globals.boatsOnScreen.get(0).redFistman.setScaleX(1);
						}
						Globals.boatsOnScreen.get(0).redFistman.shootAtBird(pt);
					}
				}
				
			}				
		}
		else
			return false;
		
		return true;
	}
	
	/* 
	 * Wird ausgefuehrt, wenn ein Touch-Event abgebrochen wird.
	 */
	public void ccTouchCancelled(UITouch touch){
		super.ccTouchCancelled(touch);
	}
	
	public void ccTouchEnded(UITouch touch){
		
		// Lifting any other finger keeps the boat steering.
		if (steerPointerId == touch.getPointerID()){
			Globals.steerInput = 0.0f;
			steering = false;
		}
		
		super.ccTouchEnded(touch);
		
	}
	
	public void ccTouchMoved(UITouch touch){
		super.ccTouchMoved(touch);
	}

	/*
	 * Initialisiere die Layer und ihre Events 
	 */
	@Override
	public void init(){
		super.init();
		steering = false;
		// Resets the scale accumulators, which update raises by |shakeX|/1000 on every moving
		// frame.
		Globals.touchScale = Globals.screenScale = 0;
		this.schedule("update");
		setIsTouchEnabled(true);
		setIsAccelerometerEnabled(Globals.hasAccelerometer);
	}
	
	@Override
	public void onEnter(){
		super.onEnter();
		CCSonyJoystickDispatcher.sharedDispatcher().addDelegate(this, 50, true);
	}
	
	/*
	 * Entferne die Layer und ihre Events wieder (siehe oben)
	 */
	@Override
	public void onExit () {
		// Both dispatchers drop this layer and tilt input stops before the base class exits.
		CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		CCSonyJoystickDispatcher.sharedDispatcher().removeDelegate(this);
		setIsAccelerometerEnabled(false);
		super.onExit();
	}
	
	/*
	 * Fuege den EventHandler dem Event hinzu.
	 */
	@Override
	public void registerWithTouchDispatcher () {
		// Priority 1 with swallowsTouches false, so other targeted delegates still receive the
		// touch.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this,1,false);
	}
	
	/*
	 * Throw the weapon
	 */
	public void throwWeapon(CGPoint pt){
		
		// Distance from (screenW2, screenH2/2), clamped to 200 and then halved, so it lies in 0 to
		// 100: 300 units away gives 100, 60 units gives 30.
		float dist = Math.min(200f, CGPointExtension.ccpDistance(CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2() / 2), pt))/2;
		float timeVal = Globals.gameScene.elapsedTime-0.1f;
		Globals.boatsOnScreen.get(0).redFistman.setScaleX(Globals.getScreenW2() < pt.x ? -1 : 1);
		if(Globals.boatsOnScreen.get(0).redFistman.currentWeapon.inactive)
			Globals.boatsOnScreen.get(0).redFistman.currentWeapon.setFlipX(Globals.getScreenW2() < pt.x);
		
		// scaleIt is 1 when the fisherman faces against the boat and -1 otherwise. With the boat
		// at 1 and the fisherman at -1 it is 1; with both at 1 it is -1.
		float scaleIt = Globals.boatsOnScreen.get(0).redFistman.scaleX() == (Globals.boatsOnScreen.get(0).scaleX() == -1 ? 1 : -1) ? 1 : -1;
		
		// A throw starts only when the fisherman is readyToAct and the weapon is not an AirWeapon.
		// Clearing readyToAct blocks further throws until other code sets it again; idleTime is
		// reset either way.
		if(Globals.boatsOnScreen.get(0).redFistman.readyToAct && !(Globals.boatsOnScreen.get(0).redFistman.currentWeapon instanceof AirWeapon)){
			Globals.boatsOnScreen.get(0).redFistman.readyToAct = false;
			Globals.boatsOnScreen.get(0).redFistman.startWeapon(pt, dist, timeVal, scaleIt);
		}
		Globals.boatsOnScreen.get(0).idleTime = 0.1f;
	}

	@Override
	public void update(float dt){
		
		if(!Globals.rewardPending && !Globals.gameScene.boxShowing){
			
			// Without an accelerometer, steerTarget always mirrors the steering input. With one, a
			// nonzero steerInput still overrides the tilt value.
			if(!Globals.hasAccelerometer)
				Globals.steerTarget = Globals.steerInput;
			
			if(Globals.steerInput != 0){
				Globals.steerTarget = Globals.steerInput;
			}
			
			// Fires once per new target, after shakeX already moves in the target's direction. The
			// fisherman then copies the boat's scaleX and accelOffset records the target.
			if(Globals.steerTarget != Globals.accelOffset && ((Globals.steerTarget > 0 && Globals.shakeX > 0) || (Globals.steerTarget < 0 && Globals.shakeX < 0))){
				Globals.boatsOnScreen.get(0).redFistman.setScaleX(Globals.boatsOnScreen.get(0).scaleX());
				Globals.accelOffset = Globals.steerTarget;
			}
			
			// shakeX walks toward steerTarget by turnAcceleration while steering, otherwise by
			// acceleration. It stops once within 0.1, so it can settle up to one step away from
			// the target.
			if(Globals.steerTarget != Globals.shakeX && Math.abs(Globals.steerTarget - Globals.shakeX) >= 0.1f){
				if(Globals.steerTarget > Globals.shakeX){
					Globals.shakeX+=steering ? Globals.boatsOnScreen.get(0).turnAcceleration : Globals.boatsOnScreen.get(0).acceleration;
					if(Globals.direction == 0){
						Globals.direction = 1;
					}
					else if(Globals.direction != 1){
						if(Globals.shakeX > 0){
							Globals.direction = 1;
							Globals.touchScale = 0.0f;
							Achievements.sharedInstance().setDataFor(21, 0);
							
						}
					}
				}
				else if(Globals.steerTarget < Globals.shakeX){
					Globals.shakeX-=steering ? Globals.boatsOnScreen.get(0).turnAcceleration : Globals.boatsOnScreen.get(0).acceleration;
					if(Globals.direction == 0){
						Globals.direction = -1;
					}
					else if(Globals.direction != -1){
						if(Globals.shakeX < 0){
							Globals.direction = -1;
							Globals.touchScale = 0.0f;
							Achievements.sharedInstance().setDataFor(21, 0);
						}
					}
				}
				
				
			}
			// If |shakeX| is below one step, nothing moves and steering ends. With acceleration
			// 0.5 and shakeX 0.3, the boat stops.
			if(Globals.shakeX > -(steering ? Globals.boatsOnScreen.get(0).turnAcceleration : Globals.boatsOnScreen.get(0).acceleration) && Globals.shakeX < (steering ? Globals.boatsOnScreen.get(0).turnAcceleration : Globals.boatsOnScreen.get(0).acceleration)){
				steering = false;
			}
			else{
				Globals.gameScene.panningLayer.movePositionX(Globals.shakeX);
				Globals.boatsOnScreen.get(0).movePositionX(Globals.shakeX);
				
				// In tutorial stage 0, a right speed of 4 hides the left arrow and marks the
				// tutorial as waiting. A left speed of 4 hides the right arrow.
				if(Globals.tutorialLevelDone && Globals.gameScene.tutorialStage == 0){
					if(Globals.shakeX >= 4){
						Globals.gameScene.tutArrowLeft.setVisible(false);
						Globals.gameScene.tutorialWaiting = true;
					}
					else if(Globals.shakeX <= -4){
						Globals.gameScene.startedInTutorial = true;
						Globals.gameScene.tutArrowRight.setVisible(false);
					}
				}
				// shakeX = -5 adds 0.005 to both scales each frame.
				float scaleAddX = (Globals.shakeX < 0 ? Globals.shakeX*-1 : Globals.shakeX)/1000;
				Globals.screenScale+=scaleAddX;
				Globals.touchScale+=scaleAddX;
			}
		}
		
	}
	
	public void handleJoystick(int padId, PointerData data){
		
		// Pad 0 steers: action 2 with touchX above 127 gives -thrust, other touchX gives +thrust,
		// and any other action stops. Pad 1 throws from the time and origin stored on action 0.
		switch (padId) {
		case 0:
			
			switch (data.action) {
			case 2:
				if(data.touchX > 127){
					Globals.steerInput = -Globals.boatsOnScreen.get(0).thrust;
				}
				else{
					Globals.steerInput = Globals.boatsOnScreen.get(0).thrust;
				}
				break;
			default:
				Globals.steerInput = 0; 
			}
			break;
		case 1:
			switch (data.action) {
			case 0:
				Globals.boatsOnScreen.get(0).idleTime = 0.1f;
				joystickStartValue = Globals.gameScene.elapsedTime;
				joystickOrigin = CGPointExtension.ccp(Globals.getScreenW2(), Globals.getScreenH2());
				break;
			case 1:
				float screenW = Globals.getScreenW();
				// touchX is scaled over 256 to the screen width, so touchX 128 on a 480-wide
				// screen gives x = 240.
				CGPoint randomPos = CGPointExtension.ccp(data.touchX / 256f * screenW, Globals.getScreenH2());
				// Clamped to 200 but not halved, unlike throwWeapon; the hold time comes from
				// joystickStartValue.
				float distanceClamped = Math.min(200, CGPointExtension.ccpDistance(joystickOrigin, randomPos));
				float timeVal = Globals.gameScene.elapsedTime-joystickStartValue;
				Globals.boatsOnScreen.get(0).redFistman.setScaleX(joystickOrigin.x < randomPos.x ? -1 : 1);
				if(Globals.boatsOnScreen.get(0).redFistman.currentWeapon.inactive)
					Globals.boatsOnScreen.get(0).redFistman.currentWeapon.setFlipX(joystickOrigin.x < randomPos.x);
				
				float scaleIt = Globals.boatsOnScreen.get(0).redFistman.scaleX() == (Globals.boatsOnScreen.get(0).scaleX() == -1 ? 1 : -1) ? 1 : -1;
				if(Globals.boatsOnScreen.get(0).redFistman.readyToAct && !(Globals.boatsOnScreen.get(0).redFistman.currentWeapon instanceof AirWeapon)){
					Globals.boatsOnScreen.get(0).redFistman.startWeapon(randomPos, distanceClamped, timeVal, scaleIt);
					Globals.boatsOnScreen.get(0).redFistman.readyToAct = false;
				}
				Globals.boatsOnScreen.get(0).idleTime = 0.1f;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
	}
}
