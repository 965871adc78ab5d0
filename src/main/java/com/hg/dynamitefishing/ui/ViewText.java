/*
 * Shows a column of rows that the player drags up and down, easing toward the drag target and
 * fading rows as they cross the top and bottom borders. init creates the empty row list, claims
 * touches and schedules run every frame, and makeScoreTable must come after init to fill that list
 * with 100 labelled rows. ccTouchMoved changes only scrollOffset, and run clamps it, eases
 * smoothedOffset toward it and lays out every row.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.CCTypes;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.extra.CCLabel;

import java.util.ArrayList;

public class ViewText extends CCLayer {

	float smoothedOffset, scrollOffset;
	ArrayList rows;
	float borderTop, borderBottom;

	public void run(float dt) {
		// Clamps scrolling so the last five rows stay reachable: with 100 rows the range is 0 to
		// 3040, but with fewer than five rows the upper bound is negative and overrides the zero
		// floor.
		scrollOffset = Math.max(0.0f, scrollOffset);
		scrollOffset = Math.min(scrollOffset, (rows.size() - 5) * 32.0f);
		// Moves a tenth of the way to the target each frame, rounded to whole units; from -320
		// toward 0 the next value is -288.
		smoothedOffset = Math.round((smoothedOffset * 0.9f) + (scrollOffset * 0.1f));
		// we will step through every row
		float currOffset = smoothedOffset + 0.0f;
		for (int i = 0; i < rows.size(); i++) {
			NodeGroup currRow = (NodeGroup) rows.get(i);
			CGPoint cursor = CGGeometry.CGPointMake(Globals.getScreenW2(),
					borderTop + currOffset);
			// set opacity based on position
			float opacity = 1.0f;
			if (cursor.y < borderBottom) {
				// The bottom fade is a half cosine over 32 units starting 9.6 above borderBottom;
				// a row 6.4 below borderBottom gets offset 16, factor 0.5 and opacity 127.
				float offset = borderBottom + 9.6f - cursor.y;
				if (offset < 0.0f)
					offset = 0.0f;
				else if (offset > 32.0f)
					offset = 32.0f;
				float relPos = offset / 32.0f;
				float factor = (float) (1.0f + Math.cos(relPos * Math.PI)) * .5f;
				opacity *= factor + (1.0f - factor) * 0.00f;
			} else if (cursor.y > borderTop && !(currOffset < 6.0f)) {
				float offset = cursor.y - (borderTop - 9.6f);
				if (offset < 0.0f)
					offset = 0.0f;
				if (offset > 32.0f)
					offset = 32.0f;
				float relPos = offset / 32.0f;
				relPos = 1.0f - relPos;
				opacity *= relPos + (1.0f - relPos) * 0.00f;

			}
			currRow.setOpacity((int) (opacity * 255.0f));
			currRow.setPosition(cursor);
			currOffset -= 32.0f;

		}
	}

	@Override
	public boolean ccTouchBegan(UITouch touch) {
		return true;
	}

	@Override
	public void ccTouchMoved(UITouch touch) {
		CGPoint touchLocation = touch.locationInView();
		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		CGPoint prevLoc = touch.previousLocationInView();
		prevLoc = CCDirector.sharedDirector().convertToGL(prevLoc);
		// GL y grows upward, so dragging up makes the difference negative and raises scrollOffset,
		// which lifts the rows.
		scrollOffset -= (prevLoc.y - touchLocation.y);

	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	public void clearScores() {
		for (Object a : rows) {
			NodeGroup row = (NodeGroup) a;
			removeChild(row, true);

		}

	}

	public float getBorderBottom() {
		return borderBottom;
	}

	public float getBorderTop() {
		return borderTop;
	}

	@Override
	public void init() {
		super.init();
		rows = new ArrayList();
		this.setIsTouchEnabled(true);
		scrollOffset = 0.0f;
		borderTop = Globals.getScreenH() - 128.0f;
		borderBottom = 48.0f;
		schedule("run");
	}

	public void makeScoreTable() {
		for (int i = 0, e = 100, id = 0; i < e; i++, id++) {
			// create Node Groups, Identifier reflects rank
			NodeGroup row = new NodeGroup();
			row.init();
			rows.add(row);
			addChild(row, 0, id);
			CCSprite name = (com.hg.dynamitefishing.extra.CCLabel
					.labelWithString("name", Globals.boldTypeface, 18));
			name.setAnchorPoint(CGGeometry.CGPointMake(.5f, .5f));
			name.setPosition(0.0f, 0.0f);
			name.setColor(CCTypes.ccc3(0, 0, 0));

			row.addChild(name, 0, 1);

		}
		// Rows start 320 units low and glide up into place through the easing in run.
		smoothedOffset = -320.0f;
		scrollOffset = 0.0f;

	}

	@Override
	public void onEnter() {
		super.onEnter();

	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this,
				2, true);

	}

	public void setBorderBottom(float borderBottom) {
		this.borderBottom = borderBottom;
	}

	public void setBorderTop(float borderTop) {
		this.borderTop = borderTop;
	}

	public ArrayList table() {
		return rows;
	}
}
