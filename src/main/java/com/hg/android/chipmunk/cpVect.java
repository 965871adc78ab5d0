/*
 * Static 2D vector math over CGPoint values. Most results are new points built through cpv, so
 * arguments are left unchanged. cpvclamp, cpvnormalize and cpvslerp can instead return an input or
 * the shared cpvzero, so callers should not mutate returned points.
 */
package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

public class cpVect {
	public static final CGGeometry.CGPoint cpvzero = CGGeometry.CGPointZero;
	
	public static CGGeometry.CGPoint cpv(float x, float y)
	{
		return CGGeometry.CGPointMake(x, y);
	}
	
	public static CGGeometry.CGPoint cpvadd(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpv(v1.x + v2.x, v1.y + v2.y);
	}
	
	/**
	 * Comparing squared lengths skips a square root. Example: v=(3,4) and len=2 give 25>4, so the
	 * result is (0.6,0.8)*2=(1.2,1.6); a shorter v is returned as is.
	 */
	public static CGGeometry.CGPoint cpvclamp(CGGeometry.CGPoint v, float len)
	{
		return (cpvdot(v, v) > len*len) ? cpvmult(cpvnormalize(v), len) : v;
	}
	
	public static float cpvcross(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return v1.x*v2.y - v1.y*v2.x;
	}
	
	public static float cpvdist(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpvlength(cpvsub(v1, v2));
	}
	
	public static float cpvdistsq(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpvlengthsq(cpvsub(v1, v2));
	}
	
	public static float cpvdot(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return v1.x*v2.x + v1.y*v2.y;
	}
	
	/**
	 * Gives the unit vector at angle a in radians; cpvtoangle maps back with atan2.
	 */
	public static CGGeometry.CGPoint cpvforangle(float a)
	{
		return cpv((float)Math.cos(a), (float)Math.sin(a));
	}
	
	public static float cpvlength(CGGeometry.CGPoint v)
	{
		return (float)Math.sqrt(cpvdot(v, v));
	}
	
	public static float cpvlengthsq(CGGeometry.CGPoint v)
	{
		return cpvdot(v, v);
	}
	
	public static CGGeometry.CGPoint cpvlerp(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2, float t)
	{
		return cpvadd(cpvmult(v1, 1.0f - t), cpvmult(v2, t));
	}
	
	/**
	 * Moves v1 toward v2 by at most d. Example: v1=(0,0), v2=(10,0) and d=3 give (3,0); if v2 is
	 * within d, v2 itself is reached.
	 */
	public static CGGeometry.CGPoint cpvlerpconst(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2, float d)
	{
		return cpvadd(v1, cpvclamp(cpvsub(v2, v1), d));
	}
	
	public static CGGeometry.CGPoint cpvmult(CGGeometry.CGPoint v, float s)
	{
		return cpv(v.x*s, v.y*s);
	}
	
	/**
	 * Squared distance against dist squared, so no square root is needed.
	 */
	public static boolean cpvnear(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2, float dist)
	{
		return cpvdistsq(v1, v2) < dist*dist;
	}
	
	public static CGGeometry.CGPoint cpvneg(CGGeometry.CGPoint v)
	{
		return cpv(-v.x, -v.y);
	}
	
	/**
	 * The zero check avoids dividing by a zero length and returns the shared cpvzero.
	 */
	public static CGGeometry.CGPoint cpvnormalize(CGGeometry.CGPoint v)
	{
		return (v.x == 0.0f && v.y == 0.0f) ? cpvzero : cpvmult(v, 1.0f/cpvlength(v));
	}
	
	public static CGGeometry.CGPoint cpvnormalize_safe(CGGeometry.CGPoint v)
	{
		return (v.x == 0.0f && v.y == 0.0f) ? cpvzero : cpvnormalize(v);
	}
	
	public static CGGeometry.CGPoint cpvperp(CGGeometry.CGPoint v)
	{
		return cpv(-v.y, v.x);
	}
	
	/**
	 * Scales v2 by (v1·v2)/(v2·v2). Example: v1=(2,3) and v2=(1,0) give (2,0).
	 */
	public static CGGeometry.CGPoint cpvproject(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpvmult(v2, cpvdot(v1, v2)/cpvdot(v2, v2));
	}
	
	/**
	 * Treats both vectors as complex numbers and multiplies them, so rotating (1,0) by (0,1) gives
	 * (0,1); cpvunrotate multiplies by the conjugate to undo this.
	 */
	public static CGGeometry.CGPoint cpvrotate(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpv(v1.x*v2.x - v1.y*v2.y, v1.x*v2.y + v1.y*v2.x);
	}
	
	public static CGGeometry.CGPoint cpvrperp(CGGeometry.CGPoint v)
	{
		return cpv(v.y, -v.x);
	}
	
	public static CGGeometry.CGPoint cpvslerp(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2, float t)
	{
		// acos of the dot product is only the angle between the vectors when both are unit length.
		// With omega 0 the vectors match and v1 is returned unchanged.
		float omega = (float)Math.acos(cpvdot(v1, v2));
		if(omega != 0.0f)
		{
			float denom = 1.0f/(float)Math.sin(omega);
			v1 = cpvadd(cpvmult(v1, ((float)Math.sin((1.0f - t)*omega) * denom)), cpvmult(v2, ((float)Math.sin(t*omega) * denom)));
		}
		return v1;
	}
	
	public static CGGeometry.CGPoint cpvslerpconst(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2, float a)
	{
		float omega = (float)Math.acos(cpvdot(v1, v2));
		// Caps the turn at angle a. Example: omega=π/2 and a=π/4 give t=0.5, while any a of π/2 or
		// more gives t=1, reaching v2.
		return cpvslerp(v1, v2, Chipmunk.cpfmin(a, omega)/omega);
	}
	
	public static String cpvstr(CGGeometry.CGPoint v)
	{
		return v.toString();
	}
	
	public static CGGeometry.CGPoint cpvsub(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpv(v1.x - v2.x, v1.y - v2.y);
	}
	
	public static float cpvtoangle(CGGeometry.CGPoint v)
	{
		return (float)Math.atan2(v.y, v.x);
	}
	
	public static CGGeometry.CGPoint cpvunrotate(CGGeometry.CGPoint v1, CGGeometry.CGPoint v2)
	{
		return cpv(v1.x*v2.x + v1.y*v2.y, v1.y*v2.x - v1.x*v2.y);
	}
}
