package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;

/**
 * An Android implementation of CCDrawingPrimitive C functions, drawn in native code.
 */
public class CCDrawingPrimitives {
	
	/**
	 * Draws a circle.
	 * 
	 * @param center of circle
	 * @param radius of circle 
	 * @param angle of circle
	 * @param segments of circle
	 * @param drawLineToCenter 
	 */
	public static void ccDrawCircle(float centerX, float centerY, float radius, float angle, int segments, boolean drawLineToCenter) {
		// Every public drawing call passes the current content scale factor to native code. The
		// factor is read at each call, so a scale change applies to the next primitive.
		ccDrawCircle(centerX, centerY, radius, angle, segments, drawLineToCenter, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	/**
	 * Coordinates are given in points, with the scale passed alongside.
	 */
	private static native void ccDrawCircle(float centerX, float centerY, float radius, float angle, int segments, boolean drawLineToCenter, float scale);
	
	/**
	 * Draws a circle.
	 * 
	 * @param center of circle
	 * @param radius of circle 
	 * @param angle of circle
	 * @param segments of circle
	 * @param drawLineToCenter 
	 */
	public static void ccDrawCircle(CGGeometry.CGPoint center, float radius, float angle, int segments, boolean drawLineToCenter) {
		// This and the float overload reach the same native method with the same scale.
		ccDrawCircle(center.x, center.y, radius, angle, segments, drawLineToCenter, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}

	/**
	 * Draws a cubic Bezier curve from origin to destination with control points 
	 * 
	 * @param x0 of origin
	 * @param y0 of origan
	 * @param startControlPointX of curve
	 * @param startControlPointY of curve 
	 * @param endControlPointX of curve
	 * @param endControlPointY of curve 
	 * @param x1 of destination
	 * @param y1 of destination
	 * @param segments of segments to use
	 */
	public static void ccDrawCubicBezier(float x0, float y0, float startControlPointX, float startControlPointY, float endControlPointX, float endControlPointY, float x1, float y1, int segments) {
		// segments is passed through unchanged; no range check is made here.
		ccDrawCubicBezier(x0, y0, startControlPointX, startControlPointY, endControlPointX, endControlPointY, x1, y1, segments, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}

	private static native void ccDrawCubicBezier(float x0, float y0, float startControlPointX, float startControlPointY, float endControlPointX, float endControlPointY, float x1, float y1, int segments, float scale);

	/**
	 * Draws a cubic Bezier curve from origin to destination with control points 
	 * 
	 * @param origin
	 * @param control1
	 * @param control2
	 * @param destination
	 * @param segments
	 */
	public static void ccDrawCubicBezier(CGGeometry.CGPoint origin, CGGeometry.CGPoint control1, CGGeometry.CGPoint control2, CGGeometry.CGPoint destination, int segments) {
		ccDrawCubicBezier(origin.x, origin.y, control1.x, control1.y, control2.x, control2.y, destination.x, destination.y, segments, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}

	/**
	 * Draws a Line from origin to destination.
	 * 
	 * @param origin of Line
	 * @param destination of Line 
	 */
	public static void ccDrawLine(float originX, float originY, float destinationX, float destinationY) {
		ccDrawLine(originX, originY, destinationX, destinationY, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	
	private static native void ccDrawLine(float originX, float originY, float destinationX, float destinationY, float scale);
	
	/**
	 * Draws a Line from origin to destination.
	 * 
	 * @param origin of Line
	 * @param destination of Line 
	 */
	public static void ccDrawLine(CGGeometry.CGPoint origin, CGGeometry.CGPoint destination) {
		// Goes through the float overload, which adds the scale factor.
		ccDrawLine(origin.x, origin.y, destination.x, destination.y);
	}
	
	/**
	 * Draws a point.
	 * 
	 * @param point point to draw
	 */
	public static void ccDrawPoint(float x, float y) {
		ccDrawPoint(x, y, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	private static native void ccDrawPoint(float x, float y, float scale);
	private native void nativeCCDrawPoint(float x, float y);

	/**
	 * Draws a point.
	 * 
	 * @param point point to draw
	 */
	public static void ccDrawPoint(CGGeometry.CGPoint point) {
		ccDrawPoint(point.x, point.y, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	
	/**
	 * Draws points.
	 * 
	 * @param point array of points to draw
	 * @param number of points in array
	 */
	public static void ccDrawPoints(CGGeometry.CGPoint[] points, int numberOfPoints) {
		// numberOfPoints is passed as given. It is not checked against points.length here.
		ccDrawPoints(points, numberOfPoints, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	private static native void ccDrawPoints(CGGeometry.CGPoint[] points, int numberOfPoints, float scale);

	/**
	 * Draws poly.
	 * 
	 * @param vertices poly vertices
	 * @param count of vertices
	 * @param closePolygon flag
	 */
	public static void ccDrawPoly(CGGeometry.CGPoint[] vertices, int count, boolean closePolygon) {
		// closePolygon decides whether the last vertex joins back to the first.
		ccDrawPoly(vertices, count, closePolygon, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	private static native void ccDrawPoly(CGGeometry.CGPoint[] vertices, int count, boolean closePolygon, float scale);

	/**
	 * Draws a quad bezier path.
	 * 
	 * @param origin of curve
	 * @param control1 of curve
	 * @param destination of curve
	 * @param segments of curve
	 */
	public static void ccDrawQuadBezier(float originX, float originY, float control1x, float control1y, float destinationX, float destinationY, int segments) {
		ccDrawQuadBezier(originX, originY, control1x, control1y, destinationX, destinationY, segments, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	private static native void ccDrawQuadBezier(float originX, float originY, float control1x, float control1y, float destinationX, float destinationY, int segments, float scale);
	
	/**
	 * Draws a quad bezier path.
	 * 
	 * @param origin of curve
	 * @param control1 of curve
	 * @param destination of curve
	 * @param segments of curve
	 */
	public static void ccDrawQuadBezier(CGGeometry.CGPoint origin, CGGeometry.CGPoint control1, CGGeometry.CGPoint destination, int segments) {
		ccDrawQuadBezier(origin.x, origin.y, control1.x, control1.y, destination.x, destination.y, segments, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	
	/**
	 * Draws a filled circle.
	 * 
	 * @param center of circle
	 * @param radius of circle 
	 * @param angle of circle
	 * @param segments of circle
	 */
	public static void ccFillCircleDroid(float centerX, float centerY, float radius, float angle, int segments) {
		// The filled variant takes no drawLineToCenter flag.
		ccFillCircleDroid(centerX, centerY, radius, angle, segments, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	private static native void ccFillCircleDroid(float centerX, float centerY, float radius, float angle, int segments, float scale);
	
	/**
	 * Draws a filled circle.
	 * 
	 * @param center of circle
	 * @param radius of circle 
	 * @param angle of circle
	 * @param segments of circle
	 */
	public static void ccFillCircleDroid(CGGeometry.CGPoint center, float radius, float angle, int segments) {
		ccFillCircleDroid(center.x, center.y, radius, angle, segments, CCMacros.CC_CONTENT_SCALE_FACTOR());
	}
	
};
