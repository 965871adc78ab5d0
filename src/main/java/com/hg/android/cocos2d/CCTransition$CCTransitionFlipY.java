package com.hg.android.cocos2d;

/**
 * Vertical flip: same timing as the horizontal flip, but the orbit uses an X angle of 90 degrees.
 */
public class CCTransition$CCTransitionFlipY extends CCTransition$CCTransitionSceneOriented{
	public void onEnter() {
		super.onEnter();
		inScene_.setVisible(false);
		float inAngleZ = 90;
		float outAngleZ2 = -90;
		float outAngleZ = 0;
		// kOrientationUpOver is the same constant as kOrientationLeftOver, so left-over also takes
		// this branch.
		if(orientation == CCTransition.kOrientationUpOver){
			inAngleZ = 270;
			outAngleZ2 = 90;
		}
		
		CCActionInterval delay = CCActionInterval.actionWithDuration
		( CCActionInterval$CCDelayTime.class, duration_/2.0f);
		
		// Incoming: 90 + (-90) = 0 or 270 + 90 = 360 degrees, so it ends face-on.
		CCAction$CCFiniteTimeAction orbit1 = CCActionCamera$CCOrbitCamera.actionWithDuration
		( CCActionCamera$CCOrbitCamera.class, duration_/2.0f, 
				1,0,inAngleZ, outAngleZ2, 90, 0 );
		
		CCAction$CCFiniteTimeAction orbit2 = CCActionCamera$CCOrbitCamera.actionWithDuration
		( CCActionCamera$CCOrbitCamera.class, duration_/2.0f,
				1,0,outAngleZ, outAngleZ2, 90, 0 );
		
		CCAction$CCFiniteTimeAction show = (CCAction$CCFiniteTimeAction) CCAction.action(CCActionInstant$CCShow.class);
		
		CCAction$CCFiniteTimeAction hide = (CCAction$CCFiniteTimeAction) CCAction.action(CCActionInstant$CCHide.class);
		
		
		
		CCActionInterval inA = CCActionInterval$CCSequence.actions
		( delay,
			show,
			orbit1,
			CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class, this, "finish"),
			null );
		
		// The trailing delay makes this sequence last the full duration; finish is called from the
		// incoming one.
		CCActionInterval outA = CCActionInterval$CCSequence.actions
		( orbit2,
			hide,
			CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, duration_/2.0f),
			null );
		
		inScene_.runAction(inA);
		outScene_.runAction(outA);
	}
}
