/*
 * A menu that registers for targeted touches at a configurable priority. It claims a touch only
 * when the touch starts on an item while the menu is visible and idle. Movement over the selected
 * item is passed on to dragToPoint. On release, the item is activated unless suppressActivate was
 * set during the touch.
 */
package com.hg.dynamitefishing.extra;

import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCMenu.MenuState;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.support.UITouch;

import java.util.ArrayList;

public class CCMenu extends com.hg.android.cocos2d.CCMenu {

	/**
	 * Cleared at the start and end of every touch; if set in between, the release unselects the
	 * item without activating it.
	 */
	public boolean suppressActivate = false;
	/**
	 * Given to the touch dispatcher. In cocos2d, lower values receive touches first, so the
	 * default puts this menu ahead of almost all others.
	 */
	public int touchPriority = Integer.MIN_VALUE + 1;

	public static CCMenu menuWithItems(int touchPriority, CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		menu.initWithItems(touchPriority, items);
		return menu;
	}

	public static CCMenu menuWithItems(CCMenuItem... items) {
		CCMenu menu = new CCMenu();
		menu.initWithItems(items);
		return menu;
	}

	@Override
	public boolean ccTouchBegan(UITouch touch) {
		suppressActivate = false;
		if (state_ != MenuState.kMenuStateWaiting || !visible())
			return false;

		selectedItem_ = this.itemForTouch(touch);
		if (selectedItem_ != null) {
			selectedItem_.selected();
			state_ = MenuState.kMenuStateTrackingTouch;
			return true;
		}
		return false;
	}

	@Override
	public void ccTouchEnded(UITouch touch) {
		MenuState saved = MenuState.kMenuStateWaiting;
		state_ = saved;

		if (selectedItem_ != null) {
			selectedItem_.unselected();
			if (suppressActivate == false)
				selectedItem_.activate();
		}
		// Set again after activate, so the menu always ends waiting, whatever the item's callback
		// did to state_.
		state_ = saved;
		suppressActivate = false;
	}

	/**
	 * Switches the selection while the finger slides between items; otherwise drags the selected item.
	 */
	@Override
	public void ccTouchMoved(UITouch touch) {
		CCMenuItem currentItem = this.itemForTouch(touch);

		if (currentItem != selectedItem_) {
			if (selectedItem_ != null)
				selectedItem_.unselected();

			selectedItem_ = currentItem;

			if (selectedItem_ != null) {
				selectedItem_.selected();
			}
		} else {
			if(selectedItem_!=null){
				// The touch, converted to the item's anchor-relative space, drives dragToPoint;
				// sliders use this to change their value.
				CGPoint location = selectedItem_.convertTouchToNodeSpaceAR((UITouch)touch);
				selectedItem_.dragToPoint(location);
			}
		}
	}

	public void initWithItems(int touchPriority, CCMenuItem... items) {
		this.touchPriority = touchPriority;

		super.initWithItems(items);
	}

	@Override
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher()
				.addTargetedDelegate(this, touchPriority, true);
	}

	/**
	 * Converts a raw MotionEvent to GL coordinates and returns the first enabled child whose local
	 * bounds contain it, or null. Every child is cast to CCMenuItem.
	 */
	public CCMenuItem replacedItemForTouch(MotionEvent theEvent) {
		CGPoint location = CGGeometry.CGPointMake(theEvent.getX(), theEvent.getY());
		location = CCDirector.sharedDirector().convertToGL(location);

		CCMenuItem item;
		for (CCNode i : (ArrayList<CCNode>) children_) {
			if (i != null) {
				item = (CCMenuItem) i;
					CGPoint local = item.convertToNodeSpace(location);
					CGRect r = item.rect();

					if (CGGeometry.CGRectContainsPoint(CGGeometry.CGRectMake(CGGeometry.CGPointZero, r.size), local) && item.isEnabled())
						return item;
			}
		}
		return null;
	}
}
