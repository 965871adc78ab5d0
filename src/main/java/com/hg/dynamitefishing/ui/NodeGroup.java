/*
 * Groups nodes so they can be tinted, faded or hidden as one: the colour and opacity setters store
 * the value and pass it to each direct child that implements CCRGBAProtocol, and setVisible passes
 * visibility to every child. Only children present at the call are updated, so nodes added later
 * keep their own settings. setColor with separate components does nothing, and setOpacityModifyRGB
 * forwards its flag without storing it.
 */
package com.hg.dynamitefishing.ui;

import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCProtocols.CCRGBAProtocol;
import com.hg.android.cocos2d.CCTypes;
import com.hg.dynamitefishing.Globals;

public class NodeGroup extends CCNode implements CCRGBAProtocol {
	/**
	 * Returned by color(); replaced with a copy on each setColor call, so later changes to the
	 * caller's object don't reach it.
	 */
	protected CCTypes.ccColor3B colorValue = new CCTypes.ccColor3B();

	@Override
	public CCTypes.ccColor3B color() {
		return colorValue;
	}

	protected int opacityValue;

	public NodeGroup() {
		super();
	}

	@Override
	public void init() {
		super.init();
		setVisible(true);
		setOpacity(255);
		// Centres the group on its position.
		setAnchorPoint(Globals.halfPoint);

	}

	@Override
	public int opacity() {
		return opacityValue;
	}

	@Override
	public void setColor(int r, int g, int b) {
	}

	@Override
	public void setColor(CCTypes.ccColor3B color) {
		colorValue = new CCTypes.ccColor3B(color);

		// Children that can't take a colour are skipped.
		for (int i = 0, len = children_.size(); i < len; i++) {
			final Object n = children_.get(i);
			if (n instanceof CCRGBAProtocol) {
				((CCRGBAProtocol) n).setColor(color);
			}
		}
	}

	@Override
	public void setOpacity(int a) {
		opacityValue = a;

		for (int i = 0, len = children_.size(); i < len; i++) {
			final Object n = children_.get(i);
			if (n instanceof CCRGBAProtocol) {
				((CCRGBAProtocol) n).setOpacity(a);
			}
		}

	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {

		for (int i = 0, len = children_.size(); i < len; i++) {
			final Object n = children_.get(i);
			if (n instanceof CCRGBAProtocol) {
				((CCRGBAProtocol) n).setOpacityModifyRGB(modify);
			}
		}

	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// Unlike the other setters, each child is cast to CCNode without a type check.
		for (int i = 0, len = children_.size(); i < len; i++) {
			final Object n = children_.get(i);
			((CCNode) n).setVisible(visible);
		}

	}

}
