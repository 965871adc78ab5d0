/*
 * A layer whose visit only passes on to CCLayer and adds no behaviour of its own.
 */
package com.hg.dynamitefishing.extra;

import com.hg.android.cocos2d.CCLayer;

public class BackgroundLayer extends CCLayer {
	@Override
	public void visit () {
		super.visit();
	}
}
