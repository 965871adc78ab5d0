package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.lang.reflect.Method;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import java.util.ArrayList;
import com.hg.android.CoreTypes.NSObject;
import android.graphics.Typeface;
import com.hg.android.CoreGraphics.ResHandler;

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
	public CGGeometry.CGRect rect() {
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

	public void dragToPoint(CGGeometry.CGPoint point) {}

	/** MenuItemToggle
	 A simple container class that "toggles" its inner items.
	 The inner items can be any MenuItem.
	 */

	public static class CCMenuItemToggle extends CCMenuItem implements CCProtocols.CCRGBAProtocol {

		/** creates a menu item from a list of items with a target/selector */
		public static CCMenuItem.CCMenuItemToggle itemWithTarget(Object target, String selectorName, CCMenuItem... items) {
			CCMenuItem.CCMenuItemToggle item = new CCMenuItem.CCMenuItemToggle();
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
				CGGeometry.CGSize s = currItem.contentSize();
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
				((CCProtocols.CCRGBAProtocol)item).setOpacity( opacity );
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
				((CCProtocols.CCRGBAProtocol)item).setColor(r,g,b);
			}
		}
		@Override
		public void setColor(CCTypes.ccColor3B color)
		{
			setColor(color.r ,color.g , color.b);
		}
		@Override
		public CCTypes.ccColor3B color()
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
		CCTypes.ccColor3B color_ = new CCTypes.ccColor3B();

		}

	/**
	 * Menu item that draws one of up to three images, chosen by enabled and selected state, from its
	 * own draw method.
	 */
	public static class CCMenuItemSprite extends CCMenuItem implements CCProtocols.CCRGBAProtocol {

		/** creates a menu item from a normal and selected sprites */
		public static CCMenuItem.CCMenuItemSprite itemFromNormalSprite(CCNode normalSprite, CCNode selectedSprite)
		{
			CCMenuItem.CCMenuItemSprite item = new CCMenuItem.CCMenuItemSprite();
			item.initFromNormalSprite(normalSprite, selectedSprite, null,null,null);
			return item;
		}

		/** creates a menu item from a normal, selected and disabled sprites and a target/selector */
		public static CCMenuItem.CCMenuItemSprite itemFromNormalSprite(CCNode normalSprite, CCNode selectedSprite,
				CCNode disabledSprite,Object target,String selectorName )
		{
			CCMenuItem.CCMenuItemSprite item = new CCMenuItem.CCMenuItemSprite();
			item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite,target,selectorName);
			return item;
		}

		/** creates a menu item from a normal and selected sprites and a target/selector */
		public static CCMenuItem.CCMenuItemSprite itemFromNormalSprite(CCNode normalSprite, CCNode selectedSprite, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemSprite item = new CCMenuItem.CCMenuItemSprite();
			item.initFromNormalSprite(normalSprite, selectedSprite,null, target,selectorName);
			return item;
		}


		/** creates a menu item of the given class from a normal and selected sprites */
		public static CCMenuItem.CCMenuItemSprite itemFromNormalSprite(Class type,CCNode normalSprite, CCNode selectedSprite)
		{
			// type must be this class or a subclass, or the cast throws ClassCastException.
			CCMenuItem.CCMenuItemSprite item = (CCMenuItem.CCMenuItemSprite) NSObject.alloc( type );
			item.initFromNormalSprite(normalSprite, selectedSprite, null,null,null);
			return item;
		}


		/** creates a menu item of the given class from a normal, selected and disabled sprites and a target/selector */
		public static CCMenuItem.CCMenuItemSprite itemFromNormalSprite(Class type, CCNode normalSprite, CCNode selectedSprite,
				CCNode disabledSprite,Object target,String selectorName )
		{
			CCMenuItem.CCMenuItemSprite item = (CCMenuItem.CCMenuItemSprite) NSObject.alloc( type );
			item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite,target,selectorName);
			return item;
		}

		/** creates a menu item of the given class from a normal and selected sprites and a target/selector */
		public static CCMenuItem.CCMenuItemSprite itemFromNormalSprite(Class type, CCNode normalSprite, CCNode selectedSprite, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemSprite item = (CCMenuItem.CCMenuItemSprite) NSObject.alloc( type );
			item.initFromNormalSprite(normalSprite, selectedSprite,null, target,selectorName);
			return item;
		}


		/**
		 * Normal and selected images must be non-null and implement CCRGBAProtocol; the disabled image
		 * is optional.
		 */
		protected CCNode normalImage_;
		protected CCNode selectedImage_;
		protected CCNode disabledImage_;

		public void initFromNormalSprite(CCNode normalSprite, CCNode selectedSprite, CCNode disabledSprite,Object target,String selectorName) {

			// Target and selector are set up first. The item's size comes from the normal image, so a
			// null normal sprite fails here.
			super.initWithTarget(target, selectorName);

			this.setNormalImage(normalSprite);
			this.setSelectedImage(selectedSprite);
			this.setDisabledImage(disabledSprite);

			this.setContentSize(normalImage_.contentSize());
		}

		@Override
		public void dealloc() {

			if( normalImage_!=null)
				normalImage_.release();

			if( selectedImage_ != null)
				selectedImage_.release();

			if( disabledImage_ != null)
				disabledImage_.release();

			super.dealloc();
		}

		/** draws the image for the current state; a disabled item without its own image uses the normal one */
		@Override
		public void draw() {
			CCNode image;
			if (isEnabled_) {
				// While enabled, selection picks the image; while disabled, selection has no effect on
				// what is drawn.
				image = isSelected_ ? selectedImage_ : normalImage_;
			} else {
				image = disabledImage_ != null ? disabledImage_ : normalImage_;
			}
			image.draw();
		}

		public void setNormalImage(CCNode normalImage) {
			// Content size is set only in initFromNormalSprite, so replacing the normal image later
			// keeps the old size.
			this.normalImage_ = normalImage;
		}
		public void setSelectedImage(CCNode selectedImage) {
			this.selectedImage_ = selectedImage;
		}
		public void setDisabledImage(CCNode disabledImage) {
			this.disabledImage_ = disabledImage;
		}

		/** Gets the image used when the item is not selected */
		public CCNode normalImage()
		{
			return normalImage_;
		}
		/** Gets the image used when the item is selected */
		public CCNode selectedImage()
		{
			return selectedImage_;
		}
		/** Gets the image used when the item is disabled */
		public CCNode disabledImage()
		{
			return disabledImage_;
		}


		@Override
		public void reloadTextures() {

			super.reloadTextures();

			if( normalImage_!=null)
				normalImage_.reloadTextures();

			if( disabledImage_ != null)
				disabledImage_.reloadTextures();

			if( selectedImage_ != null)
				selectedImage_.reloadTextures();
		}

		/** CCRGBA protocol. */
		@Override
		public void setOpacity(int opacity)
		{
			((CCProtocols.CCRGBAProtocol)normalImage()).setOpacity( opacity );
			((CCProtocols.CCRGBAProtocol)selectedImage()).setOpacity( opacity );

			// Normal and selected images are always updated; the disabled image only when present.
			if( disabledImage_ != null )
				((CCProtocols.CCRGBAProtocol)disabledImage()).setOpacity( opacity );
		}
		@Override
		public int opacity()
		{
			// The setters write all images together, so the normal image stands for the item's opacity
			// and color.
			return ((CCProtocols.CCRGBAProtocol)normalImage()).opacity();
		}
		@Override
		public void setColor(int r, int g, int b)
		{
			((CCProtocols.CCRGBAProtocol)normalImage()).setColor(r, g, b);
			((CCProtocols.CCRGBAProtocol)selectedImage()).setColor(r, g, b);

			if( disabledImage_ != null )
				((CCProtocols.CCRGBAProtocol)disabledImage()).setColor(r, g, b);
		}
		@Override
		public void setColor(CCTypes.ccColor3B color)
		{
			setColor(color.r ,color.g , color.b);
		}
		@Override
		public CCTypes.ccColor3B color()
		{
			return ((CCProtocols.CCRGBAProtocol)normalImage()).color();
		}
		@Override
		public void setOpacityModifyRGB(boolean modify)
		{
			// not supported
		}

	}

	public static class CCMenuItemFont extends CCMenuItem.CCMenuItemLabel {

		/**
		 * The argument is not used; the shared font name is returned.
		 */
		public static String fontName(String capitalized )
		{
			return _fontName;
		}
		public static int fontSize()
		{
			return _fontSize;
		}

		/**
		 * Name and size are shared by all font items and are read only when an item is created, so
		 * changes affect later items, not existing ones.
		 */
		public static void setFontName( String fontName )
		{
			if( _fontNameRelease ) 
				_fontName = null;

			_fontName = fontName;	
			_fontNameRelease = true;
		}

		public static void setFontSize(int fontSize) {
			_fontSize = fontSize;
		}

		/** creates a menu item from a string. Use it with MenuItemToggle */
		public static CCMenuItem.CCMenuItemFont itemFromString(String value)
		{
			CCMenuItem.CCMenuItemFont item  = new CCMenuItem.CCMenuItemFont();
			item.initFromString(value, null,null);
			return item;
		}

		/** creates a menu item from a string and the target selector */
		public static CCMenuItem.CCMenuItemFont itemFromString(String value, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemFont item = new CCMenuItem.CCMenuItemFont();
			item.initFromString(value, target,selectorName);
			return item;
		}

		/** initializes a menu item from a string and the target selector */
		public void initFromString(String value,Object target, String selectorName) {
			Typeface font = null;
			// Looks for fonts/<name>.ttf in the app assets; any failure leaves font null and the label
			// uses Typeface.DEFAULT.
			try {font = Typeface.createFromAsset(ResHandler.getContext().getAssets(), "fonts/"+_fontName+".ttf"); } catch(Exception e) {}
		
			super.initWithLabel( CCLabelTTF.labelWithString(value, font==null ? Typeface.DEFAULT : font , _fontSize),target,selectorName);
		}
	}

	public static class CCMenuItemLabel extends CCMenuItem implements CCProtocols.CCRGBAProtocol {

		/**
		 * Must implement CCRGBAProtocol, and CCLabelProtocol for setString; the casts throw
		 * ClassCastException otherwise.
		 */
		CCNode label_;
		/**
		 * Color the label had before being disabled, put back on enable; starts as white.
		 */
		CCTypes.ccColor3B colorBackup = new CCTypes.ccColor3B();
		/**
		 * Grey applied to the label while the item is disabled.
		 */
		CCTypes.ccColor3B disabledColor_= new CCTypes.ccColor3B();
		float originalScale_;

		/** creates a menu item with a label. The target and the selector will be used when an item is activated */
		public static CCMenuItem.CCMenuItemLabel itemWithLabel(CCNode label, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemLabel item = new CCMenuItem.CCMenuItemLabel();
			item.initWithLabel(label, target, selectorName);
			return item;
		}

		public void initWithLabel(CCNode label, Object target, String selectorName) {
			super.initWithTarget(target, selectorName);

			originalScale_ = 1.0f;

			this.colorBackup.set(CCTypes.ccWHITE);
			this.disabledColor_.set(126,126,126);

			this.setLabel(label);
		}

		@Override
		public void dealloc() {


			label_.release();

			super.dealloc();
		}

		public void setString(String label){
			((CCProtocols.CCLabelProtocol)label_).setString(label);
			this.setContentSize(label_.contentSize());
		}

		@Override
		public void setIsEnabled(boolean enabled) {
			// Acting only on a real change keeps a second disable from overwriting the backup with the
			// disabled grey.
			if (isEnabled_ != enabled) {
				if (enabled == false) {
					colorBackup.set(((CCProtocols.CCRGBAProtocol)label_).color());
					((CCProtocols.CCRGBAProtocol)label_).setColor(disabledColor_);
				} else {
					((CCProtocols.CCRGBAProtocol)label_).setColor(colorBackup);
				}
			}
			super.setIsEnabled(enabled);
		}

		public CCNode label() {
			return label_;
		}

		public void setLabel(CCNode label) {


			if(label_!= null){
				label_.release();
			}

			// The item retains its label and releases the previous one; content size follows the
			// label.
			label_ = (CCNode) label.retain();
			this.setContentSize(label_.contentSize()) ;
		}

		@Override
		public void reloadTextures() {

			super.reloadTextures();

			if( label_!= null)
				label_.reloadTextures();
		}

		@Override
		public void selected() {

			if(isEnabled_) {
				super.selected();

				// Any running zoom is stopped first so two scale actions never run at once. The base
				// scale is taken from the current scale only at rest, so 1.0 zooms to 1.2 over 0.1 s
				// and a finger that comes back during a zoom keeps the base.
				if (this.getActionByTag(kZoomActionTag) == null)
					originalScale_ = this.scale();
				this.stopActionByTag(kZoomActionTag);
				CCAction zoomAction = CCActionInterval.CCScaleTo.actionWithDuration(  CCActionInterval.CCScaleTo.class, 0.1f, originalScale_ * 1.2f);
				zoomAction.setTag(kZoomActionTag);
				this.runAction(zoomAction);
			}
		}

		/** draw method will be called to render the image  */
		@Override
		public void draw() {
			label_.draw();
		}

		@Override
		public void unselected() {

			if(isEnabled_) {
				super.unselected();
				this.stopActionByTag(kZoomActionTag);
				// Returns to the scale captured in selected.
				CCAction action = CCActionInterval.CCScaleTo.actionWithDuration(  CCActionInterval.CCScaleTo.class, 0.1f, originalScale_);
				action.setTag(kZoomActionTag);
				this.runAction(action);
			}
		}

		@Override
		public void activate() {
			if(isEnabled_) {
				// Cancels the zoom and snaps back so the callback sees the item at its resting scale.
				this.stopAllActions();
				this.setScale(originalScale_);
				super.activate();
			}
		}

		/** CCRGBA protocol. */
		@Override
		public void setOpacity(int opacity)
		{
			((CCProtocols.CCRGBAProtocol)label_).setOpacity(opacity);
		}
		@Override
		public int opacity()
		{
			return ((CCProtocols.CCRGBAProtocol)label_).opacity();
		}
		@Override
		public CCTypes.ccColor3B color()
		{
			return ((CCProtocols.CCRGBAProtocol)label_).color();
		}
		@Override
		public void setColor(int r, int g, int b)
		{
			((CCProtocols.CCRGBAProtocol)label_).setColor(r,g,b);
		}

		@Override
		public void setColor(CCTypes.ccColor3B color)
		{
			setColor(color.r ,color.g , color.b);
		}


		@Override
		public void setOpacityModifyRGB(boolean modify)
		{
			// not supported
		}
		public boolean doesOpacityModifyRGB()
		{
			return false;
		}

		public CCTypes.ccColor3B disabledColor() {
			return disabledColor_;
		}
		public void setDisabledColor(CCTypes.ccColor3B disabledColor) {
			// Copies the components so later changes to the caller's object do not carry over.
			disabledColor_.r = disabledColor.r;
			disabledColor_.g = disabledColor.g;
			disabledColor_.b = disabledColor.b;
		}

	}

	/**
	 @class CCMenuItemImage
	 @brief An image that changes when is selected.
	 */
 
	public static class CCMenuItemImage extends CCMenuItem.CCMenuItemSprite {

		/** creates a menu item from a normal image and a selected one*/
		public static CCMenuItem.CCMenuItemImage itemFromNormalImage(String value, String value2)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			// Null for the disabled image and for target and selector gives an item that only swaps
			// images and calls nothing on activate.
			item.initFromNormalImage(value, value2, null, null, null);
			return item;
		}
		/** creates a menu item from a normal image, a selected one and a target/selector */
		public static CCMenuItem.CCMenuItemImage itemFromNormalImage(String value, String value2, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			// Without a disabled image, a disabled item shows its normal image.
			item.initFromNormalImage(value, value2, null, target, selectorName);
			return item;
		}
		/** creates a menu item from a normal image, selected and disabled one*/
		public static CCMenuItem.CCMenuItemImage itemFromNormalImage(String value, String value2,String value3)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			item.initFromNormalImage(value, value2, value3, null, null);
			return item;
		}
		/** creates a menu item from a normal image, selected and disabled one, and a target/selector */
		public static CCMenuItem.CCMenuItemImage itemFromNormalImage(String value, String value2,String value3, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			item.initFromNormalImage(value, value2, value3, target, selectorName);
			return item;

		}

		/** creates a menu item from a normal sprite and a selected one */
		public static CCMenuItem.CCMenuItemImage itemFromNormalSprite(CCNode value, CCNode value2)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			item.initFromNormalSprite(value, value2, null, null, null);
			return item;
		}
		/** creates a menu item from a normal sprite, selected and disabled one, and a target/selector */
		public static CCMenuItem.CCMenuItemImage itemFromNormalSprite(CCNode value, CCNode value2,CCNode value3, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			item.initFromNormalSprite(value, value2, value3, target, selectorName);
			return item;

		}

		/** creates a menu item from a normal sprite, a selected one and a target/selector  */
		public static CCMenuItem.CCMenuItemImage itemFromNormalSprite(CCNode value, CCNode value2, Object target, String selectorName)
		{
			CCMenuItem.CCMenuItemImage item = new CCMenuItem.CCMenuItemImage();
			item.initFromNormalSprite(value, value2, null, target, selectorName);
			return item;
		}

		// loads the sprites from the given files; the disabled image is optional
		public void initFromNormalImage(	String normalI, String selectedI, String disabledI,Object target,String selectorName) {
			// A selected file is needed as well as the normal one, because draw and the color and
			// opacity setters use the selected image without a null check.
			initFromNormalSprite(CCSprite.spriteWithFile(normalI), 
					CCSprite.spriteWithFile(selectedI),
					disabledI != null ? CCSprite.spriteWithFile(disabledI) : null ,
					target, selectorName);
		}
	}
}
