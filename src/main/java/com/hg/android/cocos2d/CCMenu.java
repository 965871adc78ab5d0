/*
 * A layer that holds menu items as children, covers the whole window and tracks one touch at a
 * time. A touch beginning highlights the item under it. Moving the touch shifts the highlight
 * between items, ending it activates the highlighted item, and cancelling only removes the
 * highlight. state_ and selectedItem_ carry this tracking across the touch callbacks, and onExit
 * resets them. The alignment methods place children around the menu's origin, which sits at the
 * window center, and opacity and color changes are pushed down to every child.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;

import java.util.ArrayList;
import java.util.List;

/**
 * CCMenu.
 * A CCMenu
 * Features and Limitation:
 *  - You can add MenuItem objects in runtime using addChild:
 *  - But the only accecpted children are MenuItem objects
 */

public class CCMenu extends CCLayer implements CCProtocols.CCRGBAProtocol
{
	//#pragma mark CCMenu - Constants

	public static final int kDefaultPadding=5;
	/**
	 * Passed as the priority when the menu registers as a targeted touch delegate that swallows
	 * the touches it claims.
	 */
	public static final int kCCMenuTouchPriority = -128;

	/**
	 * Becomes kMenuStateTrackingTouch only when a began touch hits an item, and returns to waiting
	 * on end, cancel or onExit.
	 */
	protected CCMenu.MenuState state_;
	/**
	 * This can become null while still tracking, if the touch moves off every item.
	 */
	protected CCMenuItem selectedItem_;
	protected int opacity_;
	protected CCTypes.ccColor3B color_ = new CCTypes.ccColor3B();

	
	//#pragma mark Menu - Alloc, Init

	/** creates a CCMenu with it's items */
	public static CCMenu menuWithItems(Class menuClass, CCMenuItem... items)
	{
		// menuClass must be CCMenu or a subclass of it, otherwise the cast throws.
		CCMenu ret = (CCMenu) NSObject.alloc(menuClass);
		ret.initWithItems(items);
		return ret;
	}

	public static CCMenu menuWithItems(CCMenuItem... items) {
		CCMenu ret = new CCMenu();
		ret.initWithItems(items); 
		return ret;	
	} 

	public void dealloc() {
		super.dealloc();
	}
	
	
	/*
	 * The menu is not initialized with default settings, but with defined CCMenuItems.
	 * @see com.hg.android.cocos2d.CCMenu#initWithItems(com.hg.android.cocos2d.CCMenuItem[])
	 */
	@Override
	public void init()
	{
		// Menus must be built through initWithItems, which calls the layer's init itself.
		throw new IllegalStateException("Use initWithItems instead");
	}
	
	
	/** initializes a CCMenu with it's items */
	public void initWithItems(CCMenuItem...aitems)
	{
		super.init();
		
		this.setIsTouchEnabled(true);

		CCDirector director = CCDirector.sharedDirector();
		CGGeometry.CGSize s = director.winSize();

		// menu in the center of the screen
		setIsRelativeAnchorPoint(false);
		// With relative anchor points off, the node's origin lands on the position set below, so a
		// child placed at (0,0) appears at the window center.
		anchorPoint_ = CGPointExtension.ccp(0.5f, 0.5f);
		setContentSize(s);
		
		setPosition(s.width/2, s.height/2);

		int z=0;
		// Z orders follow array order, and null entries after the first are skipped, so the z
		// values stay consecutive.
		if( aitems != null && aitems.length > 0 )
		{
			addChild(aitems[0], z);
			z++;
			for (int i=1; i<aitems.length; i++)
			{
				CCMenuItem item = aitems[i];
				if( item != null )
				{
					addChild(item, z++);
				}
			}
		}
		
		
		selectedItem_ = null;
		state_ = CCMenu.MenuState.kMenuStateWaiting;
	}
	
	//#pragma mark Menu - Events

