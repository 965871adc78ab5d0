package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

/**
 * Java view of a native shape. The native methods work from ptr, which the no-argument constructor
 * leaves at 0.
 */
public class cpShape
{
	protected long ptr;
	
	public cpShape()
	{
	}
	
	public cpShape( long ptr )
	{
		this.ptr = ptr;
	}
	
	public native float		  			u();					// friction coefficient
	public native void		  			setU( float v );
	public native float		  			e();					// elasticity
	public native void		  			setE( float v );		// elasticity
	public native Object	  			data();					// user data associated with this object
	public native void		  			setData( Object v );	// user data associated with this object
	public native boolean	  			sensor();				// if YES, it's a sensor (collision pairs reported, not solved)
	public native void		  			setSensor( boolean v );
	public native int		  			layers();				// bitmask: which "layers" this shape is in
	public native void		  			setLayers( int v );		// bitmask: which "layers" this shape is in
	private native int					nativeGroup(); 			// shapes in the same non-zero group don't generate collisions
	private native void					nativeSetGroup( int v );
	/**
	 * Maps the stored group number to a constant of enum class e by ordinal. For example, group 2
	 * returns the third constant. Group 0 maps to the first constant, so that constant stands for
	 * "no group". A stored value at or beyond the constant count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Enum group( Class e ) {		// shapes in the same non-zero group don't generate collisions
		Enum[] values = (Enum[])e.getEnumConstants();
		return values[this.nativeGroup()];
	}
	/**
	 * Stores only the ordinal, so group() returns the same constant only when it is given the same
	 * enum class.
	 */
	public void setGroup( Enum e ) {
		this.nativeSetGroup(e.ordinal());
	}
	private native int nativeCollisionType(); 			// opaque type used to differentiate shape types

	private native void nativeSetCollisionType(int v); 			// opaque type used to differentiate shape types
	/**
	 * Same ordinal mapping as group(). The class passed here must match the enum whose ordinals
	 * were stored.
	 */
	public Enum collision_type(Class e)
	{
		Enum[] values = (Enum[])e.getEnumConstants();
		return values[this.nativeCollisionType()];
	}
	
	/**
	 * Stores the ordinal. cpSpaceAddCollisionHandler also passes ordinals, so both sides must use
	 * one enum.
	 */
	public void setCollision_type(Enum v)
	{
		this.nativeSetCollisionType(v.ordinal());
	}
	
	public native cpBody				 	body();
	public native CGPoint 		surfaceV();				// surface velocity used when solving for friction
	public native cpBB						bb();
	
	public static native void 				cpResetShapeIdCounter();
	public static native cpShape		 	cpSegmentShapeNew( cpBody body, CGPoint a, CGPoint b, float r );
	public static native cpShape		 	cpCircleShapeNew( cpBody body, float r, CGPoint offset );
	public static native void				cpShapeDestroy( cpShape shape );
	public static native void				cpShapeFree( cpShape shape );
	public native cpBB						cpShapeCacheBB( cpShape shape );
	public static native int				cpShapePointQuery( cpShape a, CGPoint p );
	public static native int 				cpShapeSegmentQuery( cpShape thiz, CGPoint a, CGPoint b, cpShape.cpSegmentQueryInfo info );
	public static native float				cpSegmentQueryHitDist(CGPoint a, CGPoint b, cpShape.cpSegmentQueryInfo info);
	public static native CGPoint	cpSegmentQueryHitPoint(CGPoint a, CGPoint b, cpShape.cpSegmentQueryInfo info);
	public native void						cpSegmentQueryInfoPrint(cpShape.cpSegmentQueryInfo info);		

	/**
	 * Circle shape view. It has no Java state of its own, and every value is read through native
	 * accessors.
	 */
	public static class cpCircleShape extends cpShape
	{
		public native CGPoint		c();
		public native float					r();
		public native CGPoint		tc();
	}

	/**
	 * Segment shape view. It adds native accessors only and keeps no Java fields.
	 */
	public static class cpSegmentShape extends cpShape
	{
		public native CGPoint		ta();
		public native CGPoint		tb();
		public native CGPoint		tn();
		public native CGPoint		a(); 
		public native CGPoint		b(); 
		public native CGPoint		n();
		public native float				 	r();
	}

	/**
	 * Output holder filled by segment queries and then read by the hit distance and hit point helpers.
	 */
	public static class cpSegmentQueryInfo
	{
		public cpShape				shape;	///< Shape that was hit, or NULL if no collision
		public float				t;		///< Distance along query segment
		public CGPoint	n;		///< Normal of hit surface.
	}
}
