package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;

/**
 * Base transition: owns the incoming and outgoing scenes, draws both, and hands the incoming scene
 * to the director when done.
 */
public class CCTransition$CCTransitionScene extends CCScene {

	/**
	 * Tag for the overlay layer so onExit can find and remove it.
	 */
	public static final int kSceneFade = 0xFADEFADE;

	protected float duration_;

	protected CCScene inScene_;

	protected CCScene outScene_;

	protected boolean inSceneOnTop_;

	protected boolean sendCleanupToScene_;

	public static CCTransition$CCTransitionScene transitionWithDuration(Class cclass,
			float duration, CCScene scene) {
		CCTransition$CCTransitionScene cctransitionscene = (CCTransition$CCTransitionScene) NSObject
				.alloc(cclass);
		cctransitionscene.initWithDuration(duration, scene);
		return cctransitionscene;
	}

	/**
	 * sendCleanupToScene_ is only set in setNewScene, so the outgoing scene is cleaned up only if
	 * that ran first.
	 */
	public void cleanup() {
		super.cleanup();
		if (sendCleanupToScene_) {
			outScene_.cleanup();
		}
	}

	/**
	 * Releases the references retained in initWithDuration.
	 */
	public void dealloc() {
		inScene_.release();
		outScene_.release();
		super.dealloc();
	}

	/**
	 * The scene drawn second appears on top.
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
	 * Resets position, scale, rotation and camera on both scenes so neither keeps a transition
	 * transform.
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

	public void hideOutShowIn() {
		inScene_.setVisible(true);
		outScene_.setVisible(false);
	}

	/**
	 * outScene_ is the scene running at init time, so a scene must already be running.
	 */
	public void initWithDuration(float duration, CCScene scene) {
		super.init();
		duration_ = duration;
		inScene_ = (CCScene) scene.retain();
		(outScene_ = CCDirector.sharedDirector().runningScene()).retain();
		// Input stays off for the whole transition; setNewScene turns it back on.
		CCTouchDispatcher.sharedDispatcher().setDispatchEvents(false);
		CCKeyDispatcher.sharedDispatcher().setDispatchEvents(false);
		// Called last so a subclass override sets inSceneOnTop_ after the base setup.
		sceneOrder();
	}

	public void onEnter() {
		super.onEnter();
		inScene_.onEnter();
	}

	/**
	 * The outgoing scene exits and the incoming one is told its entry finished only when the
	 * transition leaves the stage.
	 */
	public void onExit() {
		super.onExit();
		outScene_.onExit();
		inScene_.onEnterTransitionDidFinish();
	}

	public void sceneOrder() {
		inSceneOnTop_ = true;
	}

	public void setNewScene(float dt) {
		unschedule("setNewScene");
		CCDirector director = CCDirector.sharedDirector();
		// Read before replaceScene because cleanup() checks this flag as the transition is
		// replaced.
		sendCleanupToScene_ = director.sendCleanupToScene();
		director.replaceScene(inScene_);
		CCTouchDispatcher.sharedDispatcher().setDispatchEvents(true);
		CCKeyDispatcher.sharedDispatcher().setDispatchEvents(true);
		// Undoes the hide from finish so the outgoing scene is visible if it is reused.
		outScene_.setVisible(true);
	}
}
