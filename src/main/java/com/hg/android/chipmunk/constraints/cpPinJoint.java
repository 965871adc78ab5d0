/*
 * Declares a native factory that builds a pin joint between two bodies at two anchor points.
 */
package com.hg.android.chipmunk.constraints;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;

public class cpPinJoint extends cpConstraint
{
	public static native cpPinJoint cpPinJointNew(cpBody a, cpBody b, CGPoint anchr1, CGPoint anchr2);
}
