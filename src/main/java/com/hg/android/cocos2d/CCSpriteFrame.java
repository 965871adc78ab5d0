/*
 * Describes a region of a texture used as a sprite frame, keeping its rect in both pixels and
 * points, along with a rotation flag, a pixel offset and the original pixel size. The two-argument
 * initWithTexture takes a rect in points, converts it to pixels in a shared scratch rect, and
 * hands it to the full init, which stores the pixel rect and converts it back to points for rect_.
 * The frame retains its texture through setTexture and releases it in dealloc.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;

public class CCSpriteFrame extends NSObject {

	/**
	 * One scratch rect shared by all frames; two-argument initWithTexture calls must not run at
	 * the same time, since each one writes to it.
	 */
	private static CGGeometry.CGRect __rectCache = new CGGeometry.CGRect();
	
	protected CCTexture2D texture_;
	protected CGGeometry.CGRect rect_;
	protected CGGeometry.CGRect rectInPixels_;
	protected boolean rotated_;
	protected CGGeometry.CGPoint offsetInPixels_;
	protected CGGeometry.CGSize originalSizeInPixels_;

	// Factory Methods

	public static CCSpriteFrame frameWithTexture(CCTexture2D texture, CGGeometry.CGRect rect) {
		
		CCSpriteFrame ret = new CCSpriteFrame();
		ret.initWithTexture( texture, rect );
		return ret;
	}

	public static CCSpriteFrame frameWithTexture(CCTexture2D texture, CGGeometry.CGRect rect, boolean rotated, CGGeometry.CGPoint offsets, CGGeometry.CGSize originalSize) {
		
		CCSpriteFrame ret = new CCSpriteFrame();
		ret.initWithTexture( texture, rect, rotated, offsets, originalSize );
		return ret;
	}
	
	
	public CCSpriteFrame() {
		
		// Each frame owns its own geometry objects, which init fills in place; setRect,
		// setRectInPixels and setOriginalSizeInPixels replace them with the caller's object, while
		// setOffsetInPixels copies x and y instead.
		rect_ = new CGGeometry.CGRect();
		rectInPixels_ = new CGGeometry.CGRect();
		offsetInPixels_ = new CGGeometry.CGPoint();
		originalSizeInPixels_ = new CGGeometry.CGSize();
	}
	
	// toString
	public String toString() {
		// texture_ must be set, because its name is read here.
		return new StringBuilder()
			.append( "<" )
			.append( getClass().getName() )
			.append( " = " )
			.append( hashCode() )
			.append( " | TextureName=" )
			.append( texture_.name() )
			.append( ", Rect = (" )
			.append( rect_.origin.x )
			.append( "," )
			.append( rect_.origin.y )
			.append( "," )
			.append( rect_.size.width )
			.append( "," )
			.append( rect_.size.height )
			.append( ")>" )
			.toString();
	}
	
	public void dealloc() {
		
		CCMacros.CCLOGINFO( "cocos2d: deallocing " + this );
		texture_.release();
		super.dealloc();
	}
	
	public void initWithTexture(CCTexture2D texture, CGGeometry.CGRect rect)	{
		
		CCMacros.CC_RECT_POINTS_TO_PIXELS( rect, __rectCache);
		
		// A rect given in points becomes an unrotated frame with zero offset whose original size
		// equals its pixel size.
		initWithTexture( texture, __rectCache, false, CGGeometry.CGPointZero, __rectCache.size);
	}

	public void initWithTexture(CCTexture2D texture, CGGeometry.CGRect rect, boolean rotated, CGGeometry.CGPoint offset, CGGeometry.CGSize originalSize) {
		
		super.init();
		
		// setTexture retains the new texture before releasing the old one, so setting the same
		// texture again does not free it.
		setTexture(texture);
		rectInPixels_.set(rect);
		// rect_ is derived from the pixel rect here only; setRect and setRectInPixels later change
		// one without the other.
		CCMacros.CC_RECT_PIXELS_TO_POINTS( rect, rect_ );
		rotated_ = rotated;
		offsetInPixels_.set(offset);
		originalSizeInPixels_.set(originalSize);
	}
	
	public CGGeometry.CGRect rectInPixels() {
		
		return rectInPixels_;
	}

	public void setRectInPixels(CGGeometry.CGRect rect) {
		
		rectInPixels_ = rect;
	}
	
	public CGGeometry.CGRect rect() {
		
		return rect_;
	}

	public void setRect(CGGeometry.CGRect rect) {
		
		rect_ = rect;
	}

	public boolean rotated() {
		
		return rotated_;
	}

	public void setRotated(boolean rotated) {
		
		rotated_ = rotated;
	}

	public CGGeometry.CGPoint offsetInPixels() {
		
		return offsetInPixels_;
	}

	public void setOffsetInPixels(CGGeometry.CGPoint offsetInPixels) {
		
		CGGeometry.CGPoint point = offsetInPixels_;
		point.x = offsetInPixels.x;
		point.y = offsetInPixels.y;
	}
	
	public CGGeometry.CGSize originalSizeInPixels() {
		
		return originalSizeInPixels_;
	}

	public void setOriginalSizeInPixels(CGGeometry.CGSize originalSizeInPixels) {
		
		originalSizeInPixels_ = originalSizeInPixels;
	}
	

	public CCTexture2D texture() {
		
		return texture_;
	}

	public void setTexture(CCTexture2D texture) {
		
		if (texture != null) texture.retain();
		if (texture_ != null) texture_.release();
		texture_ = texture;
	}
}
