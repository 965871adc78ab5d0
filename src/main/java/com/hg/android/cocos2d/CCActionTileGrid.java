package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccQuad3;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Actions that move, shrink and hide the tiles of a tiled grid.
 */
public class CCActionTileGrid {

	/** the tiles shrink away, starting at the top right */
	public static class CCFadeOutTRTiles extends CCActionGrid.CCTiledGrid3DAction {

		/** 0 hides the tile, 1 and more shows it whole, between shrinks it */
		protected float testFunc(ccGridSize pos, float time) {
			float nx = gridSize_.x * time, ny = gridSize_.y * time;
			if (nx + ny == 0)
				return 1;
			return (float) Math.pow((pos.x + pos.y) / (nx + ny), 6);
		}

		protected void transformTile(ccGridSize pos, float distance) {
			ccQuad3 coords = originalTile(pos);
			CGPoint step = ((CCNode) target_).grid().step_;
			float dx = step.x / 2 * (1 - distance), dy = step.y / 2 * (1 - distance);
			coords.bl.x += dx;
			coords.bl.y += dy;
			coords.br.x -= dx;
			coords.br.y += dy;
			coords.tl.x += dx;
			coords.tl.y -= dy;
			coords.tr.x -= dx;
			coords.tr.y -= dy;
			setTile(pos, coords);
		}

		@Override
		public void update(float time) {
			for (int i = 0; i < gridSize_.x; i++) {
				for (int j = 0; j < gridSize_.y; j++) {
					ccGridSize pos = new ccGridSize(i, j);
					float distance = testFunc(pos, time);
					if (distance == 0)
						setTile(pos, new ccQuad3());
					else if (distance < 1)
						transformTile(pos, distance);
					else
						setTile(pos, originalTile(pos));
				}
			}
		}
	}

	/** the tiles shrink away, starting at the bottom left */
	public static class CCFadeOutBLTiles extends CCFadeOutTRTiles {
		@Override
		protected float testFunc(ccGridSize pos, float time) {
			float nx = gridSize_.x * (1 - time), ny = gridSize_.y * (1 - time);
			if (pos.x + pos.y == 0)
				return 1;
			return (float) Math.pow((nx + ny) / (pos.x + pos.y), 6);
		}
	}

	/** the rows of tiles flatten away, starting at the top */
	public static class CCFadeOutUpTiles extends CCFadeOutTRTiles {
		@Override
		protected float testFunc(ccGridSize pos, float time) {
			float ny = gridSize_.y * time;
			if (ny == 0)
				return 1;
			return (float) Math.pow(pos.y / ny, 6);
		}

		@Override
		protected void transformTile(ccGridSize pos, float distance) {
			ccQuad3 coords = originalTile(pos);
			float dy = ((CCNode) target_).grid().step_.y / 2 * (1 - distance);
			coords.bl.y += dy;
			coords.br.y += dy;
			coords.tl.y -= dy;
			coords.tr.y -= dy;
			setTile(pos, coords);
		}
	}

	/** the rows of tiles flatten away, starting at the bottom */
	public static class CCFadeOutDownTiles extends CCFadeOutUpTiles {
		@Override
		protected float testFunc(ccGridSize pos, float time) {
			float ny = gridSize_.y * (1 - time);
			if (pos.y == 0)
				return 1;
			return (float) Math.pow(ny / pos.y, 6);
		}
	}

	/** the tiles disappear one by one in random order */
	public static class CCTurnOffTiles extends CCActionGrid.CCTiledGrid3DAction {
		protected ArrayList order_ = new ArrayList();

		@Override
		public void startWithTarget(NSObject aTarget) {
			super.startWithTarget(aTarget);
			order_.clear();
			for (int i = 0; i < gridSize_.x * gridSize_.y; i++)
				order_.add(i);
			Collections.shuffle(order_);
		}

		@Override
		public void update(float time) {
			int off = (int) (time * order_.size());
			for (int i = 0; i < order_.size(); i++) {
				int t = (Integer) order_.get(i);
				ccGridSize pos = new ccGridSize(t / gridSize_.y, t % gridSize_.y);
				setTile(pos, i < off ? new ccQuad3() : originalTile(pos));
			}
		}
	}

	/** odd and even columns slide off the window upwards and downwards */
	public static class CCSplitCols extends CCActionGrid.CCTiledGrid3DAction {
		public static CCSplitCols actionWithCols(Class cls, int cols, float d) {
			CCSplitCols ret = (CCSplitCols) NSObject.alloc(cls);
			ret.initWithSize(new ccGridSize(cols, 1), d);
			return ret;
		}

		@Override
		public void update(float time) {
			CGSize win = CCDirector.sharedDirector().winSizeInPixels();
			for (int i = 0; i < gridSize_.x; i++) {
				ccGridSize pos = new ccGridSize(i, 0);
				ccQuad3 coords = originalTile(pos);
				float dy = (i % 2 == 0 ? 1 : -1) * win.height * time;
				coords.bl.y += dy;
				coords.br.y += dy;
				coords.tl.y += dy;
				coords.tr.y += dy;
				setTile(pos, coords);
			}
		}
	}

	/** odd and even rows slide off the window to the right and to the left */
	public static class CCSplitRows extends CCActionGrid.CCTiledGrid3DAction {
		public static CCSplitRows actionWithRows(Class cls, int rows, float d) {
			CCSplitRows ret = (CCSplitRows) NSObject.alloc(cls);
			ret.initWithSize(new ccGridSize(1, rows), d);
			return ret;
		}

		@Override
		public void update(float time) {
			CGSize win = CCDirector.sharedDirector().winSizeInPixels();
			for (int j = 0; j < gridSize_.y; j++) {
				ccGridSize pos = new ccGridSize(0, j);
				ccQuad3 coords = originalTile(pos);
				float dx = (j % 2 == 0 ? 1 : -1) * win.width * time;
				coords.bl.x += dx;
				coords.br.x += dx;
				coords.tl.x += dx;
				coords.tr.x += dx;
				setTile(pos, coords);
			}
		}
	}
}
