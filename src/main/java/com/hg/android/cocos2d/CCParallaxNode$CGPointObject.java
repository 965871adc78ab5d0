package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreTypes.NSObject;

/**
 * One parallax entry: a child plus its ratio and offset, held in points owned by this object.
 */
public class CCParallaxNode$CGPointObject extends NSObject {
	CGGeometry$CGPoint ratio_ = new CGGeometry$CGPoint();
	CGGeometry$CGPoint offset_ = new CGGeometry$CGPoint();
	CCNode child_;
	
	public static CCParallaxNode$CGPointObject pointWithCGPoint( CGGeometry$CGPoint ratio, CGGeometry$CGPoint offset ) {
		CCParallaxNode$CGPointObject ret = new CCParallaxNode$CGPointObject();
		ret.initWithCGPoint(ratio, offset);
		return ret;
	}
	
	public CCNode child() {
		return child_;
	}
	
	/**
	 * Copies x and y instead of keeping the given points, so the caller may reuse them.
	 */
	public void initWithCGPoint(CGGeometry$CGPoint ratio, CGGeometry$CGPoint offset) {
		super.init();
		ratio_.x = ratio.x;
		ratio_.y = ratio.y;
		offset_.x = offset.x;
		offset_.y = offset.y;
	}
	
	/**
	 * Returns the stored point itself. Changing it changes this entry, which is seen on the next
	 * position change.
	 */
	public CGGeometry$CGPoint offset() {
		return offset_;
	}
	
	public CGGeometry$CGPoint ratio() {
		return ratio_;
	}
	
	public void setChild(CCNode child) {
		this.child_ = child;
	}
	
	public void setOffset(CGGeometry$CGPoint offset) {
		offset_.x = offset.x;
		offset_.y = offset.y;
	}
	
	public void setRatio(CGGeometry$CGPoint ratio) {
		ratio_.x = ratio.x;
		ratio_.y = ratio.y;
	}
}
