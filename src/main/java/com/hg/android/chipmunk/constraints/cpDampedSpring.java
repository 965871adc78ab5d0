/*
 * Declares a native factory that builds a damped spring between two bodies from anchors, rest
 * length, stiffness and damping.
 */
package com.hg.android.chipmunk.constraints;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;

public class cpDampedSpring extends cpConstraint
{
	public static native cpDampedSpring cpDampedSpringNew(cpBody a, cpBody b, CGPoint anchr1, CGPoint anchr2, float restLength, float stiffness, float damping);
}
