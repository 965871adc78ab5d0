package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

// Speed of an action - used for slow-motion effect
	public class CCAction$CCSpeed extends CCAction
	{
	// NSCopyable
		@Override
		public void copy(Object other)
		{
			CCAction$CCSpeed originalAction = (CCAction$CCSpeed)other;
			super.copy(originalAction);
			
			// The inner action is copied, not shared, so each copy steps its own.
			this.other = (CCActionInterval)originalAction.other.copy();
			this.speed = originalAction.speed;
		}
		
	// super
		@Override	
		public boolean isDone()
		{
			// Done exactly when the wrapped action is done.
			return other.isDone();
		}
		
		@Override	
		public void dealloc()
		{
			other.release();
			super.dealloc();
		}
		
		@Override	
		public void stop()
		{
			// The inner action is stopped before this wrapper clears its target.
			other.stop();
			super.stop();
		}
		
		@Override	
		public void step(float dt)
		{
			// Scales time for the inner action: speed 0.5 turns a 0.016 step into 0.008, giving
			// slow motion. The speed can be changed while running.
			other.step(dt * speed);
		}
		
		@Override	
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			other.startWithTarget(target_);
		}
	
	// factory
		public static CCAction$CCSpeed actionWithAction(Class cls, CCActionInterval other, float delta)
		{
			CCAction$CCSpeed action = (CCAction$CCSpeed)alloc(cls);
			action.initWithAction(other, delta);
			return action;
		}
	
	// public
		public void initWithAction( CCActionInterval action, float aSpeed )
		{
			super.init();
			
			// Retained here and released in dealloc.
			other = (CCActionInterval)action.retain();
			speed = aSpeed;
		}
		
		public CCAction$CCSpeed reverse()
		{
			return actionWithAction(this.getClass(), other.reverse(), speed);
		}
		
		public void setSpeed(float aSpeed)
		{
			speed = aSpeed;
		}
		
		public float speed()
		{
			return speed;
		}
		
	// protected
		protected CCActionInterval other;
		protected float speed;
	}
