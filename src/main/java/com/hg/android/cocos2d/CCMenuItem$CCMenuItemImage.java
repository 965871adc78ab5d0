package com.hg.android.cocos2d;

/**
 @class CCMenuItemImage
 @brief An image that changes when is selected.
 */
 
public class CCMenuItem$CCMenuItemImage extends CCMenuItem$CCMenuItemSprite {

	/** creates a menu item from a normal image and a selected one*/
	public static CCMenuItem$CCMenuItemImage itemFromNormalImage(String value, String value2)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
		// Null for the disabled image and for target and selector gives an item that only swaps
		// images and calls nothing on activate.
		item.initFromNormalImage(value, value2, null, null, null);
		return item;
	}
	/** creates a menu item from a normal image, a selected one and a target/selector */
	public static CCMenuItem$CCMenuItemImage itemFromNormalImage(String value, String value2, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
		// Without a disabled image, a disabled item shows its normal image.
		item.initFromNormalImage(value, value2, null, target, selectorName);
		return item;
	}
	/** creates a menu item from a normal image, selected and disabled one*/
	public static CCMenuItem$CCMenuItemImage itemFromNormalImage(String value, String value2,String value3)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
		item.initFromNormalImage(value, value2, value3, null, null);
		return item;
	}
	/** creates a menu item from a normal image, selected and disabled one, and a target/selector */
	public static CCMenuItem$CCMenuItemImage itemFromNormalImage(String value, String value2,String value3, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
		item.initFromNormalImage(value, value2, value3, target, selectorName);
		return item;

	}

	/** creates a menu item from a normal sprite and a selected one */
	public static CCMenuItem$CCMenuItemImage itemFromNormalSprite(CCNode value, CCNode value2)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
		item.initFromNormalSprite(value, value2, null, null, null);
		return item;
	}
	/** creates a menu item from a normal sprite, selected and disabled one, and a target/selector */
	public static CCMenuItem$CCMenuItemImage itemFromNormalSprite(CCNode value, CCNode value2,CCNode value3, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
		item.initFromNormalSprite(value, value2, value3, target, selectorName);
		return item;

	}

	/** creates a menu item from a normal sprite, a selected one and a target/selector  */
	public static CCMenuItem$CCMenuItemImage itemFromNormalSprite(CCNode value, CCNode value2, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemImage item = new CCMenuItem$CCMenuItemImage();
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
