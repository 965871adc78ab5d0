package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;

// Base class actions
	public class CCAction extends NSObject implements NSCopying
	{
	// super
		@Override	
		public void init()
		{
			super.init();
			target_ = originalTarget_ = null;
			// A fresh action has no target and tag kActionTagInvalid (-1).
			tag_ = kActionTagInvalid;
		}
		
		public boolean isDone()
		{
			// The base action reports done at once, so it finishes after a single step.
			return true;
		}
		
	// NSCopying
		@Override
		public Object copy()
		{
			CCAction action;
			try 
			{
				// Reflection needs an accessible no-argument constructor on every subclass. On
				// failure the error is logged and null is returned.
				action = (CCAction)getClass().newInstance();
				action.copy(this);
			} 
			catch (IllegalAccessException e) 
			{
				CCMacros.CCLOGERROR("Cannot copy "+this, e );
				action = null;
			} 
			catch (InstantiationException e) 
			{
				CCMacros.CCLOGERROR("Cannot copy "+this, e );
				action = null;
			}
			return action;
		}
		
		/**
		 * Subclasses override this, cast other, call super first, then copy their own fields.
		 */
		protected void copy(Object other)
		{
			CCAction originalAction = (CCAction)other;
			originalTarget_ = originalAction.originalTarget_;
			target_ = originalAction.target_;
			tag_ = originalAction.tag_;
		}
	
	// factory
		public static CCAction action(Class actionClass)
		{
			CCAction action = (CCAction)alloc(actionClass);
			action.init();
			return action;
		}
		
	// super
		@Override	
		public void dealloc()
		{
			CCMacros.CCLOGINFO("deallocing "+this);
			super.dealloc();
		}
		
	// public
		public void setTag(int aTag)
		{
			tag_ = aTag;
		}
		
		public int tag()
		{
			return tag_;
		}
		
		public NSObject target()
		{
			return target_;
		}
		
		public NSObject originalTarget()
		{
			return originalTarget_;
		}
		
		public void startWithTarget(NSObject aTarget)
		{
			// Both targets start equal; stop clears only target_, so originalTarget_ survives.
			target_ = originalTarget_ = aTarget;
		}
		
		public void stop()
		{
			target_ = null;
		}
		
		public void step(float dt)
		{
			CCMacros.CCLOG("[Action step]. override me: "+this);
		}
		
		public void update(float time)
		{
			CCMacros.CCLOG("[Action update]. override me: "+this);
		}
		
	// protected
		protected int tag_;
		protected NSObject originalTarget_;
		protected NSObject target_;
		
		public static int kActionTagInvalid = -1;
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append( "<" );
			sb.append( this.getClass() );
			sb.append( " = " );
			sb.append( this.hashCode() );
			sb.append(" | Tag = ");
			sb.append(tag_);
			sb.append(">");
			return sb.toString();
		}
	};
