package com.hg.android.chipmunk;

/**
 * Native accessors only. It holds no Java state.
 */
public class cpSpaceHash$cpHandle
{
	public native Object 	obj();
	public native int 		retain();
	public native int 		stamp();
}