	protected CCMenuItem itemForTouch(UITouch touch)
	{
		// The hit test converts the touch to GL coordinates and then to each item's node space. It
		// checks a rect at the origin with the item's size, and the first visible, enabled child
		// in list order wins. Every child is cast to CCMenuItem.
		CGGeometry.CGPoint touchLocation = touch.locationInView();

		touchLocation = CCDirector.sharedDirector().convertToGL(touchLocation);
		
		int len = children_.size();
		
		for( int i=0; i<len; i++)
		{
			CCMenuItem item = (CCMenuItem)children_.get(i);
			if ( item.visible() && item.isEnabled()) {
				CGGeometry.CGPoint local = item.convertToNodeSpace(touchLocation);
				CGGeometry.CGRect r = item.rect();
				r = CGGeometry.CGRectMake(CGGeometry.CGPointZero, r.size);
				
				if ( CGGeometry.CGRectContainsPoint(r, local) )
					return item;
			}
		}
		
		return null;
	}

	@Override
	public void registerWithTouchDispatcher()
	{
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, kCCMenuTouchPriority, true);
	}	
	
	@Override
	public boolean ccTouchBegan( UITouch touch )
	{		
		// A second touch that arrives while one is already tracked is refused.
		if( state_ != CCMenu.MenuState.kMenuStateWaiting || !visible_ ) {
			return false;
		}

		selectedItem_ = this.itemForTouch(touch);
		if (selectedItem_ != null) {
			selectedItem_.selected();
			state_ = CCMenu.MenuState.kMenuStateTrackingTouch;
			return true;
		}
		return false;
	}
	
	@Override
	public void ccTouchEnded(UITouch touch)
	{
		// The highlight is removed before the item's action runs.
		if( selectedItem_ != null ) {
			selectedItem_.unselected();
			selectedItem_.activate();
		}
		state_ = CCMenu.MenuState.kMenuStateWaiting;		
	}
	
	@Override
	public void ccTouchCancelled(UITouch touch)
	{
		if( selectedItem_ != null )
			selectedItem_.unselected();
		state_ = CCMenu.MenuState.kMenuStateWaiting;
	}
	
	@Override
	public void ccTouchMoved(UITouch touch)
	{
		CCMenuItem currentItem = this.itemForTouch(touch);
		
		// If the touch slides from an item into empty space, that item loses its highlight and
		// selectedItem_ becomes null, so ending the touch then activates nothing.
		if (currentItem != selectedItem_) {
			if (selectedItem_ != null) {
				selectedItem_.unselected();
			}
			selectedItem_ = currentItem;
			if (selectedItem_ != null) {
				selectedItem_.selected();
			}
		}
	}
	
	
	
	//#pragma mark Menu - Alignment

public void alignItemsVertically() {
	alignItemsVerticallyWithPadding(kDefaultPadding);
}

public void alignItemsVerticallyWithPadding(float padding) {
	// Starting at -padding gives n items n-1 gaps. For two items 40 high at scale 1 with padding
	// 5, height is 85 and y starts at 42.5. The first item is centered at 22.5 and the second at
	// -22.5.
	float height = -padding;

	CGGeometry.CGSize itemSize;
	for( CCNode item : (ArrayList<CCNode>) children_) {
		itemSize = item.contentSize();
		height += itemSize.height * item.scaleY() + padding;
	}

	float y = height / 2.0f;
	for( CCNode item : (ArrayList<CCNode>) children_) {
		itemSize = item.contentSize();
		item.setPosition(0, y - itemSize.height * item.scaleY() / 2.0f);
		y -= itemSize.height * item.scaleY() + padding;
	}
}

public void alignItemsHorizontally() {
	alignItemsHorizontallyWithPadding(kDefaultPadding);		
}

