package com.hg.android.cocos2d;

/** Director that drives frames through the OpenGL view's timer. */
public class CCDirector$CCTimerDirector extends CCDirector {

	@Override
	public void dealloc ()
	{
		super.dealloc();
	}

	/**
	 * Stored even without a view, and setOpenGLView passes it on later.
	 */
	@Override
	public void setAnimationInterval (float value)
	{
		animationInterval = value;

		if (openGLView_ != null) {
			openGLView_.setAnimationInterval(value);
		}
	}

	@Override
	public void startAnimation()
	{
		// Requires openGLView_ to be set.
		openGLView_.registerTimer(null);
	}

	@Override
	public void stopAnimation()
	{
		openGLView_.removeTimer(null);
	}
}
