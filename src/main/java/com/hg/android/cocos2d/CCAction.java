/*
 * Defines the base action that binds to a target and several wrappers built on it: a
 * finite-duration base, a follow action that keeps a node centred on screen, a repeat-forever loop
 * and a speed scaler. Actions are made with alloc on a class and then an init method, bound with
 * startWithTarget, advanced by step each frame until isDone, and detached with stop. copy()
 * instantiates the runtime class reflectively and then runs the protected copy(Object) chain,
 * where each subclass calls super before copying its own fields. Wrappers hold a retained or
 * copied action or node and release it in dealloc.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSCopying;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;

// Base class actions
	public class CCAction extends NSObject implements NSCopying
	{
	// super
		@Override	
		public void init()
		{
			super.init();
			// Both targets start empty; startWithTarget fills them.
			target_ = originalTarget_ = null;
			tag_ = kActionTagInvalid;
		}
		
		/**
		 * The base action has nothing to run, so it reports itself finished at once.
		 */
		public boolean isDone()
		{
			return true;
		}
		
	// NSCopying
		@Override
		public Object copy()
		{
			// newInstance needs an accessible no-argument constructor on the runtime class. If
			// that fails, the error is logged and null is returned instead of throwing.
			CCAction action;
			try 
			{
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
		 * Copies the target and tag fields only. Subclasses override this to add their own state
		 * and must call super first.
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
		
		/**
		 * originalTarget_ keeps the first binding, because stop clears only target_.
		 */
		public void startWithTarget(NSObject aTarget)
		{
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
		
		/**
		 * Tag used when none is set; init assigns it.
		 */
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
	

	public static class CCFiniteTimeAction extends CCAction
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
		 * The base version only logs and returns null; subclasses that can run backwards override
		 * it.
		 */
		public CCAction.CCFiniteTimeAction reverse()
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
			// Copies the base fields first, then the duration.
			CCAction.CCFiniteTimeAction originalAction = (CCAction.CCFiniteTimeAction)other;
			super.copy(originalAction);
			duration_ = originalAction.duration_;
		}
	};

// Follows another node
	public static class CCFollow extends CCAction
	{
	// super
		@Override
		public boolean isDone()
		{
			// The follow ends once the followed node stops running.
			return !followedNode_.isRunning();
		}
		
		/**
		 * Moves the target so the followed node sits at screen centre: target = half screen - node
		 * position. Example: with a 480-wide screen and the node at x=100, the target goes to
		 * x=140.
		 */
		@Override
		public void step(float dt)
		{
			{
				if( boundarySet )
				{
					// If the world fits inside the screen on both axes, the target is not moved at
					// all.
					if( boundaryFullyCovered )
					{
						return;
					}
					
					// Clamps with min(max(p, low), high), which expects low ≤ high; initWithTarget
					// guarantees this.
					float tempPosx = halfScreenSizeX - followedNode_.position.x;
					float tempPosy = halfScreenSizeY - followedNode_.position.y;
					
					( (CCNode)this.target_ ).setPosition(
						Math.min(
							Math.max( tempPosx, leftBoundary ), rightBoundary ), 
						Math.min(
							Math.max( tempPosy, bottomBoundary ), topBoundary ) );
				}
				else
				{
					( (CCNode)this.target_ ).setPosition(
							halfScreenSizeX - followedNode_.position.x,
							halfScreenSizeY - followedNode_.position.y );
				}
			}
		}
		
		/**
		 * Clears target_ and then lets the base stop run.
		 */
		@Override
		public void stop()
		{
    		target_ = null;
			super.stop();
		}
		
		/**
		 * Retains the shared followed node, so the copy's dealloc can release it in balance.
		 */
		@Override
		public void copy(Object other)
		{
			CCAction.CCFollow originalAction = (CCAction.CCFollow)other;
			super.copy(originalAction);
			
			followedNode_ = (CCNode)originalAction.followedNode_.retain();
			boundarySet = originalAction.boundarySet;
			boundaryFullyCovered = originalAction.boundaryFullyCovered;
			halfScreenSizeX = originalAction.halfScreenSizeX;
			halfScreenSizeY = originalAction.halfScreenSizeY;
			fullScreenSizeX = originalAction.fullScreenSizeX;
			fullScreenSizeY = originalAction.fullScreenSizeY;
			
			leftBoundary = originalAction.leftBoundary;
			rightBoundary = originalAction.rightBoundary;
			topBoundary = originalAction.topBoundary;
			bottomBoundary = originalAction.bottomBoundary;
		}
		
		/**
		 * Balances the retain taken in initWithTarget or copy.
		 */
		@Override
		public void dealloc()
		{
			followedNode_.release();
			super.dealloc();
		}
		
	// public
		public boolean boundarySet()
		{
			return boundarySet;
		}
		
		public void setBoundarySet(boolean value)
		{
			boundarySet = value;
		}
		 
	// factory
		public static CCAction.CCFollow actionWithTarget( Class cls, CCNode node, float left, float top, float right, float bottom )
		{
			CCAction.CCFollow follow = (CCAction.CCFollow)alloc( cls );
			follow.initWithTarget( node, left, top, right, bottom );
			return follow;
		}
		
		public static CCAction.CCFollow actionWithTarget( Class cls, CCNode node )
		{
			// Builds an unbounded follow, with boundarySet left false.
			CCAction.CCFollow follow = (CCAction.CCFollow)alloc( cls );
			follow.initWithTarget( node );
			return follow;
		}
		
	// public
		public void initWithTarget(CCNode node)
		{
			// Caches the window size so step does not have to query the director each frame.
			super.init();
			
			followedNode_ = (CCNode)node.retain();
			boundarySet = false;
			boundaryFullyCovered = false;

			CGSize winSize = CCDirector.sharedDirector().winSize();
			fullScreenSizeX = winSize.width;
			fullScreenSizeY = winSize.height;
			halfScreenSizeX = fullScreenSizeX * 0.5f;
			halfScreenSizeY = fullScreenSizeY * 0.5f;
		}
		
		/**
		 * The rect's width and height are passed in the right and bottom slots, so those two act
		 * as extents measured from left and top.
		 */
		public void initWithTarget(CCNode node, CGRect boundary)
		{
			initWithTarget(node, boundary.origin.x, boundary.origin.y, boundary.size.width, boundary.size.height);
		}
		
		/**
		 * Derives the allowed range of the target position so the screen never shows outside the
		 * world rect.
		 */
		public void initWithTarget(CCNode node, float left, float top, float right, float bottom)
		{
			super.init();
			
			followedNode_ = (CCNode)node.retain();
			boundarySet = true;
			boundaryFullyCovered = false;
			
			CGSize winSize = CCDirector.sharedDirector().winSize();
			fullScreenSizeX = winSize.width;
			fullScreenSizeY = winSize.height;
			halfScreenSizeX = fullScreenSizeX * 0.5f;
			halfScreenSizeY = fullScreenSizeY * 0.5f;
			
			// Example: left=0, width=1000, screen 480 give leftBoundary=-520 and rightBoundary=0,
			// so target x stays in [-520,0].
			leftBoundary = -( left + right - fullScreenSizeX );
			rightBoundary = -left;
			topBoundary = -top;
			bottomBoundary = -( top + bottom - fullScreenSizeY );
			
			// Example: left=0, width=300, screen 480 give leftBoundary=180 and rightBoundary=0, so
			// both collapse to 90.
			if( rightBoundary < leftBoundary )
			{
				// screen width is larger than world's boundary width
				//set both in the middle of the world
				rightBoundary = leftBoundary = ( leftBoundary + rightBoundary ) / 2;
			}
			if( topBoundary < bottomBoundary )
			{
				// screen height is larger than world's boundary height
				//set both in the middle of the world
				topBoundary = bottomBoundary = ( topBoundary + bottomBoundary ) / 2;
			}
			
			// Both axes collapsed means the position is fixed, and step can skip all work.
			if( ( topBoundary == bottomBoundary ) && ( leftBoundary == rightBoundary ) )
			{
				boundaryFullyCovered = true;
			}
		}
		
	// protected
		protected CCNode followedNode_;
		/**
		 * True when initWithTarget was given a boundary; step then clamps.
		 */
		protected boolean boundarySet;
		protected boolean boundaryFullyCovered;
		protected float halfScreenSizeX;
		protected float halfScreenSizeY;
		protected float fullScreenSizeX;
		protected float fullScreenSizeY;
		
		/**
		 * Allowed range of the target position, kept so left ≤ right and bottom ≤ top.
		 */
		protected float leftBoundary;
		protected float rightBoundary;
		protected float topBoundary;
		protected float bottomBoundary;
	};

// Repeat an action forever
	public static class CCRepeatForever extends CCAction
	{
	// super
		@Override
		public boolean isDone()
		{
			// Never finishes on its own; it runs until stopped.
			return false;
		}
		
		/**
		 * super runs first so target_ is set before it is handed to the inner action.
		 */
		@Override
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			other.startWithTarget(target_);
		}
		
	// factory
		public static CCAction.CCRepeatForever actionWithAction(Class cls, CCActionInterval anAction)
		{
			// Builds the repeat through alloc and initWithAction, which retains the inner action.
			CCAction.CCRepeatForever action = (CCAction.CCRepeatForever)alloc( cls );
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
		
		/**
		 * Advances the inner action and restarts it as soon as it finishes.
		 */
		@Override
		public void step(float dt)
		{
			other.step(dt);
			if (other.isDone())
			{
				// Passes the time left over from the finished pass to the restarted action.
				// Example: duration 1.0, dt 0.1 and elapsed 1.05 give diff 0.05.
				float diff = other.duration() + dt - other.elapsed();
				other.startWithTarget(target_);
				other.step(diff);
			}
		}
		
	// NSCopyable
		@Override
		protected void copy(Object other)
		{
			CCAction.CCRepeatForever originalAction = (CCAction.CCRepeatForever)other;
			super.copy(originalAction);
			
			// Copies the inner action so the two repeats do not share progress.
			this.other = (CCActionInterval)originalAction.other.copy();
		}
	
	// public
		public void initWithAction(CCActionInterval action)
		{
			super.init();

			// Retained here and released in dealloc.
			other = (CCActionInterval)action.retain();
		}
		
		/**
		 * Wraps the inner action's reverse in a new repeat of the same runtime class.
		 */
		public CCAction.CCRepeatForever reverse()
		{
			return actionWithAction( this.getClass(), other.reverse() );
		}
	
	// internal
		protected CCActionInterval other;
	}

// Speed of an action - used for slow-motion effect
	public static class CCSpeed extends CCAction
	{
	// NSCopyable
		@Override
		public void copy(Object other)
		{
			// Copies the inner action so the copy keeps its own progress, and keeps the same speed
			// factor.
			CCAction.CCSpeed originalAction = (CCAction.CCSpeed)other;
			super.copy(originalAction);
			
			this.other = (CCActionInterval)originalAction.other.copy();
			this.speed = originalAction.speed;
		}
		
	// super
		@Override	
		public boolean isDone()
		{
			// Finishes exactly when the wrapped action finishes.
			return other.isDone();
		}
		
		@Override	
		public void dealloc()
		{
			other.release();
			super.dealloc();
		}
		
		/**
		 * Stops the inner action before detaching this one.
		 */
		@Override	
		public void stop()
		{
			other.stop();
			super.stop();
		}
		
		/**
		 * Scales time before passing it on. Example: speed 0.5 turns dt 0.016 into 0.008, half
		 * speed; 2 doubles it.
		 */
		@Override	
		public void step(float dt)
		{
			other.step(dt * speed);
		}
		
		/**
		 * Binds this action first, then gives the same target to the inner action.
		 */
		@Override	
		public void startWithTarget(NSObject aTarget)
		{
			super.startWithTarget(aTarget);
			other.startWithTarget(target_);
		}
	
	// factory
		public static CCAction.CCSpeed actionWithAction(Class cls, CCActionInterval other, float delta)
		{
			CCAction.CCSpeed action = (CCAction.CCSpeed)alloc(cls);
			action.initWithAction(other, delta);
			return action;
		}
	
	// public
		public void initWithAction( CCActionInterval action, float aSpeed )
		{
			// Retains the action, released in dealloc; aSpeed multiplies each dt.
			super.init();
			
			other = (CCActionInterval)action.retain();
			speed = aSpeed;
		}
		
		/**
		 * Reverses the inner action and keeps the same speed.
		 */
		public CCAction.CCSpeed reverse()
		{
			return actionWithAction(this.getClass(), other.reverse(), speed);
		}
		
		/**
		 * Can be changed while running; the next step uses the new factor.
		 */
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
}
