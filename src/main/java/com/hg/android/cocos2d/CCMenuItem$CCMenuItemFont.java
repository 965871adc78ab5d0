package com.hg.android.cocos2d;

import android.graphics.Typeface;

import com.hg.android.CoreGraphics.ResHandler;

public class CCMenuItem$CCMenuItemFont extends CCMenuItem$CCMenuItemLabel {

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
	public static CCMenuItem$CCMenuItemFont itemFromString(String value)
	{
		CCMenuItem$CCMenuItemFont item  = new CCMenuItem$CCMenuItemFont();
		item.initFromString(value, null,null);
		return item;
	}

	/** creates a menu item from a string and the target selector */
	public static CCMenuItem$CCMenuItemFont itemFromString(String value, Object target, String selectorName)
	{
		CCMenuItem$CCMenuItemFont item = new CCMenuItem$CCMenuItemFont();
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
