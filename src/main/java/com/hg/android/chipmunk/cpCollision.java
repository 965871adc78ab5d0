/*
 * Declares one native shape-collision entry point that fills contact data and returns an int
 * result.
 */
package com.hg.android.chipmunk;

public class cpCollision {

	public static native int cpCollideShapes(cpShape a, cpShape b, cpArbiter.cpContact arr);

}
