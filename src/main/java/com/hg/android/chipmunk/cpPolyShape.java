package com.hg.android.chipmunk;

import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

public class cpPolyShape extends cpShape{
	
	/**
	构造方法
	 */
	public cpPolyShape(long ptr)
	{
		Log.e("cc", "Pointer: "+ptr);
		this.ptr = ptr;
	}

	public static native int cpPolyShapeGetNumVerts(final cpShape poly);
	public static native void cpPolyShapeGetVert(cpShape poly, int index,CGPoint vert);
	
	/**
	 * Both creators return cpShape rather than cpPolyShape, while ValueOnAxis and ContainsVert
	 * require a cpPolyShape.
	 */
	public static native cpShape cpPolyShapeNew(cpBody body, int numVerts, CGPoint[] verts, CGPoint offset);
	public static native cpShape cpBoxShapeNew(cpBody body, float width, float height);
	/**
	 *  Checks that a set of vertexes are valid.
	 * @param verts : the vertex array
	 * @param numVerts : the length of the vertex array.
	 * @return the validation result
	 */
	public static native int cpPolyValidate(CGPoint[] verts, int numVerts);
	
	public static native float cpPolyShapeValueOnAxis(final cpPolyShape poly, final CGPoint n, final float d) ;
	
	public static native int cpPolyShapeContainsVert(final cpPolyShape poly, final CGPoint v) ;

	public static native int cpPolyShapeContainsVertPartial(final cpPolyShape poly, final CGPoint v, final cpVect n) ;

	public static class cpPolyShapeAxis {
	    public native float d();

	    public native CGPoint n();
    
	    private long ptr;
    
	    /**
	     * The constructor is private, so only native code creates these and sets ptr.
	     */
	    private cpPolyShapeAxis(long ptr)
	    {
	    	this.ptr = ptr;
	    }
    
	}
}
