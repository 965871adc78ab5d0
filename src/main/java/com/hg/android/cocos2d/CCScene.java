package com.hg.android.cocos2d;

import android.app.Activity;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.cocos2d.platforms.android.CCKeyDelegate;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;
import com.hg.android.cocos2d.support.GLRenderer;

/** CCScene is a subclass of CCNode that is used only as an abstract concept.
 *
 * <p>CCScene an CCNode are almost identical with the difference that CCScene has it's
 * anchor point (by default) at the center of the screen.
 *
 * <p>It is a good practice to use and CCScene as the parent of all your nodes.
 */
public class CCScene extends CCNode implements CCKeyDelegate {

	protected boolean isKeyEnabled;
	
	/**
	 * consumes the back key
	 */
	public boolean ccKeyDown(KeyEvent event, int keyCode) {
		// Only the back key is claimed here; every other key returns false and is left to other
		// handlers.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
	
	/**
	 * on release of the back key, finishes the activity and ends the director
	 */
	public void ccKeyUp( KeyEvent event, int keyCode ){
		if( keyCode == KeyEvent.KEYCODE_BACK) {
			GLRenderer view = CCDirector.sharedDirector().openGLView();
			// The view may be null, in which case no activity is finished, but the director is
			// still ended below.
			if (view != null) 
			{
		        // view.app must be an Activity, otherwise this cast throws ClassCastException.
		        Activity activity = (Activity) view.app;
		        activity.finish();
		    
			}
			
			 CCDirector.sharedDirector().end();
			
		}
	}
	
public void init()
    {
        super.init();
        CGGeometry.CGSize s = CCDirector.sharedDirector().winSize();
        // With relative anchor point off, the centered anchor does not shift the scene; its
        // content size covers the whole window.
        setIsRelativeAnchorPoint(false);
        anchorPoint_ = CGGeometry.CGPointMake(0.5f, 0.5f);
        setContentSize(s);
        isKeyEnabled = true;
    }
	
	/** whether or not the scene is enabled for key event */
	public boolean isKeyEnabled() {
		return isKeyEnabled;
	}
	
	public void onEnter() {
		// Registration follows the flag, so onExit removes exactly what onEnter added.
		if (isKeyEnabled) {
			registerWithKeyDispatcher();
		}
		super.onEnter();
	}
	
	public void onExit() {
		if (isKeyEnabled) {
			CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
		}
		super.onExit();
	}

    public void onViewChanged() {}
    
    public void registerWithKeyDispatcher() {
		CCKeyDispatcher.sharedDispatcher().addDelegate(this, 500, true);
	}

	/** make the scene listen for key events */
	public void setIsKeyEnabled(boolean enabled) {
		if (isKeyEnabled != enabled) {
			isKeyEnabled = enabled;
			// While the scene is not running only the flag changes; onEnter and onExit act on it
			// later.
			if (isRunning_) {
				if (enabled) {
					registerWithKeyDispatcher();
				} else {
					CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
				}
			}
		}
	}
}
