package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

public class cpPolyShape$cpPolyShapeAxis {
    public native float d();

    public native CGGeometry$CGPoint n();
    
    private long ptr;
    
    /**
     * The constructor is private, so only native code creates these and sets ptr.
     */
    private cpPolyShape$cpPolyShapeAxis(long ptr)
    {
    	this.ptr = ptr;
    }
    
}
