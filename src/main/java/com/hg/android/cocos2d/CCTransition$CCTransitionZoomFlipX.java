package com.hg.android.cocos2d;

/**
 * Horizontal flip in which each scene also scales between half and full size while it orbits.
 */
public class CCTransition$CCTransitionZoomFlipX extends CCTransition$CCTransitionSceneOriented{
	public void onEnter() {
		inScene_.setVisible(false);
		float inAngleZ = 90;
		float outAngleZ2 = -90;
		float outAngleZ = -90;
		// kOrientationDownOver is the same constant, so it also takes this branch.
		if(orientation == CCTransition$tOrientation.kOrientationRightOver){
			inAngleZ = 270;
			outAngleZ = 90;
			outAngleZ2 = 90;
		}
		
		// Incoming: 90 + (-90) = 0 or 270 + 90 = 360 degrees, growing from 0.5 to 1.
		CCActionInterval inA = CCActionInterval$CCSequence.actions
		( CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, duration_/2.0f),
				CCActionInterval$CCSpawn.actions
				(
						CCActionCamera$CCOrbitCamera.actionWithDuration(CCActionCamera$CCOrbitCamera.class, duration_/2.0f, 1, 0, inAngleZ, outAngleZ2, 0, 0),
						CCActionInterval$CCScaleTo.actionWithDuration(CCActionInterval$CCScaleTo.class, duration_/2.0f, 1.0f),
						(CCAction$CCFiniteTimeAction) CCAction.action(CCActionInstant$CCShow.class),
						null
				),
				CCActionInstant$CCCallFunc.actionWithTarget(CCActionInstant$CCCallFunc.class, this, "finish"),
				null );
		
		// Outgoing: from 0 to -90 or 90 degrees, shrinking to 0.5 before it is hidden.
		CCActionInterval outA = CCActionInterval$CCSequence.actions
			( CCActionInterval$CCSpawn.actions
					(
							CCActionCamera$CCOrbitCamera.actionWithDuration(CCActionCamera$CCOrbitCamera.class, duration_/2.0f, 1, 0, 0, outAngleZ, 0, 0),
							CCActionInterval$CCScaleTo.actionWithDuration(CCActionInterval$CCScaleTo.class, duration_/2.0f, 0.5f),
							null
					),
				(CCAction$CCFiniteTimeAction) CCAction.action(CCActionInstant$CCHide.class),
				CCActionInterval.actionWithDuration(CCActionInterval$CCDelayTime.class, duration_/2.0f),
				null );
		
		// Matches the 0.5 scale the outgoing scene ends at.
		inScene_.setScale(0.5f);
		
		inScene_.runAction(inA);
		outScene_.runAction(outA);
	}
}
