/*
 * Keeps a background layer inside a window of horizontal positions by shifting it one segment
 * whenever it drifts past either side, and pans it with timed move actions. init schedules the
 * per-frame update and cleanup removes children and unschedules it. moveBy gives the far, middle
 * and near sprites a third of the layer's offset each, and movePositionX lines the layer up with
 * the game scene's panning layer plus an x offset.
 */
package com.hg.dynamitefishing.scenes;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCMoveTo;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.BackgroundLayer;
import com.hg.dynamitefishing.extra.CCSprite;

public class PanningLayer extends BackgroundLayer {

	public CCSprite farSprite;
	public CCSprite middleSprite;
	public CCSprite nearSprite;

	public CCSprite skySprite;
	public CCSprite hillSprite;
	public CCSprite cloudSprite;
	public CCSprite groundSprite;

	@Override
	public void cleanup() {
		removeAllChildrenWithCleanup(true);

		unschedule("update");

		super.cleanup();
	}

	@Override
	public void init() {
		super.init();

		schedule("update");
	}

	/**
	 * Uses a default duration of 0.3 seconds.
	 */
	public void moveBy(float x) {
		this.moveBy(x, 0.3f);
	}

	/**
	 * Each depth sprite gets a relative move of x/3 while the layer itself moves by x, all over
	 * the same duration.
	 */
	public void moveBy(float x, float duration) {
		farSprite.runAction(CCMoveTo.actionWithDuration(CCMoveBy.class, duration, CGGeometry.CGPointMake(x / 3, 0)));
		middleSprite.runAction(CCMoveTo.actionWithDuration(CCMoveBy.class, duration, CGGeometry.CGPointMake(x / 3, 0)));
		nearSprite.runAction(CCMoveTo.actionWithDuration(CCMoveBy.class, duration, CGGeometry.CGPointMake(x / 3, 0)));

		runAction(CCMoveTo.actionWithDuration(CCMoveBy.class, duration, CGGeometry.CGPointMake(x, 0)));
	}

	/**
	 * Reads Globals.gameScene, so that scene and its panningLayer must exist before this is
	 * called.
	 */
	public void movePositionX(float x) {
		// The offset is taken from the game scene's panning layer position.
		setPosition(CGPointExtension.ccpAdd(Globals.gameScene.panningLayer.position, CGPointExtension.ccp(x, 0)));
	}

	/**
	 * With segment half-width 1000 and screen width 480 the allowed range is -520 to 520; at -530
	 * the layer jumps right by 1000 to 470.
	 */
	@Override
	public void update(float delta) {
		// wrap the layer around by one segment once it leaves the visible range
		if (position.x < -Globals.segmentHalfWidth + Globals.getScreenW()) {
			setPosition(CGPointExtension.ccpAdd(position, CGPointExtension.ccp(Globals.segmentHalfWidth, 0)));
		} else if (position.x > Globals.segmentHalfWidth - Globals.getScreenW()) {
			setPosition(CGPointExtension.ccpAdd(position, CGPointExtension.ccp(-Globals.segmentHalfWidth, 0)));
		}
	}

}
