package com.hg.android.cocos2d;

public class CCAction$CCFiniteTimeAction extends CCAction
{
// duration
	public float duration()
	{
		return duration_;
	}
	
	public void setDuration(float aDuration)
	{
		duration_ = aDuration;
	}
	
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public CCAction$CCFiniteTimeAction reverse()
	{
		CCMacros.CCLOG("FiniteTimeAction#reverse: Implement me "+this);
		return null;
	}
	
// protected
	protected float duration_;
	
// NSCopyable
	@Override
	protected void copy(Object other)
	{
		CCAction$CCFiniteTimeAction originalAction = (CCAction$CCFiniteTimeAction)other;
		// Base fields first, then duration.
		super.copy(originalAction);
		duration_ = originalAction.duration_;
	}
};
