package com.hg.android.chipmunk;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * Output holder filled by segment queries and then read by the hit distance and hit point helpers.
 */
public class cpShape$cpSegmentQueryInfo
{
	public cpShape				shape;	///< Shape that was hit, or NULL if no collision
	public float				t;		///< Distance along query segment
	public CGGeometry$CGPoint	n;		///< Normal of hit surface.
}
