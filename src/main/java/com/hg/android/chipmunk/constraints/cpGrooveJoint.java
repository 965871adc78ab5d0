package com.hg.android.chipmunk.constraints;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.chipmunk.cpBody;

/**
 * Native factory: b's anchor is held along the groove from grv1 to grv2 on a.
 */
public class cpGrooveJoint extends cpConstraint
{
	public static native cpGrooveJoint cpGrooveJointNew(cpBody a, cpBody b, CGGeometry$CGPoint grv1, CGGeometry$CGPoint grv2, CGGeometry$CGPoint anchr2);
}
