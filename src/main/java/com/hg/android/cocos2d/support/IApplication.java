package com.hg.android.cocos2d.support;

import javax.microedition.khronos.opengles.GL10;

/**
 * The application the GL renderer serves; its calls come on the GL thread.
 */
public interface IApplication {

	/** the GL surface exists for the first time */
	public void applicationDidFinishLaunching();

	/** the GL context was lost and made anew: textures must be loaded again */
	public void onContextLost(GL10 gl);

	/** the surface was resumed after a pause */
	public void onAppResumed();

	public void setLoaderVisibility(boolean visible);

	/** the player touched the screen or pressed a key */
	public void userInteraction();
}
