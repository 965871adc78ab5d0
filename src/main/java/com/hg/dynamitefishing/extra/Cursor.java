/*
 * Moves a pointer sprite over the items of a CCMenu, either by d-pad direction or by stepping
 * forward and back through the item list with wrap-around. It keeps selectedIndex as an index into
 * the menu's children. After each move it places itself at the menu position plus the item
 * position, shifted by a quarter of the item width and by offsetX/offsetY. setMenu must be called
 * before any navigation, because it stores the menu and selects item 0.
 */
package com.hg.dynamitefishing.extra;

import android.view.KeyEvent;

import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.util.ArrayList;

public class Cursor extends CCSprite {

	public static Cursor spriteWithSpriteFrameName(String spriteFrameName) {		
		Cursor cursor = new Cursor ();
		cursor.initWithSpriteFrameName(spriteFrameName);
		return cursor;
	}

	/**
	 * Only set through setMenu; while it is null the navigation methods do nothing.
	 */
	CCMenu menu;
	public float offsetX = 0, offsetY = 0;

	public CCMenu getMenu() {
		return menu;
	}

	@Override
	public void init() {
		super.init();
		// The anchor sits a quarter of the way in from the left and at the top edge, so the
		// placement point lands there.
		setAnchorPoint(0.25f, 1.0f);
		selectedIndex = 0;
	}

	/**
	 * This needs a menu to be set, and it does nothing if the selected child is not an enabled
	 * CCMenuItem.
	 */
	public void klickSelected() {
		if(menu.children() != null && menu.children().size() > 0) {
			if(menu.children().get(selectedIndex) instanceof CCMenuItem &&
					((CCMenuItem)menu.children().get(selectedIndex)).isEnabled()) {
				((CCMenuItem)menu.children().get(selectedIndex)).activate();
			}
		}
	}

	public int nextDistanceMenuElement(int direction) {
		if (menu != null && menu.children().size() > 0) {
			CCNode selElement = (CCNode) menu.children().get(selectedIndex);
			CCNode bestFit = null;
			// This is a starting bound of 1,000,000, so any real distance within that range can
			// win.
			float shortestDistance = 1000*1000;
			float shortestAngle;
			
			
			for(CCNode c : (ArrayList<CCNode>) menu.children()) {
				// The angle is measured from straight down to the vector from candidate to
				// selection, so a candidate straight above scores 0 and UP accepts within 75
				// degrees of it. The LEFT and RIGHT cases split by the sign of the angle.
				float rotation = (float) (Math.toDegrees(CGPointExtension.ccpAngleSigned(CGPointExtension.ccp(0, -1000), CGPointExtension.ccp(selElement.position.x - c.position.x, selElement.position.y - c.position.y))));
				if( (c instanceof CCMenuItem) && c != selElement) {
					switch(direction) {
					case KeyEvent.KEYCODE_DPAD_UP : 
						if(Math.abs(rotation) <= 75 ) {
							// Because the test uses <=, a later child at the same distance
							// replaces an earlier one. Disabled items are never chosen.
							if(CGPointExtension.ccpDistance(c.position, selElement.position) <= shortestDistance) {
								if( ((CCMenuItem)c).isEnabled() ) {
									shortestDistance = CGPointExtension.ccpDistance(c.position, selElement.position);
									shortestAngle = Math.min(Math.abs(180.0f - Math.abs(rotation)), Math.abs(rotation));
									bestFit = c;
								}
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN : 
						if(Math.abs(rotation) >= 105 ) {
							if(CGPointExtension.ccpDistance(c.position, selElement.position) <= shortestDistance) {
								if( ((CCMenuItem)c).isEnabled() ) {
									shortestDistance = CGPointExtension.ccpDistance(c.position, selElement.position);
									shortestAngle = Math.min(Math.abs(180.0f - Math.abs(rotation)), Math.abs(rotation));
									bestFit = c;
								}
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT : 
						// The 15 to 165 degree band excludes items almost straight above or below.
						if(rotation > 15 && rotation <= 165 ) {
							if(CGPointExtension.ccpDistance(c.position, selElement.position) <= shortestDistance) {
								if( ((CCMenuItem)c).isEnabled() ) {
									shortestDistance = CGPointExtension.ccpDistance(c.position, selElement.position);
									shortestAngle = Math.abs((90.0f - Math.abs(rotation)));
									bestFit = c;
								}
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT : 
						if(rotation < -15 && rotation >= -165 ) {
							if(CGPointExtension.ccpDistance(c.position, selElement.position) <= shortestDistance) {
								if( ((CCMenuItem)c).isEnabled()) {
									shortestDistance = CGPointExtension.ccpDistance(c.position, selElement.position);
									shortestAngle = Math.abs((90.0f - Math.abs(rotation)));
									bestFit = c;
								}
							}
						}
						break;
					}
				}
			}
			// If no enabled item lies in the requested direction, the selection and position stay
			// unchanged and the current index is returned.
			if(bestFit != null) {
				selectedIndex = menu.children().indexOf(bestFit);
				// x offset is width/4 plus offsetX: an 80-wide item puts the cursor 20 right of it before offsets.
				setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccpAdd(menu.position, bestFit.position), 
						CGPointExtension.ccp(bestFit.contentSize().width/4f + offsetX, offsetY)));
			}
		}
		return selectedIndex;
	}
	
	public int nextMenuElement() {
		if( menu != null) {
			// With 3 children, index 2 wraps to 0. Disabled items are not skipped.
			if(menu.children().size() > selectedIndex + 1) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
			// This uses the same placement formula as the directional move.
			setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccpAdd(menu.position, ((CCNode) menu.children().get(selectedIndex)).position), 
					CGPointExtension.ccp(((CCNode) menu.children().get(selectedIndex)).contentSize().width/4f + offsetX, offsetY)));
			return selectedIndex;
		}
		return 0;
	}

	public int prevMenuElement() {
		if( menu != null) {
			// Stepping back from index 0 wraps to the last child.
			if(selectedIndex - 1 >= 0 ) {
				selectedIndex--;
			} else {
				selectedIndex = menu.children().size() - 1;
			}
			setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccpAdd(menu.position, ((CCNode) menu.children().get(selectedIndex)).position), 
					CGPointExtension.ccp(((CCNode) menu.children().get(selectedIndex)).contentSize().width/4f + offsetX, offsetY)));
			return selectedIndex;
		}
		return 0;
	}

	public void selectMenuElement(int index) {		
		if (menu != null) {
			// An index past the end falls back to 0; with 3 children, index 5 selects 0.
			selectedIndex = (menu.children().size() > index ? index : 0);
			if( menu.children().size() > 0) {
				setPosition(CGPointExtension.ccpAdd(CGPointExtension.ccpAdd(menu.position, ((CCNode) menu.children().get(selectedIndex)).position), 
						CGPointExtension.ccp(((CCNode) menu.children().get(selectedIndex)).contentSize().width/4f + offsetX, offsetY)));
			}
		}
	}

	public void setMenu(CCMenu menu) {
		this.menu = menu;
		selectMenuElement(0);
	}
	
	/**
	 * The new offsets only take effect at the next selection change, because the cursor is not
	 * moved here.
	 */
	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}
	
	public int selectedIndex;

}
