package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * Segment shape view. It adds native accessors only and keeps no Java fields.
 */
public class cpShape$cpSegmentShape extends cpShape
{
	public native CGGeometry$CGPoint		ta();
	public native CGGeometry$CGPoint		tb();
	public native CGGeometry$CGPoint		tn();
	public native CGGeometry$CGPoint		a(); 
	public native CGGeometry$CGPoint		b(); 
	public native CGGeometry$CGPoint		n();
	public native float				 	r();
}
