package com.hg.android.cocos2d;

import java.util.ArrayList;
import com.hg.android.cocos2d.support.UITouch;

/**
 * Holds no members; it only groups the touch delegate interfaces under one name.
 */
public class CCTouchDelegateProtocol {

/**
	 * A delegate that handles the touch events.
	 * All the touches of an event are passed as a list.
	 */
	public interface CCStandardTouchDelegate {


		/**
		 * Called when a touch event begins. All the touches are sent within a list.
		 */
		public boolean ccTouchBegan(ArrayList touches);
		/**
		 * The later stages receive the same kind of touch list and return nothing.
		 */
		public void ccTouchMoved(ArrayList touches);
		public void ccTouchEnded(ArrayList touches);
		public void ccTouchCancelled(ArrayList touches );
	}

	/**
	 * A delegate that handles touch events one touch at a time.
	 */
	public interface CCTargetedTouchDelegate {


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
}
