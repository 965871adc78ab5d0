/*
 * Scene transition that turns the outgoing scene away like a page. With backwards set, it instead
 * turns the incoming scene back in by running the same page-turn grid action reversed in time.
 * onEnter picks the grid size from the window orientation and runs the turn on the scene drawn on
 * top, then calls finish and stops the grid. sceneOrder puts the incoming scene on top only for
 * backwards turns.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;

public class CCTransitionPageTurn extends CCTransition.CCTransitionScene {
	public static CCTransitionPageTurn transitionWithDuration( Class c, float t, CCScene scene, boolean backwards ) {
		CCTransitionPageTurn turn = (CCTransitionPageTurn) NSObject.alloc( c );
		turn.initWithDuration( t, scene, backwards );
		return turn;
	}

	protected boolean	back_;

	/**
	 * A forward turn uses the 3D page-turn grid action over duration_. A backwards turn wraps the
	 * same action in CCReverseTime so it plays from turned to flat.
	 */
	public CCActionInterval actionWithSize( CCTypes.ccGridSize v ) {
		if ( back_ ) {
			return CCActionInterval.CCReverseTime.actionWithAction( CCActionInterval.CCReverseTime.class, CCActionGrid.CCGridAction.actionWithSize( CCActionPageTurn3D.CCPageTurn3D.class, v, duration_ ) );
		}
		else {

			return CCActionGrid.CCGridAction.actionWithSize( CCActionPageTurn3D.CCPageTurn3D.class, v, duration_ );
		}
	}

	public void initWithDuration( float t, CCScene scene, boolean backwards ) {
		back_ = backwards;

		super.initWithDuration( t, scene );
	}

	@Override
	public void onEnter() {
		super.onEnter();

		CGSize s = CCDirector.sharedDirector().winSize();

		int GRID_X = 0;
		int GRID_Y = 0;

		// Landscape windows get a 16x12 grid and portrait or square ones get 12x16, so more tiles
		// lie along the longer side.
		if ( s.width > s.height ) {
			GRID_X = 16;
			GRID_Y = 12;
		}
		else {
			GRID_X = 12;
			GRID_Y = 16;
		}
		CCActionInterval pageTurn = actionWithSize( CCTypes.ccg( GRID_X, GRID_Y ) );

		if ( !back_ ) {
			// The trailing null ends the action list. CCCallFunc calls finish by name once the
			// turn completes, and CCStopGrid runs after it.
			outScene_.runAction( CCActionInterval.CCSequence.actions( pageTurn, CCActionInstant.CCCallFunc.actionWithTarget( CCActionInstant.CCCallFunc.class, this, "finish" ), (CCAction.CCFiniteTimeAction) CCAction.action( CCActionGrid.CCStopGrid.class ), null ) );
		}
		else {
			// hidden until the Show action runs
			inScene_.setVisible( false );
			// CCShow makes the incoming scene visible at the start of the sequence, just before
			// the reversed turn.
			inScene_.runAction( CCActionInterval.CCSequence.actions( (CCAction.CCFiniteTimeAction) CCAction.action( CCActionInstant.CCShow.class ), pageTurn, CCActionInstant.CCCallFunc.actionWithTarget( CCActionInstant.CCCallFunc.class, this, "finish" ), (CCAction.CCFiniteTimeAction) CCAction.action( CCActionGrid.CCStopGrid.class ), null ) );
		}
	}

	@Override
	public void sceneOrder() {
		inSceneOnTop_ = back_;
	}
}
