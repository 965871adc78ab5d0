/*
 * Removes the loader view from the root view, then clears both shared Cocos2D references.
 */
package com.hg.android.cocos2d;

final class LoaderHideTask implements Runnable {

	@Override
	public final void run() {
		if(Cocos2D.loader == null || Cocos2D.rootView == null) 
			return;
		Cocos2D.rootView.removeView(Cocos2D.loader);
		Cocos2D.rootView = null;
		Cocos2D.loader = null;
	}
}
