/*
 * Keeps a list of entries, each pairing a child with a parallax ratio and offset, and moves
 * children so they shift by a fraction of the node's own movement. addChild records the entry and
 * places the child at once. visit recomputes every child's position from the node's summed
 * absolute position, but only when that position changed since the last visit. removeChild and
 * removeAllChildrenWithCleanup drop the matching entries before the base node removes the child,
 * so the list and the child set stay in step.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

import java.util.ArrayList;
import com.hg.android.CoreTypes.NSObject;

public class CCParallaxNode extends CCNode {

	/**
	 * Entries are CGPointObject instances; visit and removeChild cast each element to that type.
	 */
	ArrayList parallaxArray_;
	/**
	 * Absolute position last applied to the children; visit compares against it to skip
	 * recomputing when the node has not moved.
	 */
	CGGeometry.CGPoint lastPosition;
	
	public CCParallaxNode addChild(CCNode child, int z, CGGeometry.CGPoint ratio,
			CGGeometry.CGPoint offset) {
		CCParallaxNode.CGPointObject obj = CCParallaxNode.CGPointObject.pointWithCGPoint(ratio, offset);
		
		obj.setChild(child);
		// Positions are computed by walking these entries, not the node's child list.
		parallaxArray_.add(obj);
		
		// Places the child right away, before any visit, the same way visit does. Example:
		// absolute position (100,0), ratio (0.5,1), offset (10,0) gives (-40,0).
		CGGeometry.CGPoint pos = absolutePosition_();
		
		float x = -pos.x + pos.x * ratio.x + offset.x;
		float y = -pos.y + pos.y * ratio.y + offset.y;
		
		child.setPosition( x, y);
		
		// Registers the child with the base node under the child's own tag.
		return (CCParallaxNode) super.addChild(child, z, child.tag());
	}
	
	/** override, not supported */
	@Override
	public CCNode addChild(CCNode child, int z, int tag) {
		return null;
	}
	
	@Override
	public void dealloc() {
		// The guard lets dealloc run when the list is already null, as after an earlier dealloc.
		if (parallaxArray_ != null)
			parallaxArray_.clear();
		parallaxArray_ = null;
		super.dealloc();
	}
	
	@Override
	public void init() {
		super.init();
		parallaxArray_ = new ArrayList(5);
		lastPosition = CGGeometry.CGPointMake(-100, -100);
	}
	
	/**
	 * Returns an array that contains the child node and their parallax ratios and offsets
	 */
	public ArrayList prallaxArray() {
		return parallaxArray_;
	}

	@Override
	public void removeAllChildrenWithCleanup(boolean cleanup) {
		// Entries are cleared first so none is left pointing at a removed child.
		parallaxArray_.clear();
		
		super.removeAllChildrenWithCleanup(cleanup);
	}

	@Override
	public void removeChild(CCNode child, boolean cleanup) {
		for (int i = 0, size = parallaxArray_.size(); i < size; i++) {
			CCParallaxNode.CGPointObject obj = (CCParallaxNode.CGPointObject) parallaxArray_.get(i);
			// Matches by reference, and only the first entry for that child is removed; the base
			// removal runs even when no entry matched.
			if (obj.child() == child) {
				parallaxArray_.remove(i);
				break;
			}
		}
		
		super.removeChild(child, cleanup);
	}
	
	/**
	 * Sets the array that contains the child node and their parallax ratios and offsets
	 */
	public void setPrallaxArray(ArrayList parallaxArray_) {
		// Replaces the list itself; its elements must be CGPointObject or the later casts fail.
		this.parallaxArray_ = parallaxArray_;
	}
	
	/**
	 * Adds the node's own position and each ancestor's, ignoring scale and rotation; e.g. (10,5)
	 * inside a parent at (100,0) gives (110,5).
	 */
	private CGGeometry.CGPoint absolutePosition_() {
		CGGeometry.CGPoint ret = new CGGeometry.CGPoint(position);
		
		CCNode cn = this;
		
		while (cn.parent() != null) {
			cn = cn.parent();
			ret.x += cn.position.x;
			ret.y += cn.position.y;
		}
		
		return ret;
	}
	
	@Override
	public void visit() {
		// Step 1: Calculate the absolute position of the CCParallaxNode.
		
		CGGeometry.CGPoint pos = absolutePosition_();
		
		// Step 2: Set the children's position according to their ratios, and the current pos.
		if (!CGGeometry.CGPointEqualToPoint(pos, lastPosition)) {
			// Since x equals pos.x*(ratio-1)+offset, the child ends up on screen at
			// pos*ratio+offset: ratio 0 pins it at the offset, and ratio 1 moves it with the node.
			for (int i = 0, size = parallaxArray_.size(); i < size; i++) {
				CCParallaxNode.CGPointObject obj = (CCParallaxNode.CGPointObject) parallaxArray_.get(i);
				
				float x = -pos.x + pos.x * obj.ratio().x + obj.offset().x;
				float y = -pos.y + pos.y * obj.ratio().y + obj.offset().y;
				
				obj.child().setPosition(x, y);
			}
			// Copied field by field so lastPosition stays a separate object from pos.
			lastPosition.x = pos.x;
			lastPosition.y = pos.y;
		}
		
		super.visit();
	}

	public static class CGPointObject extends NSObject {
		CGGeometry.CGPoint ratio_ = new CGGeometry.CGPoint();
		CGGeometry.CGPoint offset_ = new CGGeometry.CGPoint();
		CCNode child_;
	
		public static CCParallaxNode.CGPointObject pointWithCGPoint( CGGeometry.CGPoint ratio, CGGeometry.CGPoint offset ) {
			CCParallaxNode.CGPointObject ret = new CCParallaxNode.CGPointObject();
			ret.initWithCGPoint(ratio, offset);
			return ret;
		}
	
		public CCNode child() {
			return child_;
		}
	
		/**
		 * Copies the coordinates, so later changes to the caller's points do not affect this
		 * entry.
		 */
		public void initWithCGPoint(CGGeometry.CGPoint ratio, CGGeometry.CGPoint offset) {
			super.init();
			ratio_.x = ratio.x;
			ratio_.y = ratio.y;
			offset_.x = offset.x;
			offset_.y = offset.y;
		}
	
		public CGGeometry.CGPoint offset() {
			return offset_;
		}
	
		/**
		 * Returns the stored point itself, so editing it changes the ratio, but children only move
		 * on the next visit after the node's position changes.
		 */
		public CGGeometry.CGPoint ratio() {
			return ratio_;
		}
	
		public void setChild(CCNode child) {
			this.child_ = child;
		}
	
		public void setOffset(CGGeometry.CGPoint offset) {
			offset_.x = offset.x;
			offset_.y = offset.y;
		}
	
		public void setRatio(CGGeometry.CGPoint ratio) {
			ratio_.x = ratio.x;
			ratio_.y = ratio.y;
		}
	}
}
