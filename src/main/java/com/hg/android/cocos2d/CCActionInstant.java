/*
 * Actions that finish at once. Their duration is zero, isDone is always true, and step pushes a
 * single update(1), so their effect happens in startWithTarget. The callback variants look up a
 * public method by name on a callback object through reflection and cache the Method in a static
 * table per class. Errors are logged, not thrown. The other variants set sprite flipping, node
 * visibility or position.
 */
package com.hg.android.cocos2d;

import static com.hg.android.cocos2d.CCMacros.CCLOGERROR;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreTypes.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class CCActionInstant extends CCAction.CCFiniteTimeAction
{
	@Override
	public void init()
	{
		super.init();
		// Forced to zero after super.init, whatever the superclass set.
		duration_ = 0.0f;
	}

	@Override
	public boolean isDone()
	{
		return true;
	}

	@Override
	public CCAction.CCFiniteTimeAction reverse()
	{
		// With no time direction to undo, the default reverse is just a copy.
		return (CCAction.CCFiniteTimeAction)this.copy();
	}

	@Override
	public void step(float dt)
	{
		// The dt is ignored, and 1 means finished.
		this.update(1);
	}

	@Override
	public void update(float time)
	{
		// Do nothing in instant actions
	}
	
	/**
	 * Calls the public no-argument method named by selector on targetCallback.
	 */
	public static class CCCallFunc extends CCActionInstant
	{
		/**
		 * Shared by all instances and keyed by callback class name plus selector. Each subclass
		 * declares its own table, so a key never maps to a method of a different signature.
		 */
		private static Hashtable functionCache = new Hashtable();

		@Override
		public String toString()
		{
			return new StringBuilder("<")
					.append(this.getClass()).append(" = ").append(this.hashCode())
					.append(" | Tag = ").append(tag_)
					.append(" | target = ").append(this.targetCallback.getClass())
					.append(" | selector = ")
					.append(this.selector).append(">").toString();
		}

		String selector;
		Object targetCallback;
		public static CCCallFunc actionWithTarget(Class clazz, Object targetCallbackValue, String selectorValue)
		{
			CCCallFunc a = (CCCallFunc)NSObject.alloc(clazz);
			a.initWithTarget(targetCallbackValue, selectorValue);
			return a;
		}

		@Override
		protected void copy(Object zone)
		{
			CCCallFunc copy = (CCCallFunc)zone;
			super.copy(copy);

			// The callback object is shared with the source, not copied.
			targetCallback = copy.targetCallback;
			selector = copy.selector;
		}

		@Override
		public void dealloc()
		{
			super.dealloc();
		}

		public void execute()
		{
			try
			{
				// Example key: for a callback of class Foo and selector "done", the key is
				// Foo##done.
				String cacheKey = targetCallback.getClass().getName() + "##" + selector;
				Method method = (Method)functionCache.get(cacheKey);
				if (method == null)
				{
					// getMethod finds only public methods, including inherited ones.
					method = targetCallback.getClass().getMethod(selector);
					functionCache.put(cacheKey, method);
				}
				method.invoke(targetCallback);
			}
			catch (Exception e)
			{
				CCLOGERROR("Error in CCCallFunc:execute", e);
			}
		}

		public void initWithTarget(Object targetCallbackValue, String selectorValue)
		{
			super.init();
			targetCallback = targetCallbackValue;
			selector = selectorValue;
		}

		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			// The callback runs once, when the action starts.
			execute();
		}
	}

	/**
	 * Prefers a method taking a CCNode and passes it the target node. Falls back to the
	 * no-argument form.
	 */
	public static class CCCallFuncN extends CCCallFunc
	{
		private static Hashtable functionCache = new Hashtable();

		public CCCallFuncN()
		{

		}

		@Override
		public void execute()
		{
			try
			{
				boolean withDataObject = false;

				String cacheKey = targetCallback.getClass().getName() + "##" + selector;
				// The key separator records which signature was cached: "##" for the CCNode form
				// and "@@" for the no-argument form.
				String cacheKeyN = (targetCallback.getClass().getName() + "@@" + selector);
				Method method = null;
				method = (Method)functionCache.get(cacheKey);
				if (method == null)
				{
					// A hit under the "@@" key means the cached method takes no arguments.
					method = (Method)functionCache.get(cacheKeyN);
					if (method == null)
					{
						try
						{
							method = targetCallback.getClass().getMethod(selector, CCNode.class);
							functionCache.put(cacheKey, method);
						}
						catch (Exception e)
						{
							// If this lookup also fails, it throws. The outer handler then logs
							// and skips the call.
							method = targetCallback.getClass().getMethod(selector);
							functionCache.put(cacheKeyN, method);
							// Here withDataObject being true means the method is called with no
							// arguments.
							withDataObject = true;
						}
					}
					else
					{
						withDataObject = true;
					}
				}
				
				if (withDataObject)
				{
					method.invoke(targetCallback);
				}
				else
				{
					method.invoke(targetCallback, target_);
				}
			}
			catch (Exception e)
			{
				CCLOGERROR("Error in CCCallFuncN:execute", e);
			}
		}
	}
	
	/**
	 * Calls a method taking a CCNode and an Object, passing the target node and data.
	 */
	public static class CCCallFuncND extends CCCallFuncN
	{
		private static Hashtable functionCache = new Hashtable();
		
		protected Object data;
		
		public static CCCallFuncND actionWithTarget(Class clazz,
				Object targetCallbackValue, String selectorValue, Object dataValue)
		{
			CCCallFuncND a = (CCCallFuncND)NSObject.alloc(clazz);
			a.initWithTarget(targetCallbackValue, selectorValue, dataValue);
			return a;
		}
		
		@Override
		public void execute() {
			Method method;
			String cacheKey = targetCallback.getClass().getName() + "##" + selector;
			method = (Method)functionCache.get(cacheKey);
			if (method == null) {
				try {
					// There is no fallback signature. A failed lookup is logged and the callback
					// is not invoked.
					method = targetCallback.getClass().getMethod(selector, CCNode.class, Object.class);
				} catch (SecurityException e) {
					CCLOGERROR("Error in CCCallFuncND:execute", e);
					return;
				} catch (NoSuchMethodException e) {
					CCLOGERROR("Error in CCCallFuncND:execute", e);
					return;
				}
				functionCache.put(cacheKey, method);
			}
			try {
				// An exception thrown inside the callback arrives as InvocationTargetException and
				// is only logged.
				method.invoke(targetCallback, target_, data);
			} catch (IllegalArgumentException e) {
				CCLOGERROR("Error in CCCallFuncND:execute", e);
			} catch (IllegalAccessException e) {
				CCLOGERROR("Error in CCCallFuncND:execute", e);
			} catch (InvocationTargetException e) {
				CCLOGERROR("Error in CCCallFuncND:execute", e);
			}
		}
		
		public void initWithTarget(Object targetCallbackValue,
				String selectorValue, Object dataValue)
		{
			super.initWithTarget(targetCallbackValue, selectorValue);
			data = dataValue;
		}
	}
	
	/**
	 * Calls a method taking one Object and passes object_.
	 */
	public static class CCCallFuncO extends CCCallFunc
	{
		private static Hashtable functionCache = new Hashtable();
		
		protected Object object_;
		
		public static CCCallFuncO actionWithTarget(Class clazz, 
				Object targetCallbackValue, String selectorValue, Object object)
		{
			CCCallFuncO a = (CCCallFuncO)NSObject.alloc(clazz);
			a.initWithTarget(targetCallbackValue, selectorValue, object);
			return a;
		}
		
		@Override
		public void execute()
		{
			try
			{
				String cacheKey = targetCallback.getClass().getName() + "##" + selector;
				Method method = (Method)functionCache.get(cacheKey);
				if (method == null)
				{
					method = targetCallback.getClass().getMethod(selector, Object.class);
					functionCache.put(cacheKey, method);
				}
				method.invoke(targetCallback, object_);
			}
			catch (Exception e)
			{
				CCLOGERROR("Error in CCCallFunc:execute", e);
			}
		}

		public void initWithTarget(Object targetCallbackValue, String selectorValue, 
				Object object)
		{
			super.initWithTarget(targetCallbackValue, selectorValue);
			object_ = object;
		}
	}
	
	/**
	 * Sets the sprite's horizontal flip to a fixed value. Its reverse sets the opposite value, so
	 * reversing true gives false.
	 */
	public static class CCFlipX extends CCActionInstant
	{
		protected boolean flipX;
		
		public static CCFlipX actionWithFlipX(Class clazz, boolean x)
		{
			CCFlipX a = (CCFlipX)NSObject.alloc(clazz);
			a.initWithFlipX(x);
			return a;
		}
		
		public CCFlipX()
		{
			
		}
		
		public void initWithFlipX(boolean x)
		{
			super.init();
			flipX = x;
		}
		
		@Override
		public CCAction.CCFiniteTimeAction reverse()
		{
			return CCFlipX.actionWithFlipX(getClass(), !flipX);
		}
		
		@Override
		public void startWithTarget(NSObject aTarget)
		{
			// Casts the aTarget parameter, so a target that is not a CCSprite throws
			// ClassCastException.
			super.startWithTarget(aTarget);
			((CCSprite)aTarget).setFlipX(flipX);
		}
	}
	
	public static class CCFlipY extends CCActionInstant
	{
		protected boolean flipY;
		
		public static CCFlipY actionWithFlipY(Class clazz, boolean y)
		{
			CCFlipY a = (CCFlipY)NSObject.alloc(clazz);
			a.initWithFlipY(y);
			return a;
		}
		
		public CCFlipY()
		{
			
		}
		
		public void initWithFlipY(boolean y)
		{
			super.init();
			flipY = y;
		}
		
		@Override
		public CCAction.CCFiniteTimeAction reverse()
		{
			return CCFlipY.actionWithFlipY(getClass(), !flipY);
		}
		
		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			((CCSprite)aTarget).setFlipY(flipY);
		}
	}
	
	public static class CCHide extends CCActionInstant
	{
		public CCHide()
		{
			
		}
		
		@Override
		public CCAction.CCFiniteTimeAction reverse()
		{
			// Hide and show reverse into each other.
			return (CCAction.CCFiniteTimeAction)CCAction.action(CCShow.class);
		}
		
		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			((CCNode)target_).setVisible(false);
		}
	}
	
	public static class CCPlace extends CCActionInstant
	{
		protected float positionX;
		
		protected float positionY;
		
		public static CCPlace actionWithPosition(Class clazz, float x, float y)
		{
			CCPlace a = (CCPlace)NSObject.alloc(clazz);
			a.initWithPosition(x, y);
			return a;
		}
		
		/**
		 * The point's coordinates are read once, so changing pos later does not move the
		 * placement.
		 */
		public static CCPlace actionWithPosition(Class clazz, CGPoint pos)
		{
			CCPlace a = (CCPlace)NSObject.alloc(clazz);
			a.initWithPosition(pos.x, pos.y);
			return a;
		}
		
		public CCPlace()
		{
			
		}
		
		@Override
		public void copy(Object zone)
		{
			CCPlace copy = (CCPlace)zone;
			positionX = copy.positionX;
			positionY = copy.positionY;
		}
		
		public void initWithPosition(float x, float y)
		{
			super.init();
			positionX = x;
			positionY = y;
		}
		
		public void initWithPosition(CGPoint pos)
		{
			initWithPosition(pos.x, pos.y);
		}
		
		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			((CCNode)target_).setPosition(positionX, positionY);
		}
	}
	
	public static class CCShow extends CCActionInstant {

		public CCShow()
		{
			
		}
		
		@Override
		public CCAction.CCFiniteTimeAction reverse()
		{
			return (CCAction.CCFiniteTimeAction)CCAction.action(CCHide.class);
		}

		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			((CCNode)target_).setVisible(true);
		}
	}

	public static class CCToggleVisibility extends CCActionInstant
	{
    	public CCToggleVisibility()
    	{
		}
		
    	@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			((CCNode)target_).setVisible(!((CCNode)target_).visible());
		}
	}
}
