/*
 * Declares two native pivot joint factories, one taking one pivot point and one taking two
 * anchors, both typed cpConstraint.
 */
package com.hg.android.chipmunk.constraints;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;

public class cpPivotJoint extends cpConstraint
{
	public static native cpConstraint cpPivotJointNew(cpBody a, cpBody b, CGPoint pivot);
	public static native cpConstraint cpPivotJointNew2(cpBody a, cpBody b, CGPoint anchr1, CGPoint anchr2);
}
