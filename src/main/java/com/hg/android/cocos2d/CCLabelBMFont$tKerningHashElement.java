package com.hg.android.cocos2d;

public class CCLabelBMFont$tKerningHashElement
{
	public char    first;
	public char    second;
	public int   amount;
	
	/**
	 * Compares the character pair only; amount is ignored.
	 */
	public static boolean targetSetEql(CCLabelBMFont$tKerningHashElement element,
			CCLabelBMFont$tKerningHashElement other) {
		return element.first == other.first && element.second == other.second;
	}
}
