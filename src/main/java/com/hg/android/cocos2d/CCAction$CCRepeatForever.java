package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

// Repeat an action forever
	public class CCAction$CCRepeatForever extends CCAction
	{
	// super
		@Override
		public boolean isDone()
		{
			// Never finishes by itself, so it runs until stopped.
			return false;
		}
		
		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			other.startWithTarget(target_);
		}
		
	// factory
		public static CCAction$CCRepeatForever actionWithAction(Class cls, CCActionInterval anAction)
		{
			CCAction$CCRepeatForever action = (CCAction$CCRepeatForever)alloc( cls );
			action.initWithAction( anAction );
			return action;
		}
		
	// super
		@Override
		public void dealloc()
		{
			other.release();
			super.dealloc();
		}
		
		@Override
		public void step(float dt)
		{
			other.step(dt);
			if (other.isDone())
			{
				// Carries the overshoot into the restarted inner action so the frame's time is not
				// lost. With duration 1, dt 0.3 and elapsed 1.2, diff is 0.1.
				float diff = other.duration() + dt - other.elapsed();
				other.startWithTarget(target_);
				other.step(diff);
			}
		}
		
	// NSCopyable
		@Override
		protected void copy(Object other)
		{
			CCAction$CCRepeatForever originalAction = (CCAction$CCRepeatForever)other;
			super.copy(originalAction);
			
			// Deep-copies the inner action so copies never share its progress.
			this.other = (CCActionInterval)originalAction.other.copy();
		}
	
	// public
		public void initWithAction(CCActionInterval action)
		{
			super.init();

			// Retained here and released in dealloc.
			other = (CCActionInterval)action.retain();
		}
		
		public CCAction$CCRepeatForever reverse()
		{
			// Wraps the reversed inner action in a new action of this same class.
			return actionWithAction( this.getClass(), other.reverse() );
		}
	
	// internal
		protected CCActionInterval other;
	}
