package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGRect;
import com.hg.android.CoreGraphics.CGGeometry$CGSize;

// Follows another node
	public class CCAction$CCFollow extends CCAction
	{
	// super
		@Override
		public boolean isDone()
		{
			// Following ends when the followed node stops running.
			return !followedNode_.isRunning();
		}
		
		@Override
		public void step(float dt)
		{
			{
				// Shifts the target so the followed node sits at screen centre. On a 480-wide
				// screen a node at x=300 puts the target at x=-60, then clamped to the boundaries.
				if( boundarySet )
				{
					if( boundaryFullyCovered )
					{
						// The screen covers the whole world on both axes, so the position never
						// needs to change.
						return;
					}
					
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
		
		@Override
		public void stop()
		{
    		target_ = null;
			super.stop();
		}
		
		@Override
		public void copy(Object other)
		{
			CCAction$CCFollow originalAction = (CCAction$CCFollow)other;
			super.copy(originalAction);
			
			// Retained here and released in dealloc, so each copy owns its own reference.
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
		public static CCAction$CCFollow actionWithTarget( Class cls, CCNode node, float left, float top, float right, float bottom )
		{
			CCAction$CCFollow follow = (CCAction$CCFollow)alloc( cls );
			follow.initWithTarget( node, left, top, right, bottom );
			return follow;
		}
		
		public static CCAction$CCFollow actionWithTarget( Class cls, CCNode node )
		{
			CCAction$CCFollow follow = (CCAction$CCFollow)alloc( cls );
			follow.initWithTarget( node );
			return follow;
		}
		
	// public
		public void initWithTarget(CCNode node)
		{
			super.init();
			
			followedNode_ = (CCNode)node.retain();
			boundarySet = false;
			boundaryFullyCovered = false;

			CGGeometry$CGSize winSize = CCDirector.sharedDirector().winSize();
			fullScreenSizeX = winSize.width;
			fullScreenSizeY = winSize.height;
			halfScreenSizeX = fullScreenSizeX * 0.5f;
			halfScreenSizeY = fullScreenSizeY * 0.5f;
		}
		
		public void initWithTarget(CCNode node, CGGeometry$CGRect boundary)
		{
			// The rect's width and height go in as right and bottom, so those two are extents, not
			// edges.
			initWithTarget(node, boundary.origin.x, boundary.origin.y, boundary.size.width, boundary.size.height);
		}
		
		public void initWithTarget(CCNode node, float left, float top, float right, float bottom)
		{
			super.init();
			
			followedNode_ = (CCNode)node.retain();
			boundarySet = true;
			boundaryFullyCovered = false;
			
			CGGeometry$CGSize winSize = CCDirector.sharedDirector().winSize();
			fullScreenSizeX = winSize.width;
			fullScreenSizeY = winSize.height;
			halfScreenSizeX = fullScreenSizeX * 0.5f;
			halfScreenSizeY = fullScreenSizeY * 0.5f;
			
			// Target positions allowed on each axis. For world x=0, width 1000 and a 480-wide
			// screen, x is kept within [-520,0].
			leftBoundary = -( left + right - fullScreenSizeX );
			rightBoundary = -left;
			topBoundary = -top;
			bottomBoundary = -( top + bottom - fullScreenSizeY );
			
			// Both values collapse to the midpoint, so the world stays centred and never scrolls
			// on that axis.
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
			
			// Fixed on both axes, so step returns at once.
			if( ( topBoundary == bottomBoundary ) && ( leftBoundary == rightBoundary ) )
			{
				boundaryFullyCovered = true;
			}
		}
		
	// protected
		protected CCNode followedNode_;
		protected boolean boundarySet;
		protected boolean boundaryFullyCovered;
		protected float halfScreenSizeX;
		protected float halfScreenSizeY;
		protected float fullScreenSizeX;
		protected float fullScreenSizeY;
		
		protected float leftBoundary;
		protected float rightBoundary;
		protected float topBoundary;
		protected float bottomBoundary;
	};
