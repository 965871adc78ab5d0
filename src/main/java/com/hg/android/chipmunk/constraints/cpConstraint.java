/*
 * Wraps a native constraint handle in ptr and keeps Java cpBody wrappers for its two bodies. Limit
 * and bias values are read and written through native calls, while body links go through setA/setB
 * so Java and native state stay paired.
 */
package com.hg.android.chipmunk.constraints;

import com.hg.android.chipmunk.cpBody;

public class cpConstraint
{
	private long ptr;
	/**
	 * Cached wrappers; they stay null until setA or setB supplies a body.
	 */
	private cpBody a;
	private cpBody b;
	
	protected cpConstraint() {}
	
	public static native void cpConstraintFree(cpConstraint constraint);
	
	public native float maxForce();
	public native float biasCoef();
	public native float maxBias();
	
	public native void setMaxForce(float maxForce);
	public native void setBiasCoef(float biasCoef);
	public native void setMaxBias(float maxBias);
	
	public cpBody a()
	{
		// Only a body previously given to setA comes back; its ptr is refreshed from the native
		// side before returning.
		if (a == null) return null;
		a.ptr = getA();
		return a;
	}
	
	public cpBody b()
	{
		if (b == null) return null;
		b.ptr = getB();
		return b;
	}
	
	private native long getA();
	private native long getB();
	private native void setA(long nativePtr);
	private native void setB(long nativePtr);
	/**
	 * Store the wrapper before passing its handle, so a() can later return the same object.
	 */
	public void setA(cpBody body)
	{
		a = body;
		setA(body.ptr);
	}
	public void setB(cpBody body)
	{
		b = body;
		setB(body.ptr);
	}
}
