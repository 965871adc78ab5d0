package com.hg.android.cocos2d.support;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

/**
 * Point arithmetic. Every method returns a new point and leaves its arguments alone.
 */
public class CGPointExtension {

	public static CGPoint ccp(float x, float y) {
		CGPoint p = new CGPoint();
		p.set(x, y);
		return p;
	}

	public static CGPoint ccpAdd(CGPoint a, CGPoint b) {
		return ccp(a.x + b.x, a.y + b.y);
	}

	public static CGPoint ccpSub(CGPoint a, CGPoint b) {
		return ccp(a.x - b.x, a.y - b.y);
	}

	public static CGPoint ccpMult(CGPoint a, float s) {
		return ccp(a.x * s, a.y * s);
	}

	public static float ccpDistance(CGPoint a, CGPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	/** whether b lies within variance of a on both axes */
	public static boolean ccpFuzzyEqual(CGPoint a, CGPoint b, float variance) {
		return Math.abs(a.x - b.x) <= variance && Math.abs(a.y - b.y) <= variance;
	}

	/** the angle from a to b in radians, between -pi and pi, counter-clockwise positive */
	public static float ccpAngleSigned(CGPoint a, CGPoint b) {
		return (float) Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y);
	}
}
