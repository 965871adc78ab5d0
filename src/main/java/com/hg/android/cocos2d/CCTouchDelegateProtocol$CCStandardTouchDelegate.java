package com.hg.android.cocos2d;

import java.util.ArrayList;

/**
	 * A delegate that handles the touch events.
	 * All the touches of an event are passed as a list.
	 */
	public interface CCTouchDelegateProtocol$CCStandardTouchDelegate {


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
