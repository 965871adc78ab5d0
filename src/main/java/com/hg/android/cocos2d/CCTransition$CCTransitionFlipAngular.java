package com.hg.android.cocos2d;

/**
 * Orbits the outgoing scene away during the first half and the incoming one into place during the
 * second, on a tilted axis.
 */
public class CCTransition$CCTransitionFlipAngular extends CCTransition$CCTransitionSceneOriented{
	public void onEnter() {
		super.onEnter();
		inScene_.setVisible(false);
		float inAngleZ = 90;
		float outAngleZ = -90;
		float outAngleZ2 = -90;
		// kOrientationDownOver is the same constant, so it also reverses the direction here.
		if(orientation == CCTransition$tOrientation.kOrientationRightOver){
			inAngleZ = 270;
			outAngleZ = 90;
			outAngleZ2 = 90;
		}
		
		// Left-over: the incoming scene orbits from 90 to 90 + (-90) = 0 degrees; right-over: from
		// 270 to 360, ending face-on either way.
		CCActionInterval inA = CCActionInterval$CCSequence.actions
		( CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, duration_/2.0f),
				(CCAction$CCFiniteTimeAction) CCAction.action(CCActionInstant$CCShow.class),
				CCActionCamera$CCOrbitCamera.actionWithDuration(CCActionCamera$CCOrbitCamera.class, duration_/2.0f, 1, 0, inAngleZ, outAngleZ2, -45, 0),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class, this, "finish"),
				null );
		
		// The trailing delay makes this sequence last the full duration, like the incoming one.
		CCActionInterval outA = CCActionInterval$CCSequence.actions
			( CCActionCamera$CCOrbitCamera.actionWithDuration(CCActionCamera$CCOrbitCamera.class, duration_/2.0f, 1, 0, 0, outAngleZ, 45, 0),
				(CCAction$CCFiniteTimeAction) CCAction.action(CCActionInstant$CCHide.class),
				CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, duration_/2.0f),
				null );
		
		inScene_.runAction(inA);
		outScene_.runAction(outA);
		
	}
}
