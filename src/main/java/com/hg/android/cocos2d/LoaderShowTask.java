/*
 * Adds the shared loader to the root view, then draws it on top.
 */
package com.hg.android.cocos2d;

final class LoaderShowTask implements Runnable {

	@Override
	public final void run() {
		Cocos2D.rootView.addView(Cocos2D.loader);
		Cocos2D.loader.bringToFront();
	}
}
