package com.hg.android.cocos2d;

import com.hg.android.cocos2d.support.UITouch;

/**
 * A delegate that handles touch events one touch at a time.
 */
public interface CCTouchDelegateProtocol$CCTargetedTouchDelegate {


	/**
	 * Begin
	 * 
	 * @param touch
	 * @return YES/true if you want to handle this touch.
	 *         Otherwise return NO/false.
	 */
	public boolean ccTouchBegan(UITouch touch );
	/**
	 * Unlike ccTouchBegan, these return nothing; each receives the single touch for its stage.
	 */
	public void ccTouchMoved(UITouch touch );
	public void ccTouchEnded(UITouch touch );
	public void ccTouchCancelled(UITouch touch );
}
