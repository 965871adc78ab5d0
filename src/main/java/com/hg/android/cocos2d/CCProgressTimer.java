/*
 * Draws a radial progress indicator: draw() builds, in a unit square, a fan that starts at the
 * centre, goes to twelve o'clock, passes each corner the sweep has crossed and ends where the
 * sweep ray meets the square's edge. The points are scaled to the content size for vertices and to
 * the used part of the texture for texture coordinates. The sprite supplies the texture and the
 * flipY setting; setPercentage clamps the value and the type picks the sweep direction.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Shows a sector of its sprite's texture: percentage of the full turn, from twelve o'clock,
 * clockwise or counter-clockwise.
 */
public class CCProgressTimer extends CCNode {

	public enum CCProgressTimerType {
		kCCProgressTimerTypeRadialCCW,
		kCCProgressTimerTypeRadialCW
	}

	protected CCSprite sprite_;
	protected CCProgressTimerType type_ = CCProgressTimerType.kCCProgressTimerTypeRadialCCW;
	protected float percentage_;

	public static CCProgressTimer progressWithTexture(Class cls, CCTexture2D texture) {
		// cls must be CCProgressTimer or a subclass, or the cast fails.
		CCProgressTimer ret = (CCProgressTimer) NSObject.alloc(cls);
		ret.initWithTexture(texture);
		return ret;
	}

	public void initWithTexture(CCTexture2D texture) {
		init();
		sprite_ = CCSprite.spriteWithTexture(texture);
		anchorPoint_ = CGGeometry.CGPointMake(0.5f, 0.5f);
		// The node takes the sprite's content size once, at init.
		setContentSize(sprite_.contentSize());
	}

	public CCSprite sprite() {
		return sprite_;
	}

	public void setType(CCProgressTimerType type) {
		type_ = type;
	}

	/** 0 to 100 */
	public void setPercentage(float percentage) {
		// Clamps the value, so 150 becomes 100 and -5 becomes 0.
		percentage_ = Math.max(0, Math.min(100, percentage));
	}

	/** draws the sector as a fan from the centre over the corners it passes */
	@Override
	public void draw() {
		// At 0 there is no sector, so nothing is drawn.
		if (percentage_ <= 0)
			return;
		// Percentage to radians, e.g. 25 becomes π/2.
		float angle = (float) (2 * Math.PI * percentage_ / 100);
		// dir mirrors x, so 1 sweeps clockwise and -1 counter-clockwise.
		float dir = type_ == CCProgressTimerType.kCCProgressTimerTypeRadialCW ? 1 : -1;
		// unit square points: the centre, twelve o'clock, the corners passed, the end point
		float[] points = new float[14];
		int n = 0;
		points[n++] = 0.5f;
		points[n++] = 0.5f;
		points[n++] = 0.5f;
		points[n++] = 1;
		// Corner k is passed once the angle exceeds 45, 135, 225 or 315 degrees; clockwise these
		// are the top right, bottom right, bottom left and top left corners. At 50% (π) only k = 0
		// and k = 1 qualify.
		for (int k = 0; k < 4 && (2 * k + 1) * Math.PI / 4 < angle; k++) {
			points[n++] = 0.5f + dir * (k < 2 ? 0.5f : -0.5f);
			points[n++] = k == 0 || k == 3 ? 1 : 0;
		}
		// The ray is measured from straight up; scale stretches it to the square's edge. At 50%
		// (0, -1) is scaled by 0.5 to the point (0.5, 0), and at 12.5% it reaches the corner (1,
		// 1).
		float vx = dir * (float) Math.sin(angle), vy = (float) Math.cos(angle);
		float scale = 0.5f / Math.max(Math.abs(vx), Math.abs(vy));
		points[n++] = 0.5f + vx * scale;
		points[n++] = 0.5f + vy * scale;

		CCTexture2D tex = sprite_.texture();
		CGSize s = contentSizeInPixels_;
		// The fraction of the power-of-two texture the content fills, e.g. 100 pixels of content
		// in 128 gives 0.78125.
		float maxS = tex.contentSizeInPixels().width / tex.pixelsWide();
		float maxT = tex.contentSizeInPixels().height / tex.pixelsHigh();
		FloatBuffer vertices = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		FloatBuffer texCoords = ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		for (int i = 0; i < n; i += 2) {
			vertices.put(points[i] * s.width).put(points[i + 1] * s.height);
			// t is flipped unless the sprite is flipped in y, because the unit square's y grows
			// upward while the uploaded bitmap's top row sits at t = 0.
			texCoords.put(points[i] * maxS).put((sprite_.flipY() ? points[i + 1] : 1 - points[i + 1]) * maxT);
		}
		vertices.position(0);
		texCoords.position(0);

		// With the colour array off, the current GL colour applies to every vertex; the array is
		// enabled again after drawing.
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, tex.name());
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertices);
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, texCoords);
		// n counts floats, so the fan has n / 2 vertices, at most 7.
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_FAN, 0, n / 2);
		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
	}
}
