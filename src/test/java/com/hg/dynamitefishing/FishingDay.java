package com.hg.dynamitefishing;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.hg.android.cocos2d.CCDirector;
import com.hg.dynamitefishing.actors.Boat;
import com.hg.dynamitefishing.scenes.GameScene;

/**
 * The host's part for the fishing-day tests: reaching a fishing day from the start as a
 * player does, and touches held and dragged on the GL view, given in the game's points.
 */
public class FishingDay {

	/**
	 * Launcher → menu, then what the map's river button does (Level 0, its images, the game
	 * scene), for a player whose saved game has the tutorial done.
	 */
	public static GameScene day() {
		StartExample.start();
		Globals.tutorialLevelDone = false;
		Globals.currentLevel = new Level(0);
		ImagesLoader.loadMapRiver();
		CCDirector.sharedDirector().replaceScene(GameScene.scene());
		return (GameScene) StartExample.frameUntil(GameScene.class);
	}

	public static Boat boat() {
		return Globals.boatsOnScreen.get(0);
	}

	/** A pointer event at a point of the game (origin bottom left), through the GL view. */
	public static void pointer(int action, float x, float y) {
		float scale = StartExample.WIDTH / CCDirector.sharedDirector().winSize().width;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * scale, StartExample.HEIGHT - y * scale, 0);
		StartExample.main.glSurfaceView.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger put down at one point and lifted at another, a frame apart. */
	public static void drag(float x0, float y0, float x1, float y1) {
		pointer(MotionEvent.ACTION_DOWN, x0, y0);
		StartExample.frame(1);
		pointer(MotionEvent.ACTION_MOVE, x1, y1);
		pointer(MotionEvent.ACTION_UP, x1, y1);
		StartExample.frame(1);
	}

	/** Taps the centre of a menu item of the running scene. */
	public static void tap(com.hg.android.cocos2d.CCMenuItem item) {
		com.hg.android.CoreGraphics.CGGeometry.CGPoint centre = item.convertToWorldSpace(
				com.hg.android.CoreGraphics.CGGeometry.CGPointMake(item.contentSize().width / 2, item.contentSize().height / 2));
		pointer(MotionEvent.ACTION_DOWN, centre.x, centre.y);
		StartExample.frame(1);
		pointer(MotionEvent.ACTION_UP, centre.x, centre.y);
		StartExample.frame(2);
	}
}
