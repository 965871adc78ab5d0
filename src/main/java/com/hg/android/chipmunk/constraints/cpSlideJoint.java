/*
 * Declares a native factory for a slide joint between two anchors, limited by min and max.
 */
package com.hg.android.chipmunk.constraints;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.chipmunk.cpBody;

public class cpSlideJoint extends cpConstraint
{
	public static native cpSlideJoint cpSlideJointNew(cpBody a, cpBody b, CGPoint anchr1, CGPoint anchr2, float min, float max);
}
