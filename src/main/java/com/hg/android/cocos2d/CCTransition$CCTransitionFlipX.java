package com.hg.android.cocos2d;

/**
 * Horizontal flip: the outgoing scene turns edge-on in the first half, then the incoming scene
 * turns into view.
 */
public class CCTransition$CCTransitionFlipX extends CCTransition$CCTransitionSceneOriented{
	public void onEnter() {
		super.onEnter();
		inScene_.setVisible(false);
		float outAngleZ = 0;
		float inAngleZ = 90;
		float outAngleZ2 = -90;
		// kOrientationDownOver is the same constant, so it also takes this branch.
		if(orientation == CCTransition$tOrientation.kOrientationRightOver){
			inAngleZ = 270;
			outAngleZ2 = 90;
		}
		
		CCActionInterval delay = CCActionInterval.actionWithDuration
		( CCActionInterval$CCDelayTime.class, duration_/2.0f);
		
		// Incoming: 90 + (-90) = 0 or 270 + 90 = 360 degrees, so it ends face-on.
		CCAction$CCFiniteTimeAction orbit1 = CCActionCamera$CCOrbitCamera.actionWithDuration
		( CCActionCamera$CCOrbitCamera.class, duration_/2.0f, 
				1,0,inAngleZ, outAngleZ2, 0, 0 );
		
		// Outgoing: from 0 to -90 or 90 degrees, edge-on when it is hidden.
		CCAction$CCFiniteTimeAction orbit2 = CCActionCamera$CCOrbitCamera.actionWithDuration
		( CCActionCamera$CCOrbitCamera.class, duration_/2.0f,
				1,0,outAngleZ, outAngleZ2, 0, 0 );
		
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
