/*
 * Declares a native factory that joins two bodies using groove points grv1, grv2 and anchr2.
 */
package com.hg.android.chipmunk.constraints;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;

public class cpGrooveJoint extends cpConstraint
{
	public static native cpGrooveJoint cpGrooveJointNew(cpBody a, cpBody b, CGPoint grv1, CGPoint grv2, CGPoint anchr2);
}
