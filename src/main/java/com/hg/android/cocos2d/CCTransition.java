/*
 * Implements animated transitions from the director's running scene to a new scene.
 * CCTransitionScene retains both scenes, draws them in the order chosen by sceneOrder, and turns
 * off touch and key dispatch from initWithDuration until setNewScene. Each subclass's onEnter
 * builds action sequences on one or both scenes, or on the transition itself, and ends them with a
 * by-name call to finish. finish resets both scenes and schedules setNewScene, which hands the
 * incoming scene to the director and turns input back on. Oriented subclasses store a
 * tOrientation, given at creation, that selects which way their camera orbits turn.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;

public class CCTransition extends Object {

	static final float ADJUST_FACTOR = 0.5F;

	// The vertical orientations reuse the horizontal values
	public static CCTransition.tOrientation kOrientationUpOver = CCTransition.tOrientation.kOrientationLeftOver;
	public static CCTransition.tOrientation kOrientationDownOver = CCTransition.tOrientation.kOrientationRightOver;

	/**
	 * Starts the incoming scene at x 0 and y equal to the window height, then relies on
	 * CCTransitionMoveInL.onEnter to ease it to the origin; on a 480x320 window it travels from
	 * (0, 320) to (0, 0).
	 */
	public static class CCTransitionMoveInT extends CCTransition.CCTransitionMoveInL {

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(0.0F, cGSize.height);
		}

	}

	/**
	 * The outgoing scene orbits away during the first half of duration_ and is then hidden. The
	 * incoming scene stays hidden for that half, is shown, and orbits in during the second half
	 * before calling finish; with duration_ 1.0 each half lasts 0.5. It matches CCTransitionFlipX
	 * except for the 90 passed where FlipX passes 0, and it tests kOrientationUpOver instead.
	 */
	public static class CCTransitionFlipY extends CCTransition.CCTransitionSceneOriented{
		public void onEnter() {
			super.onEnter();
			inScene_.setVisible(false);
			float inAngleZ = 90;
			float outAngleZ2 = -90;
			float outAngleZ = 0;
			// kOrientationUpOver is the same constant as kOrientationLeftOver, so either value
			// selects the 270 and +90 angles; any other orientation, including null, keeps 90 and
			// -90.
			if(orientation == CCTransition.kOrientationUpOver){
				inAngleZ = 270;
				outAngleZ2 = 90;
			}
		
			CCActionInterval delay = CCActionInterval.actionWithDuration
			( CCActionInterval.CCDelayTime.class, duration_/2.0f);
		
			CCAction.CCFiniteTimeAction orbit1 = CCActionCamera.CCOrbitCamera.actionWithDuration
			( CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 
					1,0,inAngleZ, outAngleZ2, 90, 0 );
		
			CCAction.CCFiniteTimeAction orbit2 = CCActionCamera.CCOrbitCamera.actionWithDuration
			( CCActionCamera.CCOrbitCamera.class, duration_/2.0f,
					1,0,outAngleZ, outAngleZ2, 90, 0 );
		
			CCAction.CCFiniteTimeAction show = (CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCShow.class);
		
			CCAction.CCFiniteTimeAction hide = (CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCHide.class);
		
		
		
			// Every sequence here ends with a null, which terminates the argument list of
			// CCSequence.actions.
			CCActionInterval inA = CCActionInterval.CCSequence.actions
			( delay,
				show,
				orbit1,
				CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
				null );
		
			CCActionInterval outA = CCActionInterval.CCSequence.actions
			( orbit2,
				hide,
				CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
				null );
		
			inScene_.runAction(inA);
			outScene_.runAction(outA);
		}
	}

	/**
	 * The outgoing scene shrinks to 0.001 while rotating 720 degrees over half of duration_, then
	 * waits the other half. The incoming scene runs the reverse of that sequence and then finish.
	 */
	public static class CCTransitionRotoZoom extends CCTransition.CCTransitionScene {
		public void onEnter() {
			super.onEnter();
			// The incoming scene starts at 0.001 scale, so it stays practically invisible until
			// its reversed action scales it back up.
			inScene_.setScale(0.001F);
			outScene_.setScale(1.0F);
			// Centre anchors make both scaling and rotation pivot on the middle of each scene.
			inScene_.setAnchorPoint(0.5F, 0.5F);
			outScene_.setAnchorPoint(0.5F, 0.5F);
			CCActionInterval rotozoom = CCActionInterval.CCSequence.actions(
					CCActionInterval.CCSpawn.actions(CCActionInterval.CCScaleTo.actionWithDuration(
							CCActionInterval.CCScaleBy.class, duration_ / 2.0F, 0.001F),
							CCActionInterval.CCRotateBy.actionWithDuration(
									CCActionInterval.CCRotateBy.class, duration_ / 2.0F,
									720.0F), null), CCActionInterval.actionWithDuration(
							CCActionInterval.CCDelayTime.class, duration_ / 2.0F), null);
			outScene_.runAction(rotozoom);
			inScene_.runAction(CCActionInterval.CCSequence.actions(rotozoom.reverse(),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"), null));
		}
	}

	/**
	 * Both scenes scale over the full duration_, eased out at rate 2. The incoming scene grows
	 * from 0.001 to 1, and the outgoing scene shrinks to 0.01 and then calls finish.
	 */
	public static class CCTransitionShrinkGrow extends CCTransition.CCTransitionScene
			implements CCTransition.CCTransitionEaseScene {

		public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
			return CCActionEase.CCEaseRateAction.actionWithAction(CCActionEase.CCEaseOut.class,
					pAction, 2.0F);
		}

		public void onEnter() {
			super.onEnter();
			inScene_.setScale(0.001F);
			outScene_.setScale(1.0F);
			// The anchors put the grow point two thirds of the way across the incoming scene and
			// the shrink point one third of the way across the outgoing scene. On a 480-wide scene
			// those are x 320 and x 160.
			inScene_.setAnchorPoint(0.6666667F, 0.5F);
			outScene_.setAnchorPoint(0.33333334F, 0.5F);
			CCActionInterval.CCScaleTo scaleto = CCActionInterval.CCScaleTo.actionWithDuration(
					CCActionInterval.CCScaleTo.class, duration_, 0.01F);
			CCActionInterval.CCScaleTo scaleUp = CCActionInterval.CCScaleTo.actionWithDuration(
					CCActionInterval.CCScaleTo.class, duration_, 1.0F);
			inScene_.runAction(easeActionWithAction(scaleUp));
			outScene_.runAction(CCActionInterval.CCSequence.actions(easeActionWithAction(scaleto),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"), null));
		}

	}

	/**
	 * Combines the two-half orbit flip with zooming. The outgoing scene shrinks to 0.5 while it
	 * orbits away. The incoming scene grows from 0.5 to 1 while it orbits in.
	 * kOrientationRightOver changes all three angles to 270, 90 and 90.
	 */
	public static class CCTransitionZoomFlipX extends CCTransition.CCTransitionSceneOriented{
		public void onEnter() {
			super.onEnter();
			inScene_.setVisible(false);
			float inAngleZ = 90;
			float outAngleZ2 = -90;
			float outAngleZ = -90;
			if(orientation == CCTransition.tOrientation.kOrientationRightOver){
				inAngleZ = 270;
				outAngleZ = 90;
				outAngleZ2 = 90;
			}
		
			CCActionInterval inA = CCActionInterval.CCSequence.actions
			( CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					CCActionInterval.CCSpawn.actions
					(
							CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, inAngleZ, outAngleZ2, 0, 0),
							CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_/2.0f, 1.0f),
							(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCShow.class),
							null
					),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					null );
		
			CCActionInterval outA = CCActionInterval.CCSequence.actions
				( CCActionInterval.CCSpawn.actions
						(
								CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, 0, outAngleZ, 0, 0),
								CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_/2.0f, 0.5f),
								null
						),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCHide.class),
					CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					null );
		
			// The scale is set before runAction so that the ScaleTo 1.0 inside the incoming spawn
			// starts from half size.
			inScene_.setScale(0.5f);
		
			inScene_.runAction(inA);
			outScene_.runAction(outA);
		}
	}

	/**
	 * Splits the screen into 3 columns with a tile grid action that runs on the transition node
	 * itself, so the effect covers whatever the transition draws. The split runs for half of
	 * duration_, the scenes swap, and then the reversed split runs for the other half. The whole
	 * split, swap and rejoin is eased in and out at rate 3; with duration_ 2 each phase lasts 1.
	 * CCTransitionSplitRows reuses this onEnter by overriding action().
	 */
	public static class CCTransitionSplitCols extends CCTransition.CCTransitionScene
			implements CCTransition.CCTransitionEaseScene {

		public CCActionInterval action() {
			return CCActionTileGrid.CCSplitCols.actionWithCols(CCActionTileGrid.CCSplitCols.class,
					3, duration_ / 2.0F);
		}

		public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
			return CCActionEase.CCEaseRateAction.actionWithAction(
					CCActionEase.CCEaseInOut.class, pAction, 3.0F);
		}

		public void onEnter() {
			super.onEnter();
			// The incoming scene is hidden so that only the outgoing scene is visible while the
			// columns separate. hideOutShowIn reverses this at the midpoint.
			inScene_.setVisible(false);
			CCActionInterval split = action();
			// finish comes before CCStopGrid in the sequence; finish itself only schedules
			// setNewScene and does not replace the scene.
			runAction(CCActionInterval.CCSequence.actions(easeActionWithAction(CCActionInterval.CCSequence
					.actions(split, CCActionInstant.CCCallFunc.actionWithTarget(
							CCActionInstant.CCCallFunc.class, this, "hideOutShowIn"),
							split.reverse(), null)), CCActionInstant.CCCallFunc
					.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionGrid.CCStopGrid.class),
					null));
		}
	}

	/**
	 * Same two-half structure as CCTransitionFlipX, but the orbits pass -45 and 45 where FlipX
	 * passes 0. kOrientationRightOver also changes the outgoing end angle to 90.
	 */
	public static class CCTransitionFlipAngular extends CCTransition.CCTransitionSceneOriented{
		public void onEnter() {
			super.onEnter();
			inScene_.setVisible(false);
			float inAngleZ = 90;
			float outAngleZ = -90;
			float outAngleZ2 = -90;
			if(orientation == CCTransition.tOrientation.kOrientationRightOver){
				inAngleZ = 270;
				outAngleZ = 90;
				outAngleZ2 = 90;
			}
		
			CCActionInterval inA = CCActionInterval.CCSequence.actions
			( CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCShow.class),
					CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, inAngleZ, outAngleZ2, -45, 0),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					null );
		
			CCActionInterval outA = CCActionInterval.CCSequence.actions
				( CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, 0, outAngleZ, 45, 0),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCHide.class),
					CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					null );
		
			inScene_.runAction(inA);
			outScene_.runAction(outA);
		
		}
	}

	/**
	 * Turns off the outgoing scene tile by tile over duration_, revealing the incoming scene drawn
	 * beneath it, then calls finish and stops the grid. easeActionWithAction returns the action
	 * unchanged.
	 */
	public static class CCTransitionTurnOffTiles extends CCTransition.CCTransitionScene
			implements CCTransition.CCTransitionEaseScene {

		/**
		 * false means the incoming scene is drawn first and the outgoing scene over it, so the
		 * disappearing tiles uncover the new scene.
		 */
		public void sceneOrder() {
			inSceneOnTop_ = false;
		}

		public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
			return pAction;
		}

		public void onEnter() {
			super.onEnter();
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			// 12 grid rows, columns scaled to the aspect ratio
			int gridWidth = (int) (cGSize.width / cGSize.height * 12.0F);
			// On a 480x320 window the grid is (int)(480/320*12) = 18 columns by 12 rows. A 320x480
			// window gives 8 columns, because the cast truncates the 8.0 result.
			CCActionInterval actionInterval = easeActionWithAction(CCActionGrid.CCGridAction
					.actionWithSize(CCActionTileGrid.CCTurnOffTiles.class,
							new CCTypes.ccGridSize(gridWidth, 12), duration_));
			outScene_.runAction(CCActionInterval.CCSequence.actions(actionInterval,
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"), (CCAction.CCFiniteTimeAction) CCAction.action(CCActionGrid.CCStopGrid.class), null));
		}
	}

	/**
	 * Base class for transitions that need a direction. The orientation field is read by
	 * subclasses in onEnter. When an instance is made through the two-argument CCTransitionScene
	 * initializer, orientation stays null, and every equality check in the subclasses takes its
	 * default branch.
	 */
	public static class CCTransitionSceneOriented extends
			CCTransition.CCTransitionScene {
		CCTransition.tOrientation orientation;

		/**
		 * NSObject.alloc creates an instance of the given class, which is then cast. cclass must
		 * name this class or a subclass, or the cast fails.
		 */
		public static CCTransition.CCTransitionSceneOriented transitionWithDuration(
				Class cclass, float duration, CCScene scene, CCTransition.tOrientation scenetype) {
			CCTransition.CCTransitionSceneOriented tempScene = (CCTransition.CCTransitionSceneOriented) NSObject
					.alloc(cclass);
			tempScene.initWithDuration(duration, scene, scenetype);
			return tempScene;
		}

		/**
		 * super.initWithDuration runs sceneOrder before orientation is assigned, so sceneOrder
		 * overrides cannot depend on orientation.
		 */
		public void initWithDuration(float duration, CCScene scene, CCTransition.tOrientation scenetype) {
			super.initWithDuration(duration, scene);
			orientation = scenetype;
		}
	}

	/**
	 * Lets a transition wrap its main action in an easing before running it.
	 * CCTransitionTurnOffTiles and CCTransitionFadeTR return the action as it is.
	 */
	public interface CCTransitionEaseScene {
		CCActionInterval easeActionWithAction(CCActionInterval action);
	}

	/**
	 * Starts the incoming scene one window height below the origin, at (0, -height), for the
	 * inherited ease up to (0, 0).
	 */
	public static class CCTransitionMoveInB extends CCTransition.CCTransitionMoveInL {

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(0.0F, -cGSize.height);
		}

	}

	/**
	 * With duration_ 2 on a 480-wide window, the outgoing scene first scales to 0.5 over 0.5
	 * seconds, then jumps left by 480 in two hops 120 high over 0.5 seconds. The incoming scene
	 * starts at half scale at x 480. It waits 1 second, makes the same jump to x 0, scales back to
	 * 1 over 0.5 seconds, and then calls finish.
	 */
	public static class CCTransitionJumpZoom extends CCTransition.CCTransitionScene {
		public void onEnter() {
			super.onEnter();
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setScale(0.5F);
			inScene_.setPosition(cGSize.width, 0.0F);
			inScene_.setAnchorPoint(0.5F, 0.5F);
			outScene_.setAnchorPoint(0.5F, 0.5F);
			CCActionInterval.CCJumpBy jumpby = CCActionInterval.CCJumpBy.actionWithDuration(
					CCActionInterval.CCJumpBy.class, duration_ / 4.0F, -cGSize.width,
					0.0F, cGSize.width / 4.0F, 2);
			CCActionInterval.CCScaleTo scaleto = CCActionInterval.CCScaleTo.actionWithDuration(
					CCActionInterval.CCScaleTo.class, duration_ / 4.0F, 1.0F);
			CCActionInterval.CCScaleTo scaleDown = CCActionInterval.CCScaleTo
					.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_ / 4.0F,
							0.5F);
			CCActionInterval.CCSequence outSequence = CCActionInterval.CCSequence.actions(scaleDown,
					jumpby, null);
			CCActionInterval.CCSequence sequence = CCActionInterval.CCSequence.actions(jumpby, scaleto,
					null);
			CCActionInterval delaytime = CCActionInterval.actionWithDuration(
					CCActionInterval.CCDelayTime.class, duration_ / 2.0F);
			outScene_.runAction(outSequence);
			inScene_.runAction(CCActionInterval.CCSequence.actions(delaytime, sequence,
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"), null));
		}
	}

	/**
	 * Both scenes are moved by width - 0.5 over duration_, eased out at rate 2. On a 480-wide
	 * window the incoming scene goes from x -479.5 to 0, and the outgoing scene goes from 0 to
	 * 479.5. Subclasses change the direction by overriding action, initScenes and sceneOrder.
	 */
	public static class CCTransitionSlideInL extends CCTransition.CCTransitionScene
			implements CCTransition.CCTransitionEaseScene {

		public CCActionInterval action() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			// The action class passed is CCMoveBy, so the offset is applied relative to the
			// position each scene has when its action starts.
			return CCActionInterval.CCMoveTo.actionWithDuration(
					CCActionInterval.CCMoveBy.class, duration_, cGSize.width
							- 0.5F, 0.0F);
		}

		public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
			return CCActionEase.CCEaseRateAction.actionWithAction(CCActionEase.CCEaseOut.class,
					pAction, 2.0F);
		}

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(-(cGSize.width - 0.5F), 0.0F);
		}

		public void onEnter() {
			super.onEnter();
			// initScenes is called after super.onEnter and before the actions are built, so the
			// incoming scene starts offscreen.
			initScenes();
			// action() is called twice, so each scene gets its own move action instead of sharing
			// one instance.
			CCActionInterval moveInAction = action();
			CCActionInterval moveOutAction = action();
			CCActionInterval inAction = easeActionWithAction(moveInAction);
			// Only the outgoing scene's sequence calls finish. Both moves last duration_, so they
			// end together.
			CCActionInterval outAction = CCActionInterval.CCSequence.actions(easeActionWithAction(moveOutAction),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"), null);
			inScene_.runAction(inAction);
			outScene_.runAction(outAction);
		}

		/**
		 * The incoming scene is drawn under the outgoing one during a left slide. The right and
		 * bottom slides set this back to true.
		 */
		public void sceneOrder() {
			inSceneOnTop_ = false;
		}
	}

	/**
	 * Adds the ±45 angles of CCTransitionFlipAngular to the zoom of CCTransitionZoomFlipX: each
	 * scene orbits and scales at the same time, with the incoming scene starting at 0.5 scale.
	 * kOrientationRightOver changes all three angles.
	 */
	public static class CCTransitionZoomFlipAngular extends CCTransition.CCTransitionSceneOriented{
		public void onEnter() {
			super.onEnter();
			inScene_.setVisible(false);
			float inAngleZ = 90;
			float outAngleZ = -90;
			float outAngleZ2 = -90;
			if(orientation == CCTransition.tOrientation.kOrientationRightOver){
				inAngleZ = 270;
				outAngleZ = 90;
				outAngleZ2 = 90;
			}
		
			CCActionInterval inA = CCActionInterval.CCSequence.actions
			( CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					CCActionInterval.CCSpawn.actions
					(
							CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, inAngleZ, outAngleZ2, -45, 0),
							CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_/2.0f, 1.0f),
							(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCShow.class),
							null
					),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					null );
		
			CCActionInterval outA = CCActionInterval.CCSequence.actions
				( CCActionInterval.CCSpawn.actions
						(
								CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, 0, outAngleZ, 45, 0),
								CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_/2.0f, 0.5f),
								null
						),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCHide.class),
					CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					null );
		
			inScene_.setScale(0.5f);
		
			inScene_.runAction(inA);
			outScene_.runAction(outA);
		
		}
	}

	/**
	 * Only the tile action class differs from CCTransitionFadeTR. Grid sizing, drawing order and
	 * the finish call are inherited.
	 */
	public static class CCTransitionFadeDown extends
			CCTransition.CCTransitionFadeTR {

		public CCActionInterval actionWithSize(CCTypes.ccGridSize cCGrindSize) {
			return CCActionGrid.CCGridAction.actionWithSize(
					CCActionTileGrid.CCFadeOutDownTiles.class, cCGrindSize, duration_);
		}
	}

	/**
	 * Draws one snapshot of each scene into a render texture and fades the outgoing snapshot to
	 * zero opacity over duration_, revealing the incoming snapshot under it. Because the scenes
	 * are visited only once, here in onEnter, any animation inside them is frozen for the duration
	 * of the transition.
	 */
	public static class CCTransitionCrossFade extends CCTransition.CCTransitionScene {
		public void draw() {
			// Both scenes are drawn through the render textures of the layer
		}

		public void onEnter() {
			super.onEnter();
			// The container layer is colored with all-zero components; only the two textures added
			// to it show content.
			CCTypes.ccColor4B l_c = new CCTypes.ccColor4B(0, 0, 0, 0);
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			CCNode layer = CCLayer.CCLayerColor
					.layerWithColor(CCLayer.CCLayerColor.class, l_c);
			CCRenderTexture inTexture = (CCRenderTexture) CCRenderTexture
					.renderTextureWithWidth(CCRenderTexture.class,
							(int) cGSize.width, (int) cGSize.height);
			inTexture.sprite().setAnchorPoint(0.5F, 0.5F);
			inTexture.setPosition(cGSize.width / 2.0f, cGSize.height / 2.0f);
			inTexture.setAnchorPoint(0.5F, 0.5F);
			// The scene must be visited between begin and end so that it is drawn into this
			// texture and not onto the screen.
			inTexture.begin();
			inScene_.visit();
			inTexture.end();
			CCRenderTexture out = (CCRenderTexture) CCRenderTexture
					.renderTextureWithWidth(CCRenderTexture.class,
							(int) cGSize.width, (int) cGSize.height);
			out.sprite().setAnchorPoint(0.5F, 0.5F);
			out.setPosition(cGSize.width / 2.0f, cGSize.height / 2.0f);
			out.setAnchorPoint(0.5F, 0.5F);
			out.begin();
			outScene_.visit();
			out.end();
			// The incoming and outgoing textures get different blend settings. Only the outgoing
			// sprite has its opacity animated.
			inTexture.sprite().setBlendFunc(new int[] { 1, 1 });
			out.sprite().setBlendFunc(new int[] { 770, 771 });
			layer.addChild(inTexture);
			layer.addChild(out);
			inTexture.sprite().setOpacity(255);
			out.sprite().setOpacity(255);
			// The fade starts from the opacity of 255 set just above. At the end, hideOutShowIn
			// makes the real incoming scene visible before finish is called.
			CCActionInterval fadeout = (CCActionInterval) CCActionInterval.CCFadeTo
					.actionWithDuration(CCActionInterval.CCFadeTo.class, duration_, 0);
			CCActionInterval.CCSequence sequence = CCActionInterval.CCSequence.actions(fadeout,
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "hideOutShowIn"), CCActionInstant.CCCallFunc.actionWithTarget(
							CCActionInstant.CCCallFunc.class, this, "finish"), null);
			out.sprite().runAction(sequence);
			// The layer is added at z 2 with tag kSceneFade so that onExit can find it and remove
			// it.
			addChild(layer, 2, kSceneFade);
		}

		/**
		 * Removes the snapshot layer before the base onExit makes the outgoing scene exit.
		 */
		public void onExit() {
			removeChildByTag(kSceneFade, false);
			super.onExit();
		}
	}

	/**
	 * Starts the incoming scene one window width to the right, at (width, 0), for the inherited
	 * ease to the origin.
	 */
	public static class CCTransitionMoveInR extends CCTransition.CCTransitionMoveInL {

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(cGSize.width, 0.0F);
		}

	}

	/**
	 * Only the tile action class differs from CCTransitionFadeTR.
	 */
	public static class CCTransitionFadeBL extends
			CCTransition.CCTransitionFadeTR {

		public CCActionInterval actionWithSize(CCTypes.ccGridSize cCGrindSize) {
			return CCActionGrid.CCGridAction.actionWithSize(
					CCActionTileGrid.CCFadeOutBLTiles.class, cCGrindSize, duration_);
		}

	}

	/**
	 * Base for the tile-fade transitions. The outgoing scene, drawn over the incoming one, fades
	 * out tile by tile on a 12-row grid over duration_. Then finish is called and the grid is
	 * stopped. Subclasses replace only actionWithSize to pick the fade direction.
	 */
	public static class CCTransitionFadeTR extends CCTransition.CCTransitionScene implements CCTransition.CCTransitionEaseScene {

		public void sceneOrder() {
			inSceneOnTop_ = false;
		}

		public CCActionInterval actionWithSize(CCTypes.ccGridSize cCGrindSize) {
			return CCActionGrid.CCGridAction.actionWithSize(CCActionTileGrid.CCFadeOutTRTiles.class, cCGrindSize, duration_);
		}

		public CCActionInterval easeActionWithAction(CCActionInterval action) {
			return action;
		}

		public void onEnter() {
			super.onEnter();
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			// 12 grid rows, columns scaled to the aspect ratio
			int gridWidth = (int) (cGSize.width / cGSize.height * 12.0F);
			CCActionInterval action = actionWithSize(new CCTypes.ccGridSize(gridWidth, 12));
			outScene_.runAction(CCActionInterval.CCSequence.actions(
					easeActionWithAction(action),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionGrid.CCStopGrid.class), null));
		}

	}

	/**
	 * Only the incoming scene moves. It starts at the position set by initScenes and eases out, at
	 * rate 2, to the absolute origin over duration_; the outgoing scene stays put underneath. With
	 * the default sceneOrder the incoming scene is drawn on top, so it slides over the old one.
	 */
	public static class CCTransitionMoveInL extends CCTransition.CCTransitionScene
			implements CCTransition.CCTransitionEaseScene {

		public CCActionInterval action() {
			// The target is absolute (0, 0), so the top, bottom and right variants need only
			// override initScenes to set a different starting point.
			return CCActionInterval.CCMoveTo.actionWithDuration(
					CCActionInterval.CCMoveTo.class, duration_, 0.0F, 0.0F);
		}

		public CCActionInterval easeActionWithAction(CCActionInterval pAction) {
			return CCActionEase.CCEaseRateAction.actionWithAction(CCActionEase.CCEaseOut.class,
					pAction, 2.0F);
		}

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			// For a 480-wide window the incoming scene starts at (-480, 0), just off the left
			// edge.
			inScene_.setPosition(-cGSize.width, 0.0F);
		}

		public void onEnter() {
			super.onEnter();
			// initScenes must be called before the move is created and run; otherwise the scene
			// would start at the origin and would not move.
			initScenes();
			CCActionInterval moveto = action();
			inScene_.runAction(CCActionInterval.CCSequence.actions(easeActionWithAction(moveto),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class,
							this, "finish"), null));
		}

	}

	/**
	 * Mirrors CCTransitionSlideInL. On a 480-wide window the incoming scene starts at x 479.5 and
	 * both scenes move by -479.5, so the incoming scene ends at 0 and is drawn on top.
	 */
	public static class CCTransitionSlideInR extends CCTransition.CCTransitionSlideInL {
		public CCActionInterval action() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			return CCActionInterval.CCMoveTo.actionWithDuration(
					CCActionInterval.CCMoveBy.class, duration_, -(cGSize.width - 0.5F), 0.0F);
		}

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(cGSize.width - 0.5F, 0.0F);
		}

		public void sceneOrder() {
			inSceneOnTop_ = true;
		}

	}

	/**
	 * The incoming scene starts at y -(height - 0.5) and both scenes move up by height - 0.5. On a
	 * 320-high window that is from -319.5 to 0, with the incoming scene drawn on top.
	 */
	public static class CCTransitionSlideInB extends CCTransition.CCTransitionSlideInL {

		public CCActionInterval action() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			return CCActionInterval.CCMoveTo.actionWithDuration(
					CCActionInterval.CCMoveBy.class, duration_, 0.0F, cGSize.height
							- 0.5F);
		}

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(0.0F, -(cGSize.height - 0.5F));
		}

		public void sceneOrder() {
			inSceneOnTop_ = true;
		}

	}

	/**
	 * Vertical version of the zoom flip: the orbits pass 90 where CCTransitionZoomFlipX passes 0.
	 * kOrientationUpOver, which is the same constant as kOrientationLeftOver, changes all three
	 * angles to 270, 90 and 90.
	 */
	public static class CCTransitionZoomFlipY extends CCTransition.CCTransitionSceneOriented{
		public void onEnter() {
			super.onEnter();
			inScene_.setVisible(false);
			float inAngleZ = 90; 
			float outAngleZ2 = -90;
			float outAngleZ = -90; 
			if(orientation == CCTransition.kOrientationUpOver){
				inAngleZ = 270; 
				outAngleZ = 90; 
				outAngleZ2 = 90;
			}
		
			CCActionInterval inA = CCActionInterval.CCSequence.actions
			( CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					CCActionInterval.CCSpawn.actions
					(
							CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, inAngleZ, outAngleZ2, 90, 0),
							CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_/2.0f, 1.0f),
							(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCShow.class),
							null
					),
					CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
					null );
		
			CCActionInterval outA = CCActionInterval.CCSequence.actions
				( CCActionInterval.CCSpawn.actions
						(
								CCActionCamera.CCOrbitCamera.actionWithDuration(CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 1, 0, 0, outAngleZ, 90, 0),
								CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, duration_/2.0f, 0.5f),
								null
						),
					(CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCHide.class),
					CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
					null );
		
			inScene_.setScale(0.5f);
		
			inScene_.runAction(inA);
			outScene_.runAction(outA);
		}
	}

	/**
	 * Fades a solid color layer in over the outgoing scene during the first half of duration_. At
	 * the midpoint it swaps which scene is visible, then fades the layer out during the second
	 * half to reveal the incoming scene, and calls finish.
	 */
	public static class CCTransitionFade extends CCTransition.CCTransitionScene {
		/**
		 * Only r, g and b are written by initWithDuration. The layer's visible amount is driven by
		 * the fade actions.
		 */
		CCTypes.ccColor4B color = new CCTypes.ccColor4B();

		public static CCTransition.CCTransitionFade transitionWithDuration(Class cclass,
				float duration, CCScene scene, CCTypes.ccColor3B color) {
			CCTransition.CCTransitionFade tempScene = (CCTransition.CCTransitionFade) NSObject
					.alloc(cclass);
			tempScene.initWithDuration(duration, scene, color);
			return tempScene;
		}

		/**
		 * The base CCTransitionScene factory calls this two-argument form, so a fade created
		 * through it defaults to ccBLACK.
		 */
		public void initWithDuration(float duration, CCScene scene) {
			initWithDuration(duration, scene, CCTypes.ccBLACK);
		}

		public void initWithDuration(float duration, CCScene scene,
				CCTypes.ccColor3B c) {
			// super here names CCTransitionScene's initializer directly, so this does not call
			// back into the two-argument override above, and there is no recursion.
			super.initWithDuration(duration, scene);
			color.r = c.r;
			color.g = c.g;
			color.b = c.b;
		}

		public void onEnter() {
			super.onEnter();
			CCLayer.CCLayerColor layer = CCLayer.CCLayerColor.layerWithColor(
					CCLayer.CCLayerColor.class, color);
			// The incoming scene stays hidden until hideOutShowIn runs at the midpoint, when the
			// color layer fully covers the screen.
			inScene_.setVisible(false);
			addChild(layer, 2, kSceneFade);

			// The node is looked up by the tag it was added with just above, so it is the same
			// layer.
			CCNode fadeNode = getChildByTag(kSceneFade);

			CCActionInterval fadeIn = (CCActionInterval) CCActionInterval
					.actionWithDuration(CCActionInterval.CCFadeIn.class,
							duration_ / 2.0f);

			fadeNode.runAction(CCActionInterval.CCSequence.actions(fadeIn, CCActionInstant.CCCallFunc.actionWithTarget(
					CCActionInstant.CCCallFunc.class, this, "hideOutShowIn"),
					CCActionInterval.actionWithDuration(CCActionInterval.CCFadeOut.class,
							duration_ / 2.0f), CCActionInstant.CCCallFunc.actionWithTarget(
							CCActionInstant.CCCallFunc.class, this, "finish"), null));
		}

		/**
		 * The base onExit runs first. Removing by kSceneFade then drops the color layer.
		 */
		public void onExit() {
			super.onExit();
			removeChildByTag(kSceneFade, false);
		}

	}

	/**
	 * The incoming scene starts at y height - 0.5 and both scenes move down by height - 0.5. The
	 * incoming scene is drawn beneath the outgoing one, as in the left slide.
	 */
	public static class CCTransitionSlideInT extends CCTransition.CCTransitionSlideInL {

		public CCActionInterval action() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			return CCActionInterval.CCMoveTo.actionWithDuration(
					CCActionInterval.CCMoveBy.class, duration_, 0.0F,
					-(cGSize.height - 0.5F));
		}

		public void initScenes() {
			CGSize cGSize = CCDirector.sharedDirector().winSize();
			inScene_.setPosition(0.0F, cGSize.height - 0.5F);
		}

		public void sceneOrder() {
			inSceneOnTop_ = false;
		}
	}

	/**
	 * Only the tile action class differs from CCTransitionFadeTR.
	 */
	public static class CCTransitionFadeUp extends CCTransition.CCTransitionFadeTR {

		public CCActionInterval actionWithSize(CCTypes.ccGridSize cCGrindSize) {
			return CCActionGrid.CCGridAction.actionWithSize(CCActionTileGrid.CCFadeOutUpTiles.class, cCGrindSize, duration_);
		}

	}

	/**
	 * Reuses CCTransitionSplitCols.onEnter, which calls action(); overriding action() here splits
	 * into 3 rows for half of duration_.
	 */
	public static class CCTransitionSplitRows extends CCTransition.CCTransitionSplitCols {

		public CCActionInterval action() {
			return CCActionTileGrid.CCSplitRows.actionWithRows(CCActionTileGrid.CCSplitRows.class,
					3, duration_ / 2.0F);
		}
	}

	/**
	 * There are two directions. The vertical names at the top of CCTransition are aliases for
	 * these two values.
	 */
	public enum tOrientation {
		kOrientationLeftOver, kOrientationRightOver,

	}

	/**
	 * Same half-and-half timing as CCTransitionFlipY, with 0 passed where FlipY passes 90. The
	 * default turn uses angles 90 and -90. kOrientationRightOver changes them to 270 and +90,
	 * which reverses the direction of the flip.
	 */
	public static class CCTransitionFlipX extends CCTransition.CCTransitionSceneOriented{
		public void onEnter() {
			super.onEnter();
			inScene_.setVisible(false);
			float outAngleZ = 0;
			float inAngleZ = 90;
			float outAngleZ2 = -90;
			if(orientation == CCTransition.tOrientation.kOrientationRightOver){
				inAngleZ = 270;
				outAngleZ2 = 90;
			}
		
			CCActionInterval delay = CCActionInterval.actionWithDuration
			( CCActionInterval.CCDelayTime.class, duration_/2.0f);
		
			CCAction.CCFiniteTimeAction orbit1 = CCActionCamera.CCOrbitCamera.actionWithDuration
			( CCActionCamera.CCOrbitCamera.class, duration_/2.0f, 
					1,0,inAngleZ, outAngleZ2, 0, 0 );
		
			CCAction.CCFiniteTimeAction orbit2 = CCActionCamera.CCOrbitCamera.actionWithDuration
			( CCActionCamera.CCOrbitCamera.class, duration_/2.0f,
					1,0,outAngleZ, outAngleZ2, 0, 0 );
		
			CCAction.CCFiniteTimeAction show = (CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCShow.class);
		
			CCAction.CCFiniteTimeAction hide = (CCAction.CCFiniteTimeAction) CCAction.action(CCActionInstant.CCHide.class);
		
		
		
			CCActionInterval inA = CCActionInterval.CCSequence.actions
			( delay,
				show,
				orbit1,
				CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, this, "finish"),
				null );
		
			CCActionInterval outA = CCActionInterval.CCSequence.actions
			( orbit2,
				hide,
				CCActionInterval.actionWithDuration(CCActionInterval.CCDelayTime.class, duration_/2.0f),
				null );
		
			inScene_.runAction(inA);
			outScene_.runAction(outA);
		}
	}

	/**
	 * Base transition: a scene that holds the incoming and outgoing scenes and draws both.
	 * Subclasses animate them in onEnter and call finish when done. Lifecycle: initWithDuration
	 * retains both scenes and disables input. onEnter enters the new scene. finish schedules
	 * setNewScene, and setNewScene replaces the running scene and re-enables input. onExit then
	 * makes the old scene exit.
	 */
	public static class CCTransitionScene extends CCScene {

		/**
		 * Tag shared by CCTransitionFade and CCTransitionCrossFade to find and remove their
		 * overlay layer.
		 */
		public static final int kSceneFade = 0xFADEFADE;

		/**
		 * The total length handed to each subclass's actions; most subclasses split it into halves
		 * or quarters.
		 */
		protected float duration_;

		/**
		 * Retained in initWithDuration and released in dealloc, along with outScene_.
		 */
		protected CCScene inScene_;

		protected CCScene outScene_;

		/**
		 * Set by sceneOrder and read by draw. true draws the incoming scene last, so it appears on
		 * top.
		 */
		protected boolean inSceneOnTop_;

		/**
		 * Stays false until setNewScene copies the director's setting; cleanup only forwards to
		 * outScene_ when it is true.
		 */
		protected boolean sendCleanupToScene_;

		/**
		 * initWithDuration is dispatched on the allocated subclass, so overrides such as
		 * CCTransitionFade's two-argument form take effect.
		 */
		public static CCTransition.CCTransitionScene transitionWithDuration(Class cclass,
				float duration, CCScene scene) {
			CCTransition.CCTransitionScene cctransitionscene = (CCTransition.CCTransitionScene) NSObject
					.alloc(cclass);
			cctransitionscene.initWithDuration(duration, scene);
			return cctransitionscene;
		}

		/**
		 * The outgoing scene is cleaned up only if the director asked for cleanup when setNewScene
		 * ran. Otherwise it is left as it is.
		 */
		public void cleanup() {
			super.cleanup();
			if (sendCleanupToScene_) {
				outScene_.cleanup();
			}
		}

		/**
		 * Balances the two retains taken in initWithDuration.
		 */
		public void dealloc() {
			inScene_.release();
			outScene_.release();
			super.dealloc();
		}

		/**
		 * Whichever scene is visited second is drawn over the first.
		 */
		public void draw() {
			if (inSceneOnTop_) {
				outScene_.visit();
				inScene_.visit();
			} else {
				inScene_.visit();
				outScene_.visit();
			}
		}

		/**
		 * Resets position, scale, rotation and camera on both scenes so that the incoming scene
		 * shows normally after any effect. The outgoing scene is left hidden until setNewScene
		 * makes it visible again. Subclasses reach this method by name through CCCallFunc at the
		 * end of their action sequences.
		 */
		public void finish() {
			inScene_.setVisible(true);
			inScene_.setPosition(0.0F, 0.0F);
			inScene_.setScale(1.0F);
			inScene_.setRotation(0.0F);
			inScene_.camera().restore();
			outScene_.setVisible(false);
			outScene_.setPosition(0.0F, 0.0F);
			outScene_.setScale(1.0F);
			outScene_.setRotation(0.0F);
			outScene_.camera().restore();
			// The scene is replaced on the next scheduler tick
			schedule("setNewScene", 0.0F);
		}

		/**
		 * Called by name at the midpoint of the split, fade and cross-fade transitions, so that
		 * the scene change happens while the view is covered.
		 */
		public void hideOutShowIn() {
			inScene_.setVisible(true);
			outScene_.setVisible(false);
		}

		/**
		 * Requires a non-null scene and a running director scene, because retain is called on
		 * both. Touch and key dispatch stay off until setNewScene. sceneOrder runs last, so
		 * subclass overrides decide the drawing order.
		 */
		public void initWithDuration(float duration, CCScene scene) {
			super.init();
			duration_ = duration;
			inScene_ = (CCScene) scene.retain();
			(outScene_ = CCDirector.sharedDirector().runningScene()).retain();
			CCTouchDispatcher.sharedDispatcher().setDispatchEvents(false);
			CCKeyDispatcher.sharedDispatcher().setDispatchEvents(false);
			sceneOrder();
		}

		/**
		 * The incoming scene is entered alongside the transition so that it is live while it is
		 * drawn and animated.
		 */
		public void onEnter() {
			super.onEnter();
			inScene_.onEnter();
		}

		/**
		 * The outgoing scene exits only when the transition itself leaves the stage. The incoming
		 * scene is then told its transition is finished.
		 */
		public void onExit() {
			super.onExit();
			outScene_.onExit();
			inScene_.onEnterTransitionDidFinish();
		}

		/**
		 * Default order: the incoming scene is drawn over the outgoing one.
		 */
		public void sceneOrder() {
			inSceneOnTop_ = true;
		}

		/**
		 * Unscheduling first makes this run only once, although finish scheduled it with a zero
		 * interval.
		 */
		public void setNewScene(float dt) {
			unschedule("setNewScene");
			CCDirector director = CCDirector.sharedDirector();
			// The flag is captured before replaceScene, so any cleanup triggered by the
			// replacement reads the director's current setting.
			sendCleanupToScene_ = director.sendCleanupToScene();
			director.replaceScene(inScene_);
			CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
			CCKeyDispatcher.sharedDispatcher().setDispatchEvents(true);
			// finish hid the outgoing scene. It is made visible again so that it is not left
			// invisible if it is shown later.
			outScene_.setVisible(true);
		}
	}
}
