package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;

import java.util.ArrayList;

/** MenuItemToggle
 A simple container class that "toggles" its inner items.
 The inner items can be any MenuItem.
 */

public class CCMenuItem$CCMenuItemToggle extends CCMenuItem implements CCProtocols$CCRGBAProtocol {

	/** creates a menu item from a list of items with a target/selector */
	public static CCMenuItem$CCMenuItemToggle itemWithTarget(Object target, String selectorName, CCMenuItem... items) {
		CCMenuItem$CCMenuItemToggle item = new CCMenuItem$CCMenuItemToggle();
		item.initWithTarget(target,selectorName, items);
		return item;
	}

	public void initWithTarget(Object target, String selectorName, CCMenuItem... items) {

		super.initWithTarget(target,selectorName);
		subItems_ = new ArrayList<CCMenuItem>(2);

		for ( final CCMenuItem item : items) {
			// The list ends at the first null, so items after a null are dropped.
			if (item == null) break;
			subItems_.add( item );
		}

		// No index can match this value, so setSelectedIndex(0) always installs the first item; at
		// least one item is required.
		selectedIndex_= Integer.MAX_VALUE;
		this.setSelectedIndex(0);
	}

	@Override
	public void dealloc() {
		subItems_.clear();
		super.dealloc();
	}

	@Override
	public void activate() {

		// update index
		if(isEnabled_)
		{
			// Advances before calling the target, so the callback reads the new index. It wraps
			// around: with 3 items, index 2 goes to 0.
			int newIndex = (selectedIndex_ + 1) % subItems_.size();
			this.setSelectedIndex(newIndex);
		}
		super.activate();
	}

	@Override
	public void selected() {

		// Selection state is mirrored onto the shown sub item.
		super.selected();
		((CCMenuItem) subItems_.get(selectedIndex_)).selected();
	}

	@Override
	public void unselected() {

		super.unselected();
		((CCMenuItem) subItems_.get(selectedIndex_)).unselected();
	}

	@Override
	public void setIsEnabled(boolean enabled) {

		super.setIsEnabled(enabled);
		// Sub items follow the enabled state, so labels grey out along with the toggle.
		for (final Object item : subItems_) ((CCMenuItem) item).setIsEnabled(enabled);
	}

	/** returns the selected item */
	public CCMenuItem selectedItem() {return (CCMenuItem) subItems_.get(selectedIndex_);}


	//
	// Properties
	//

	/** returns the index of the selected item */
	public int selectedIndex() {return selectedIndex_;}


	/** sets the index of the selected item */
	public void setSelectedIndex(int index) {

		// index must be within 0 to size-1. Only the shown item is a child, under kCurrentItem.
		// The toggle takes its size and centers it: a 60x30 item is placed at 30,15.
		if( index!=selectedIndex_ ) {
			selectedIndex_ = index;
			this.removeChildByTag(kCurrentItem, false);
			
			CCNode currItem = (CCMenuItem) subItems_.get(selectedIndex_);
			this.addChild( currItem, 0, kCurrentItem);
			CGGeometry$CGSize s = currItem.contentSize();
			this.setContentSize( s );
			currItem.setPosition(s.width/2, s.height/2);
		}
	}
	
	/** returns the array with the sub items */

	public ArrayList subItems() {return subItems_;}
	public void setSubItems(ArrayList subItems) {
		this.subItems_ = subItems;
	}

	@Override
	public void reloadTextures() {

		super.reloadTextures();

		if (subItems_ != null) {
			for(final Object item : subItems_ ) {
				((CCMenuItem) item).reloadTextures();
			}
		}
	}

	/** CCRGBA protocol. */
	@Override
	public void setOpacity(int opacity)
	{
		// Every sub item must implement CCRGBAProtocol.
		opacity_ = opacity;
		for (final Object item : subItems_) {
			((CCProtocols$CCRGBAProtocol)item).setOpacity( opacity );
		}
	}
	@Override
	public int opacity()
	{
		return opacity_;
	}
	@Override
	public void setColor(int r, int g, int b)
	{
		color_.set(r,g,b);
		for (final Object item : subItems_) {
			((CCProtocols$CCRGBAProtocol)item).setColor(r,g,b);
		}
	}
	@Override
	public void setColor(CCTypes$ccColor3B color)
	{
		setColor(color.r ,color.g , color.b);
	}
	@Override
	public CCTypes$ccColor3B color()
	{
		return color_;
	}
	@Override
	public void setOpacityModifyRGB(boolean modify)
	{
		// not supported
	}

	ArrayList subItems_;
	int selectedIndex_;
	int opacity_;
	CCTypes$ccColor3B color_; 

	}
