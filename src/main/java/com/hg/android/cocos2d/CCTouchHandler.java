package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

/**
 * Pairs a delegate with a priority. In CCTouchDispatcher, lower priority values are dispatched
 * first, and identity of delegate() decides duplicates.
 */
public class CCTouchHandler extends NSObject {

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

}
