/*
 * Stores a 2-D affine transform as six floats, edits it in place, inverts it and applies it to
 * points and rectangles. Translate, rotate and scale fold a new step into the linear part or the
 * translation. The static helpers read the fields of the transform they are given and never change
 * it. CGRectApplyAffineTransform maps a rectangle's four corners and returns their bounding box.
 */
package com.hg.android.CoreGraphics;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;

/**
 * A 2-D affine transform [a b 0; c d 0; tx ty 1] applied to row vectors: x' = a*x + c*y + tx,
 * y' = b*x + d*y + ty. translate, rotate and scale act before the present transform, concat
 * appends another after it.
 */
public class CGAffineTransform
{
	/**
	 * The defaults make a new instance the identity: a and d are 1, the rest are 0.
	 */
	private float a = 1, b, c, d = 1, tx, ty;

	public float a() { return a; }
	public float b() { return b; }
	public float c() { return c; }
	public float d() { return d; }
	public float tx() { return tx; }
	public float ty() { return ty; }

	public static CGAffineTransform CGAffineTransformMake(float a, float b, float c, float d, float tx, float ty) {
		CGAffineTransform t = new CGAffineTransform();
		t.setValues(a, b, c, d, tx, ty);
		return t;
	}

	public void setValues(float a, float b, float c, float d, float tx, float ty) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.tx = tx;
		this.ty = ty;
	}

	public void set(CGAffineTransform t) {
		setValues(t.a, t.b, t.c, t.d, t.tx, t.ty);
	}

	public void setIdentity() {
		setValues(1, 0, 0, 1, 0, 0);
	}

	public void translate(float x, float y) {
		// The offset goes through the linear part before it is added, so with a = d = 2,
		// translate(3, 0) raises tx by 6.
		tx += a * x + c * y;
		ty += b * x + d * y;
	}

	public void rotate(float angle) {
		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);
		// Rows (a, b) and (c, d) are mixed by the angle in radians while tx and ty stay. From the
		// identity, pi/2 gives a = 0, b = 1, c = -1, d = 0, so point (1, 0) maps to (0, 1).
		setValues(a * cos + c * sin, b * cos + d * sin, c * cos - a * sin, d * cos - b * sin, tx, ty);
	}

	public void scale(float sx, float sy) {
		// The first row is scaled by sx and the second by sy. The translation is left as it is.
		setValues(a * sx, b * sx, c * sy, d * sy, tx, ty);
	}

	/** this = this * t: this transform first, then t. */
	public void concat(CGAffineTransform t) {
		setValues(a * t.a + b * t.c, a * t.b + b * t.d, c * t.a + d * t.c, c * t.b + d * t.d,
				tx * t.a + ty * t.c + t.tx, tx * t.b + ty * t.d + t.ty);
	}

	public static CGAffineTransform CGAffineTransformInvert(CGAffineTransform t) {
		// det holds the reciprocal of the determinant. Where a*d equals b*c, the float division
		// gives an infinite value, and the result holds infinities or NaN.
		float det = 1 / (t.a * t.d - t.b * t.c);
		// With a = d = 2 and tx = 4: det = 0.25, so the inverse has a = d = 0.5 and tx = 0.25 * (0
		// - 2*4) = -2, which maps x' back to 0.5*x' - 2.
		return CGAffineTransformMake(det * t.d, -det * t.b, -det * t.c, det * t.a,
				det * (t.c * t.ty - t.d * t.tx), det * (t.b * t.tx - t.a * t.ty));
	}

	/**
	 * x and y go to locals before out is written, so out may be p itself, as
	 * CGRectApplyAffineTransform passes it.
	 */
	public static void CGPointApplyAffineTransform(CGPoint p, CGAffineTransform t, CGPoint out) {
		float x = t.a * p.x + t.c * p.y + t.tx;
		float y = t.b * p.x + t.d * p.y + t.ty;
		out.set(x, y);
	}

	public static CGPoint CGPointApplyAffineTransform(CGPoint p, CGAffineTransform t) {
		CGPoint out = new CGPoint();
		CGPointApplyAffineTransform(p, t, out);
		return out;
	}

	public static CGRect CGRectApplyAffineTransform(CGRect r, CGAffineTransform t) {
		float left = r.origin.x, bottom = r.origin.y;
		float right = left + r.size.width, top = bottom + r.size.height;
		// All four corners are mapped because after a rotation any of them can be the extreme one.
		float[][] corners = { { left, bottom }, { right, bottom }, { left, top }, { right, top } };
		// Starting from the float extremes lets the first corner set all four bounds.
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		CGPoint p = new CGPoint();
		for (float[] corner : corners) {
			p.set(corner[0], corner[1]);
			CGPointApplyAffineTransform(p, t, p);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		return CGGeometry.CGRectMake(minX, minY, maxX - minX, maxY - minY);
	}
}
