package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreGraphics.CGGeometry$CGRect;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.lang.reflect.Method;

/** Base class for menu items.
*
* When activated, the item invokes the selector on its target.
*/
public class CCMenuItem extends CCNode {
	public static final int kItemSize = 32;
	/**
	 * Tags for the toggle's shown sub item child and for the running zoom action, so each can be
	 * found and replaced by tag.
	 */
	protected static final int kCurrentItem= 0xC0C05001;
	protected static final int kZoomActionTag= 0xC0C05002;
	
	protected static String _fontName = "Marker Felt";
	protected static boolean _fontNameRelease = false;
	protected static int _fontSize = kItemSize;
	protected Object target;
	protected Method invocation;

	protected boolean isVoidSelector;
	protected boolean isEnabled_, isSelected_;

 public static CCMenuItem itemWithTarget(Object target, String selectorName)
	{
		CCMenuItem item = new CCMenuItem();
		item.initWithTarget(target, selectorName);
		return item;
	}

	public void initWithTarget(Object target, String selectorName) {
		super.init();
		
		anchorPoint_ = CGPointExtension.ccp(0.5f, 0.5f);
		
		// With no target or no selector name, invocation stays null and activate does nothing.
		if (target != null && selectorName != null) {
			try {
				this.target = target;
				// Only public methods are found. A one-argument Object method wins and receives
				// this item; otherwise a no-argument method is used. If neither exists the item
				// cannot be built.
				invocation = target.getClass().getMethod(selectorName, Object.class );
				isVoidSelector = false;
			}
			catch (NoSuchMethodException e) {
				// fall back to a selector without arguments
				try {
					invocation = target.getClass().getMethod(selectorName );
					isVoidSelector = true;
				}
				catch (NoSuchMethodException ee) {throw new IllegalArgumentException(ee);}
			}
			
		}
		
		isEnabled_ = true;
		isSelected_ = false;
	}

	@Override
	public void dealloc() {

		invocation = null;
		super.dealloc();
	}
	
	@Override
	public void init() {

		// Items are set up through initWithTarget or a subclass initializer, which call the node
		// init directly.
		throw new IllegalStateException("MenuItemInit: Init not supported. Use InitFromString");
	}


	/**
	 * Bounds in the parent's space: position 100,50, size 40x20 and anchor 0.5 give origin 80,40.
	 */
	public CGGeometry$CGRect rect() {
		return CGGeometry.CGRectMake(
				position.x - contentSize_.width*anchorPoint_.x,
				position.y - contentSize_.height*anchorPoint_.y,
				contentSize_.width, contentSize_.height);
	}

	//
	// Setter
	//
	public void setIsEnabled(boolean enabled) {

		isEnabled_ = enabled;  
	}

	public boolean isEnabled() { return isEnabled_; }

	public boolean isSelected() {return isSelected_;}

	public void selected() {

		isSelected_ = true;
	}

	public void unselected() {

		isSelected_ = false;
	}

	public void activate() {
		if(isEnabled_) {
			Method m = invocation;
			if (m != null) {
				try {
					if (isVoidSelector )
						invocation.invoke( target );
					else
						invocation.invoke( target, this);
				}
				catch (Exception e) {
					// Failures inside the callback are logged here and never reach the caller.
					CCMacros.CCLOGERROR("Cannot invoke " + invocation, e);
				}
			}
		}
	}

	public void dragToPoint(CGGeometry$CGPoint point) {}
}
