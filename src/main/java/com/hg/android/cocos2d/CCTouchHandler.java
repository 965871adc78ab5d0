/*
 * Holds one touch delegate together with its priority, which CCTouchDispatcher uses to order and
 * call handlers. The static factories allocate the given class through NSObject.alloc and then run
 * the matching initWithDelegate. The targeted subclass adds a swallow flag and a list of claimed
 * pointer ids, which the dispatcher fills on begin and empties on end or cancel.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;
import java.util.ArrayList;

public class CCTouchHandler extends NSObject {

	/**
	 * class_ must be CCTouchHandler or a subclass because the result is cast. The delegate is
	 * stored as given, and the dispatcher compares it by identity.
	 */
	public static CCTouchHandler handlerWithDelegate( Class class_, Object delegate, int priority ) {
		CCTouchHandler handler = (CCTouchHandler) alloc( class_ );

		handler.initWithDelegate( delegate, priority );

		return handler;
	}

	protected Object	delegate;
	protected int		priority;

	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO( "cocos2d: deallocing " + this );

		super.dealloc();
	}

	public Object delegate() {
		return delegate;
	}

	public void initWithDelegate( Object delegate, int priority ) {
		super.init();
		setDelegate( delegate );
		this.priority = priority;
	}

	public int priority() {
		return priority;
	}

	public void setDelegate( Object delegate ) {
		this.delegate = delegate;
	}

	public void setPriority( int priority ) {
		this.priority = priority;
	}

	public static class CCStandardTouchHandler extends CCTouchHandler {
		@Override
		public void initWithDelegate( Object delegate, int priority ) {
			super.initWithDelegate( delegate, priority );
		}
	}

	public static class CCTargetedTouchHandler extends CCTouchHandler {
		public static CCTouchHandler.CCTargetedTouchHandler handlerWithDelegate( Class class_, Object delegate, int priority, boolean swallow ) {
			CCTouchHandler.CCTargetedTouchHandler handler = (CCTouchHandler.CCTargetedTouchHandler) alloc( class_ );

			handler.initWithDelegate( delegate, priority, swallow );
			return handler;
		}

		protected boolean	swallowsTouches;

		/**
		 * Integer pointer ids this handler accepted on begin; it is created only by the
		 * three-argument initWithDelegate.
		 */
		protected ArrayList	claimedTouches;

		public ArrayList claimedTouches() {
			return claimedTouches;
		}

		/**
		 * Runs the base init first, then starts with an empty claimed list sized for two ids.
		 */
		public void initWithDelegate( Object delegate, int priority, boolean swallow ) {
			super.initWithDelegate( delegate, priority );

			claimedTouches = new ArrayList( 2 );
			swallowsTouches = swallow;
		}

		public void setSwallowsTouches( boolean swallowsTouches ) {
			this.swallowsTouches = swallowsTouches;
		}

		public boolean swallowsTouches() {
			return swallowsTouches;
		}
	}
}