public void alignItemsHorizontallyWithPadding(float padding) {
	float width = -padding;

	CGGeometry.CGSize itemSize;
	for( CCNode item : (ArrayList<CCNode>) children_) {
		itemSize = item.contentSize();
		width += itemSize.width * item.scaleX() + padding;
	}

	// Starting at the left edge of the total width, each item is centered at its own half-width,
	// which keeps the row symmetric around x=0.
	float x = -width / 2.0f;
	for( CCNode item : (ArrayList<CCNode>) children_) {
		itemSize = item.contentSize();
		item.setPosition(x + itemSize.width * item.scaleX() / 2.0f, 0);
		x += itemSize.width * item.scaleX() + padding;
	}
}

	/** The column counts per row are read until the first null value. */
	public void alignItemsInColumns(Integer columns, Integer... more) {

		// The first count is always kept, and the extra counts are read until the first null
		// value.
		List<Integer> rows = new ArrayList<Integer>(more.length);
		rows.add(columns);
		
		int i = 0;
		Integer current = i < more.length ? more[i] : null;
		while (current != null) {
			rows.add(current);
			i++;
			current = i < more.length ? more[i] : null;
		}

		// The first pass sums the row heights, taking the tallest item per row plus a 5 gap, with
		// the trailing gap removed by starting at -5. Scale is ignored here. If there are more
		// children than the counts add up to, rows.get throws IndexOutOfBoundsException.
		int height = -5;
		int row = 0;
		int rowHeight = 0;
		int columnsOccupied = 0;
		int rowColumns;

		for (CCNode item : (ArrayList<CCNode>) children_) {

			rowColumns = rows.get(row);

			CGGeometry.CGSize itemSize = item.contentSize();
			rowHeight = (int) Math.max(rowHeight, itemSize.height);
			++columnsOccupied;

			if (columnsOccupied >= rowColumns) {
				height += rowHeight + 5;

				columnsOccupied = 0;
				rowHeight = 0;
				++row;
			}
		}

		CGGeometry.CGSize winSize = CCDirector.sharedDirector().winSize();

		row = 0;
		rowHeight = 0;
		rowColumns = 0;
		float w = 0.0f;
		float x = 0.0f;
		// This is integer division, so an odd total height loses half a unit.
		float y = (float) (height / 2);

		for (CCNode item : (ArrayList<CCNode>) children_) {
			if (rowColumns == 0) {
				rowColumns = rows.get(row);
				// Each row splits the window width into rowColumns+1 parts. For a width of 480 and
				// 3 columns, w is 120 and x takes the values 120, 250 and 380, which become -120,
				// 10 and 140 once half the width is subtracted.
				w = winSize.width / (1 + rowColumns);
				x = w;
			}

			CGGeometry.CGSize itemSize = item.contentSize();
			rowHeight = (int) Math.max(rowHeight, itemSize.height);
			item.setPosition(x - winSize.width / 2, y - itemSize.height / 2);

			x += 10 + w;
			++columnsOccupied;

			if (columnsOccupied >= rowColumns) {
				// The next row starts below the tallest item of this row plus a 5 gap.
				y -= rowHeight + 5;

				columnsOccupied = 0;
				rowColumns = 0;
				rowHeight = 0;
				++row;
			}
		}

		rows.clear();
	}

	/** The row counts per column are read until the first null value. */
	public void alignItemsInRows(Integer rows, Integer... columns) {

		// Mirrors alignItemsInColumns: the first count is kept and the extra counts are read until
		// the first null value.
		List<Integer> colvals = new ArrayList<Integer>(columns.length);
		colvals.add(rows);
		
		int i = 0;
		Integer current = i < columns.length ? columns[i] : null;
		while (current != null) {
			colvals.add(current);
			i++;
			current = i < columns.length ? columns[i] : null;
		}

		// columnWidths = [] width of each column
		// columnHeights = [] total height of each column
		List<Integer> columnWidths = new ArrayList<Integer>();
		List<Integer> columnHeights = new ArrayList<Integer>();

		// The first pass records each column's widest item and its stacked height. The starting
		// values of -10 and -5 remove the trailing gaps.
		int width = -10;
		int columnHeight = -5;
		int column = 0;
		int columnWidth = 0;
		int rowsOccupied = 0;
		int columnRows;

		for (CCNode item : (ArrayList<CCNode>) children_) {
			columnRows = colvals.get(column);

			CGGeometry.CGSize itemSize = item.contentSize();
			columnWidth = (int) Math.max(columnWidth, itemSize.width);
			columnHeight += itemSize.height + 5;
			++rowsOccupied;

			if (rowsOccupied >= columnRows) {
				columnWidths.add(Integer.valueOf(columnWidth));
				columnHeights.add(Integer.valueOf(columnHeight));
				width += columnWidth + 10;

				rowsOccupied = 0;
				columnWidth = 0;
				columnHeight = -5;
				++column;
			}
		}

		CGGeometry.CGSize winSize = CCDirector.sharedDirector().winSize();
		column = columnWidth = columnRows = 0;
		float x = -width / 2;
		float y = 0.0f;

		for (CCNode m : (ArrayList<CCNode>) children_) {
			if (columnRows == 0) {
				columnRows = colvals.get(column);
				// Adding and later subtracting half the window height places the first item of a
				// column at half that column's recorded height above the origin.
				y = (float) (columnHeights.get(column).intValue() + winSize.height) / 2.0F;
			}

			CGGeometry.CGSize itemSize = m.contentSize();
			columnWidth = (int) Math.max(columnWidth, itemSize.width);
			// Each item is centered horizontally within its column's recorded width.
			m.setPosition(x + columnWidths.get(column).intValue() / 2, y - winSize.height / 2.0f);

			y -= itemSize.height + 10;
			++rowsOccupied;

			if (rowsOccupied >= columnRows) {
				x += columnWidth + 5;
				rowsOccupied = columnRows = columnWidth = 0;
				++column;
			}
		}

		colvals.clear();
		columnWidths.clear();
		columnHeights.clear();
	}

	
	//#pragma mark Menu - Opacity Protocol

	public int opacity() {
		return opacity_;
	}

	public void setOpacity(int newOpacity) {
		opacity_ = newOpacity;
		
		int len = children_.size();
		CCProtocols.CCRGBAProtocol child;
		for( int i=0; i<len; i++) {
			// Every child is cast to CCRGBAProtocol, so a child without that protocol throws
			// ClassCastException.
			child = (CCProtocols.CCRGBAProtocol)children_.get(i);
			child.setOpacity(opacity_);
		}
	}

	public void setOpacityModifyRGB(boolean modify) {
		
	}

	//#pragma mark Menu - Color Protocol

	public void setColor(CCTypes.ccColor3B newColColor) {
		setColor(newColColor.r, newColColor.g, newColColor.b);
	}

	public void setColor(int r, int g, int b) {
		// The color is stored on the menu and then applied to each child with the same components.
		color_.set( r, g, b);
		
		int len = children_.size();
		CCProtocols.CCRGBAProtocol child;
		for( int i=0; i<len; i++) {
			child = (CCProtocols.CCRGBAProtocol)children_.get(i);
			child.setColor(r, g, b);
		}
	}

	public CCTypes.ccColor3B color() {
		return color_;	
	}

	@Override
	public CCNode addChild(CCNode child, int z, int aTag)
	{
		return super.addChild(child, z, aTag);
	}

    @Override
    public void onExit()
    {       
        // Clears an in-progress touch so that an item is not left highlighted and the menu starts
        // in the waiting state if it is entered again.
        if (state_ == CCMenu.MenuState.kMenuStateTrackingTouch)
        {
            if( selectedItem_ != null )
            {
                selectedItem_.unselected();
                selectedItem_ = null;
            }
            state_ = CCMenu.MenuState.kMenuStateWaiting;
        }
        super.onExit();
    }	

	public enum MenuState {
	  kMenuStateWaiting,
	  kMenuStateTrackingTouch,
	}
}
