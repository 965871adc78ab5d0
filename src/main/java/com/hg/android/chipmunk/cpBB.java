/*
 * Java handle for a native axis-aligned box given by left, bottom, right and top. Static natives
 * create, expand, merge and clamp or wrap points, and the containment and intersection tests
 * return int rather than boolean.
 */
package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

public class cpBB {
	
	public native float l();
	public native float b();
	public native float r();
	public native float t();
	
	public static native cpBB cpBBNew(final float l, final float b, final float r, final float t);
	public static native cpBB cpBBexpand(final cpBB bb, final CGPoint v);

	public static native int cpBBcontainsVect(final cpBB bb, final cpVect v) ;
	public static native int cpBBcontainsBB(final cpBB bb, final cpBB other) ;
	public static native int cpBBintersects(final cpBB a, final cpBB b) ;
	public static native cpBB cpBBmerge(final cpBB a, final cpBB b) ;

	 public static native CGPoint cpBBClampVect(final cpBB bb, CGPoint v) ;
	 
	 public static native CGPoint cpBBWrapVect(final cpBB bb, final cpVect v) ;
	 
	 /**
	  * Holds a native address as a long; no Java code in this class touches it.
	  */
	 private long ptr;
}
