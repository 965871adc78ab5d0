package com.hg.android.cocos2d;

/**
 * parseConfigFile leaves padding_ unset.
 */
public class CCLabelBMFont$ccBMFontPadding
{
	public int left;
	public int top;
	public int right;
	public int bottom;
}
