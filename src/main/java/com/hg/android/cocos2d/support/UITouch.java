package com.hg.android.cocos2d.support;

import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

/**
 * One finger on the screen, as the touch dispatcher hands it to delegates. Locations are view
 * coordinates (origin top left). The phase follows the motion event: 0 began, 1 ended, 2 moved,
 * 3 cancelled, 4 outside.
 */
public class UITouch {

	private int pointerId_;
	private int phase_;
	private CGPoint location_ = new CGPoint();
	private CGPoint previousLocation_ = new CGPoint();

	/** takes the position of the pointer at index and the phase from the event's action */
	public void updateFromMotionEvent(int index, MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			phase_ = 0;
			location_.set(e.getX(index), e.getY(index));
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			phase_ = 1;
		} else {
			phase_ = action;
		}
		previousLocation_.set(location_);
		location_.set(e.getX(index), e.getY(index));
	}

	public CGPoint locationInView() {
		return location_;
	}

	public CGPoint previousLocationInView() {
		return previousLocation_;
	}

	public int phase() {
		return phase_;
	}

	public int getPointerID() {
		return pointerId_;
	}

	public void setPointerId(int pointerId) {
		pointerId_ = pointerId;
	}

	/** clears the touch before it goes back to the pool */
	public void dispose() {
		pointerId_ = -1;
		phase_ = 0;
		location_.clear();
		previousLocation_.clear();
	}
}
