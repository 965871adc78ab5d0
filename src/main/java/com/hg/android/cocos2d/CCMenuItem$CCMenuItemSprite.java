package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Menu item that draws one of up to three images, chosen by enabled and selected state, from its
 * own draw method.
 */
public class CCMenuItem$CCMenuItemSprite extends CCMenuItem implements CCProtocols$CCRGBAProtocol {

	/** creates a menu item from a normal and selected sprites */
	public static CCMenuItem$CCMenuItemSprite itemFromNormalSprite(CCNode normalSprite, CCNode selectedSprite)
	{
		CCMenuItem$CCMenuItemSprite item = new CCMenuItem$CCMenuItemSprite();
		item.initFromNormalSprite(normalSprite, selectedSprite, null,null,null);
		return item;
	}

	/** creates a menu item from a normal, selected and disabled sprites and a target/selector */
	public static CCMenuItem$CCMenuItemSprite itemFromNormalSprite(CCNode normalSprite, CCNode selectedSprite,
			CCNode disabledSprite,Object target,String selectorName )
	{
		CCMenuItem$CCMenuItemSprite item = new CCMenuItem$CCMenuItemSprite();
		item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite,target,selectorName);
		return item;
	}

	/** creates a menu item from a normal and selected sprites and a target/selector */
	public static CCMenuItem$CCMenuItemSprite itemFromNormalSprite(CCNode normalSprite, CCNode selectedSprite, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemSprite item = new CCMenuItem$CCMenuItemSprite();
		item.initFromNormalSprite(normalSprite, selectedSprite,null, target,selectorName);
		return item;
	}


	/** creates a menu item of the given class from a normal and selected sprites */
	public static CCMenuItem$CCMenuItemSprite itemFromNormalSprite(Class type,CCNode normalSprite, CCNode selectedSprite)
	{
		// type must be this class or a subclass, or the cast throws ClassCastException.
		CCMenuItem$CCMenuItemSprite item = (CCMenuItem$CCMenuItemSprite) NSObject.alloc( type );
		item.initFromNormalSprite(normalSprite, selectedSprite, null,null,null);
		return item;
	}


	/** creates a menu item of the given class from a normal, selected and disabled sprites and a target/selector */
	public static CCMenuItem$CCMenuItemSprite itemFromNormalSprite(Class type, CCNode normalSprite, CCNode selectedSprite,
			CCNode disabledSprite,Object target,String selectorName )
	{
		CCMenuItem$CCMenuItemSprite item = (CCMenuItem$CCMenuItemSprite) NSObject.alloc( type );
		item.initFromNormalSprite(normalSprite, selectedSprite, disabledSprite,target,selectorName);
		return item;
	}

	/** creates a menu item of the given class from a normal and selected sprites and a target/selector */
	public static CCMenuItem$CCMenuItemSprite itemFromNormalSprite(Class type, CCNode normalSprite, CCNode selectedSprite, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemSprite item = (CCMenuItem$CCMenuItemSprite) NSObject.alloc( type );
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
		((CCProtocols$CCRGBAProtocol)normalImage()).setOpacity( opacity );
		((CCProtocols$CCRGBAProtocol)selectedImage()).setOpacity( opacity );

		// Normal and selected images are always updated; the disabled image only when present.
		if( disabledImage_ != null )
			((CCProtocols$CCRGBAProtocol)disabledImage()).setOpacity( opacity );
	}
	@Override
	public int opacity()
	{
		// The setters write all images together, so the normal image stands for the item's opacity
		// and color.
		return ((CCProtocols$CCRGBAProtocol)normalImage()).opacity();
	}
	@Override
	public void setColor(int r, int g, int b)
	{
		((CCProtocols$CCRGBAProtocol)normalImage()).setColor(r, g, b);
		((CCProtocols$CCRGBAProtocol)selectedImage()).setColor(r, g, b);

		if( disabledImage_ != null )
			((CCProtocols$CCRGBAProtocol)disabledImage()).setColor(r, g, b);
	}
	@Override
	public void setColor(CCTypes$ccColor3B color)
	{
		setColor(color.r ,color.g , color.b);
	}
	@Override
	public CCTypes$ccColor3B color()
	{
		return ((CCProtocols$CCRGBAProtocol)normalImage()).color();
	}
	@Override
	public void setOpacityModifyRGB(boolean modify)
	{
		// not supported
	}

}
