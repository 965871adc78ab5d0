package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * Circle shape view. It has no Java state of its own, and every value is read through native
 * accessors.
 */
public class cpShape$cpCircleShape extends cpShape
{
	public native CGGeometry$CGPoint		c();
	public native float					r();
	public native CGGeometry$CGPoint		tc();
}
