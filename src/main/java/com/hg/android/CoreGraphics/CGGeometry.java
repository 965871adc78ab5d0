/*
 * Mutable point, size and rectangle classes, with helpers that build and compare them. The set
 * methods copy field values. A CGRect owns its own origin and size objects, and set fills them
 * instead of sharing the source's. Comparisons use exact float equality with no tolerance.
 */
package com.hg.android.CoreGraphics;

/**
 * Points, sizes and rectangles as mutable values, with the CoreGraphics helpers that make and
 * compare them. Native code reads CGPoint's float fields x and y by name.
 */
public class CGGeometry
{
	/**
	 * These start with every field 0.
	 */
	public static final CGPoint CGPointZero = new CGPoint();
	public static final CGSize CGSizeZero = new CGSize();
	public static final CGRect CGRectZero = new CGRect();

	public static class CGPoint
	{
		public float x;
		public float y;

		public CGPoint() {
		}

		/**
		 * The new point copies p's values and does not keep a reference to p.
		 */
		public CGPoint(CGPoint p) {
			set(p);
		}

		public void set(CGPoint p) {
			x = p.x;
			y = p.y;
		}

		public void set(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public void clear() {
			x = 0;
			y = 0;
		}

		public void add(CGPoint p) {
			x += p.x;
			y += p.y;
		}

		public void sub(CGPoint p) {
			x -= p.x;
			y -= p.y;
		}

		public void mult(float f) {
			x *= f;
			y *= f;
		}

		/**
		 * Divides by the length, so (3, 4) becomes (0.6, 0.8). A zero vector is left as (0, 0)
		 * instead of dividing by zero.
		 */
		public void normalize() {
			float length = (float) Math.sqrt(x * x + y * y);
			if (length != 0) {
				mult(1 / length);
			}
		}

		@Override
		public String toString() {
			return "(" + x + ", " + y + ")";
		}
	}

	public static class CGSize
	{
		public float width;
		public float height;

		public void set(CGSize s) {
			width = s.width;
			height = s.height;
		}

		public void set(float width, float height) {
			this.width = width;
			this.height = height;
		}
	}

	public static class CGRect
	{
		/**
		 * Both are created with the rectangle, so set copies into them and keeps the rectangle's
		 * own objects.
		 */
		public CGPoint origin = new CGPoint();
		public CGSize size = new CGSize();

		public void set(CGRect r) {
			origin.set(r.origin);
			size.set(r.size);
		}
	}

	public static CGPoint CGPointMake(float x, float y) {
		CGPoint p = new CGPoint();
		p.set(x, y);
		return p;
	}

	public static CGSize CGSizeMake(float width, float height) {
		CGSize s = new CGSize();
		s.set(width, height);
		return s;
	}

	public static CGRect CGRectMake(float x, float y, float width, float height) {
		CGRect r = new CGRect();
		r.origin.set(x, y);
		r.size.set(width, height);
		return r;
	}

	public static CGRect CGRectMake(CGPoint origin, CGSize size) {
		return CGRectMake(origin.x, origin.y, size.width, size.height);
	}

	public static boolean CGPointEqualToPoint(CGPoint a, CGPoint b) {
		// Exact float comparison: values that differ by rounding compare unequal.
		return a.x == b.x && a.y == b.y;
	}

	public static boolean CGSizeEqualToSize(CGSize s, float width, float height) {
		return s.width == width && s.height == height;
	}

	public static boolean CGRectEqualToRect(CGRect a, CGRect b) {
		// Sizes are compared by passing b's width and height to CGSizeEqualToSize.
		return CGPointEqualToPoint(a.origin, b.origin) && CGSizeEqualToSize(a.size, b.size.width, b.size.height);
	}

	public static boolean CGRectContainsPoint(CGRect r, CGPoint p) {
		// The test is half-open: the left and bottom edges count as inside, the right and top do
		// not. A 10x10 rectangle at (0, 0) holds (0, 0) but not (10, 5). A negative width or
		// height holds no point.
		return p.x >= r.origin.x && p.y >= r.origin.y && p.x < r.origin.x + r.size.width
				&& p.y < r.origin.y + r.size.height;
	}
}
