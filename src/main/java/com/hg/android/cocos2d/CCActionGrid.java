/*
 * Grid effects for nodes. Three amplitude wrappers hold an inner interval action. On every update
 * they set that action's amplitude rate from a curve of the progress, then forward the same
 * progress to it. CCGridAction puts a grid on the target node when it starts, or reuses the grid
 * already there, and its 3D and tiled subclasses pick the grid type and read or write the target's
 * current grid. CCReuseGrid raises the target grid's reuse counter so later grid actions keep that
 * grid, and CCStopGrid switches the grid off. Each wrapped action is retained in init and released
 * in dealloc.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCGrid.CCGrid3D;
import com.hg.android.cocos2d.CCGrid.CCGridBase;
import com.hg.android.cocos2d.CCGrid.CCTiledGrid3D;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccQuad3;
import com.hg.android.cocos2d.CCTypes.ccVertex3F;

public class CCActionGrid {
	/**
	 * The amplitude rate grows as progress raised to the rate, so the effect starts flat and
	 * builds up.
	 */
	public static class CCAccelAmplitude extends CCActionInterval {
		protected float rate;

		protected CCActionInterval other;

		public CCAccelAmplitude() {

		}

		/**
		 * The class argument is allocated reflectively, so a subclass can use this factory. The
		 * rate always starts at 1.
		 */
		public static CCAccelAmplitude actionWithAction(Class clazz, CCAction action, float duration) {
			CCAccelAmplitude a = (CCAccelAmplitude)NSObject.alloc(clazz);
			a.initWithAction(action, duration);
			return a;
		}

		@Override
		public void dealloc() {
			other.release();
			super.dealloc();
		}

		public void initWithAction(CCAction action, float duration) {
			super.initWithDuration(duration);
			rate = 1.0f;
			// The action must be a CCActionInterval, or this cast throws. The retain is balanced
			// by the release in dealloc.
			other = (CCActionInterval)action.retain();
		}

		public float rate() {
			return rate;
		}

		@Override
		protected void copy(Object zone) {
			CCAccelAmplitude source = (CCAccelAmplitude)zone;
			super.copy(source);
			rate = source.rate;
			other = (CCActionInterval)source.other.copy();
		}

		@Override
		public CCActionInterval reverse() {
			// The reversed wrapper gets a fresh rate of 1, so a custom rate set on this instance
			// is not carried over.
			return CCAccelAmplitude.actionWithAction(getClass(), other.reverse(), duration());
		}

		public void setRate(float rate) {
			this.rate = rate;
		}

		@Override
		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			// Uses target_, which super.startWithTarget has just set, so this call must come after
			// it.
			other.startWithTarget(target_);
		}

		@Override
		public void update(float dt) {
			// Example: with rate 2 and progress 0.5, the amplitude rate is 0.25. The amplitude
			// must be set before the inner update so that this frame uses it.
			other.setAmplitudeRate((float)Math.pow(dt, rate));
			other.update(dt);
		}
	}

	public static class CCAccelDeccelAmplitude extends CCActionInterval {
		protected float rate;

		protected CCActionInterval other;

		public CCAccelDeccelAmplitude() {

		}

		public static CCAccelDeccelAmplitude actionWithAction(Class clazz, CCAction action, float duration) {
			CCAccelDeccelAmplitude a = (CCAccelDeccelAmplitude)NSObject.alloc(clazz);
			a.initWithAction(action, duration);
			return a;
		}

		@Override
		public void dealloc() {
			other.release();
			super.dealloc();
		}

		public void initWithAction(CCAction action, float duration) {
			super.initWithDuration(duration);
			rate = 1.0f;
			other = (CCActionInterval)action.retain();
		}

		public float rate() {
			return rate;
		}

		@Override
		protected void copy(Object zone) {
			CCAccelDeccelAmplitude source = (CCAccelDeccelAmplitude)zone;
			super.copy(source);
			rate = source.rate;
			other = (CCActionInterval)source.other.copy();
		}

		@Override
		public CCActionInterval reverse() {
			return CCAccelDeccelAmplitude.actionWithAction(getClass(), other.reverse(), duration_);
		}

		public void setRate(float rate) {
			this.rate = rate;
		}

		@Override
		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			other.startWithTarget(target_);
		}

		@Override
		public void update(float t) {
			// Builds a triangle that peaks at the midpoint. At t=0.25, val is 0.5. At t=0.75, val
			// is 1.5 and folds back to 0.5. At t=0.5, val reaches 1.
			float val = t * 2;
			if (val > 1) {
				val = 1 - (val - 1);
			}
			other.setAmplitudeRate((float)Math.pow(val, rate));
			other.update(t);
		}
	}

	public static class CCDeccelAmplitude extends CCActionInterval {
		protected float rate;

		protected CCActionInterval other;

		public CCDeccelAmplitude() {

		}

		public static CCDeccelAmplitude actionWithAction(Class clazz, CCAction action, float duration) {
			CCDeccelAmplitude a = (CCDeccelAmplitude)NSObject.alloc(clazz);
			a.initWithAction(action, duration);
			return a;
		}

		@Override
		public void dealloc() {
			other.release();
			super.dealloc();
		}

		public void initWithAction(CCAction action, float duration) {
			super.initWithDuration(duration);
			rate = 1.0f;
			other = (CCActionInterval)action.retain();
		}

		public float rate() {
			return rate;
		}

		@Override
		protected void copy(Object zone) {
			CCDeccelAmplitude source = (CCDeccelAmplitude)zone;
			super.copy(source);
			rate = source.rate;
			other = (CCActionInterval)source.other.copy();
		}

		@Override
		public CCActionInterval reverse() {
			return CCDeccelAmplitude.actionWithAction(getClass(), other.reverse(), duration());
		}

		public void setRate(float rate) {
			this.rate = rate;
		}

		@Override
		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			other.startWithTarget(target_);
		}

		@Override
		public void update(float dt) {
			// Amplitude falls from full at progress 0 to zero at progress 1. With rate 1 and
			// progress 0.25, the rate is 0.75.
			other.setAmplitudeRate((float)Math.pow((1 - dt), rate));
			other.update(dt);
		}
	}

	/**
	 * The vertex accessors cast the target node's current grid to CCGrid3D. They only work after
	 * startWithTarget has installed or reused that grid.
	 */
	public static class CCGrid3DAction extends CCGridAction {
		@Override
		public CCGridBase grid() {
			return CCGridBase.gridWithSize(CCGrid3D.class, gridSize_);
		}

		public ccVertex3F originalVertex(ccGridSize pos) {
			CCGrid3D g = (CCGrid3D)((CCNode)target_).grid();
			return g.originalVertex(pos);
		}

		public void setVertex(ccGridSize pos, ccVertex3F vertex) {
			CCGrid3D g = (CCGrid3D)((CCNode)target_).grid();
			g.setVertex(pos, vertex);
		}

		public ccVertex3F vertex(ccGridSize pos) {
			CCGrid3D g = (CCGrid3D)((CCNode)target_).grid();
			return g.vertex(pos);
		}
	}

	/**
	 * Base class for actions that need a grid on their target node. grid() says which kind of grid
	 * to build.
	 */
	public static class CCGridAction extends CCActionInterval {
		protected ccGridSize gridSize_;

		public CCGridAction() {
		}

		public static CCGridAction actionWithSize(Class clazz, ccGridSize gridSize, float duration) {
			CCGridAction a = (CCGridAction)NSObject.alloc(clazz);
			a.initWithSize(gridSize, duration);
			return a;
		}

		public CCGridBase grid() {
			// Every concrete grid action must override this, because startWithTarget calls it.
			throw new UnsupportedOperationException("Abstract class needs implementation");
		}

		public ccGridSize gridSize() {
			return gridSize_;
		}

		public void initWithSize(ccGridSize gridSize, float duration) {
			super.initWithDuration(duration);
			// The size is stored by reference and is not copied.
			gridSize_ = gridSize;
		}

		@Override
		protected void copy(Object other) {
			super.copy(other);
			gridSize_ = ((CCGridAction)other).gridSize_;
		}

		@Override
		public CCActionInterval reverse() {
			// Reverses by running this same action backward in time, not by building a mirrored
			// effect.
			return CCActionInterval.CCReverseTime.actionWithAction(
					CCActionInterval.CCReverseTime.class, this);
		}

		public void setGridSize(ccGridSize gridSize) {
			gridSize_ = gridSize;
		}

		@Override
		public void startWithTarget(NSObject target) {
			super.startWithTarget(target);
			// A new grid is built before the reuse check, so it goes unused whenever the existing
			// grid is reused.
			CCGridBase newgrid = grid();
			CCNode t = (CCNode)target_;
			CCGridBase targetGrid = t.grid();

			// Reuse needs the existing grid to be active and to have exactly this action's size.
			// Example: a 10x10 grid with a reuse count of 1 is reused by a 10x10 action, but an
			// 8x8 action throws.
			if (targetGrid != null && targetGrid.reuseGrid() > 0) {
				if (targetGrid.active() && targetGrid.gridSize().x == gridSize_.x
						&& targetGrid.gridSize().y == gridSize_.y) {
					targetGrid.reuse();
				} else {
					throw new IllegalStateException("GridBase: Cannot reuse grid");
				}
			} else {
				// Any old active grid is switched off before it is replaced, and the new grid is
				// then switched on.
				if (targetGrid != null && targetGrid.active())
					targetGrid.setActive(false);
				t.setGrid(newgrid);
				t.grid().setActive(true);
			}
		}
	}

	/**
	 * Adds t to the reuse counter of the target's grid, so that many following grid actions keep
	 * the current grid.
	 */
	public static class CCReuseGrid extends CCActionInstant {
		protected int t;

		public static CCReuseGrid actionWithTimes(Class clazz, int times) {
			CCReuseGrid a = (CCReuseGrid)NSObject.alloc(clazz);
			a.initWithTimes(times);
			return a;
		}

		public CCReuseGrid() {
		}

		public void initWithTimes(int times) {
			super.init();
			t = times;
		}

		@Override
		protected void copy(Object zone) {
			super.copy(zone);
			t = ((CCReuseGrid)zone).t;
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			CCNode ptarget = ((CCNode)target_);
			// Has no effect if the target has no grid or its grid is inactive.
			if (ptarget.grid() != null && ptarget.grid().active()) {
				ptarget.grid().reuseGrid_ += t;
			}
		}
	}

	public static class CCStopGrid extends CCActionInstant {
		public CCStopGrid() {
		}

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			CCNode ptarget = (CCNode)target();
			// Only switches the grid off; the grid object stays attached to the node.
			if (ptarget.grid() != null && ptarget.grid().active()) {
				ptarget.grid().setActive(false);
			}
		}
	}

	/**
	 * Tiled version of the grid action. The tile accessors cast the target's current grid to
	 * CCTiledGrid3D.
	 */
	public static class CCTiledGrid3DAction extends CCGridAction {
		@Override
		public CCGridBase grid() {
			return CCGridBase.gridWithSize(CCTiledGrid3D.class, (gridSize_));
		}

		public ccQuad3 originalTile(ccGridSize pos) {
			CCTiledGrid3D g = (CCTiledGrid3D)(((CCNode)target_).grid());
			return g.originalTile(pos);
		}

		public void setTile(ccGridSize pos, ccQuad3 coords) {
			CCTiledGrid3D g = (CCTiledGrid3D)(((CCNode)target_).grid());
			g.setTile(pos, coords);
		}

		public ccQuad3 tile(ccGridSize pos) {
			CCTiledGrid3D g = (CCTiledGrid3D)(((CCNode)target_).grid());
			return g.tile(pos);
		}
	}
}
