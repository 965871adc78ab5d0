/*
 * Declares Java entry points into the native library named "chipmunk", loaded once when the class
 * is initialized, plus pure-Java float helpers for min, max, clamp, absolute value and
 * interpolation.
 */
package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

public class Chipmunk
{
	static 
	{
		// Runs in the static initializer, so every native method here is usable only once this
		// call has succeeded; if the library cannot be found, class initialization fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("chipmunk");
	}
	
	/**
	 * This is an instance field, not a static one, so reading it needs a Chipmunk object.
	 */
	public final float INFINITY = Float.POSITIVE_INFINITY;
	public Chipmunk() {}
	
	public static native void cpInitChipmunk();
	
	public static native float cpMomentForCircle(float m, float r1, float r2, CGPoint offset);

	public static native float cpMomentForBox(float m, float x, float y);

	public static native float cpMomentForSegment(float m, CGPoint a, CGPoint b);

	public static native float cpMomentForPoly(float m, int numVerts, CGPoint[] verts, CGPoint offset);

	/**
	 * 限制在min与max之间
	 * @param value
	 * @param min
	 * @param max
	 * @return the float
	 */
	public static float cpfclamp(float value, float min, float max)
	{
		// Applies the lower bound first, then the upper: value 5, min 0, max 3 gives max(5,0)=5,
		// then min(5,3)=3; if min exceeds max, the result is max.
		return cpfmin(cpfmax(value, min), max);
	}

	/**
	 * 较小值
	 * @return the float
	 */
	public static float cpfmin(float a, float b)
	{
		return a<b ? a : b;
	}
	/**
	 * 较大值
	 * @return the float
	 */
	public static float cpfmax(float a, float b)
	{
		return a>b ? a : b;
	}

	/**
	 * 绝对值
	 * @return the float
	 */
	public static float cpfabs(float a)
	{
		// Both -0.0f and NaN fail a<0, so they are returned unchanged.
		return a<0? -a: a;
	}

	/**
	 * 线性插值
	 * 
	 * @return the float
	 */
	public static float cpflerp(float f0, float f1, float t)
	{
		// Example: f0=2, f1=10, t=0.25 gives 1.5+2.5=4; t outside 0..1 extrapolates.
		return f0*(1.0f - t) + f1*t;
	}
	
	public static float cpflerpconst(float f0, float f1, float d)
	{
		// Steps from f0 toward f1 by at most d: f0=2, f1=10, d=3 clamps 8 to 3 and returns 5.
		return f0 + cpfclamp(f1 - f0, -d, d);
	}

	public interface cpGroup
	{

	}

	public interface cpCollisionType
	{
		int ordinal();
	}
}
