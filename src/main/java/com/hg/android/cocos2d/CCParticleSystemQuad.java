/*
 * Emitter that stores one textured quad per particle, plus an index array, in native memory held
 * by long handles, along with a GL buffer built from the quads. initWithTotalParticles allocates
 * them, sets texture coordinates to the whole texture and fills the indices before the buffer is
 * made. updateQuadWithParticle writes the color and four corners of slot particleIdx, rotated when
 * the particle has a rotation. draw binds the buffer and texture and draws particleIdx quads
 * through the indices; reloadTextures rebuilds the buffer, and dealloc frees the quads, the
 * indices and the buffer.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.opengl.GLES11;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;

/**
 * ! @brief CCParticleSystemQuad is a subclass of CCParticleSystem
 * 
 * It manages Quads (4-sided figures) and supports individual rotation
 * of each particle.
 */
public class CCParticleSystemQuad extends CCParticleSystem {

	long indices;
	long quads;

	long quadsID;

	@Override
	public void dealloc() {
		freeQuad(quads);
		freeIndices(indices);

		deleteBuffers(quadsID);

		super.dealloc();
	}

	@Override
	public void draw() {
		CCTexture2D texture;
		// Stays 0 when no texture is set, and that name is passed to prepareDraw.
		int name = 0;
		
		if (texture_ != null) {
			texture = texture_;
			name = texture.name();
		}
		
		prepareDraw(quads, quadsID, name);
		
		boolean useBlendAlpha = (blendFunc_[0] != GLES10.GL_ONE || blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		// premultiplied alpha
		if (useBlendAlpha) {
			GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);
		}
		
		// Only logs the mismatch; drawing still uses particleIdx.
		if (particleIdx != particleCount) {
			CCMacros.CCLOG("pd:" + particleIdx + ", pc:" + particleCount);
		}

		draw(indices, particleIdx);
		
		// restore blend state
		if (useBlendAlpha) {
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		// Unbinds the array buffer so later GL calls do not read from the particle buffer.
		GLES11.glBindBuffer(GLES11.GL_ARRAY_BUFFER, 0);
	}

	public void initIndices() {
		initIndices(indices, totalParticles);
	}

	/**
	 * rect is in normalized texture coordinates, 0 to 1.
	 */
	public void initTexCoordsWithRect(CGGeometry.CGRect rect) {

		/** Note: image tex coords */
		float leftTop_x = rect.origin.x;
		float leftTop_y = rect.origin.y;
		float rightBottom_x = rect.origin.x + rect.size.width;
		float rightBottom_y = rect.origin.y + rect.size.height;

		// Corner order is left-top, right-top, left-bottom, right-bottom, the same order in which
		// updateQuadWithParticle passes vertices; totalParticles is passed as the count.
		setQuadUV(quads, totalParticles, leftTop_x, leftTop_y, rightBottom_x, leftTop_y, leftTop_x, rightBottom_y, rightBottom_x, rightBottom_y);
	}

	@Override
	public void initWithTotalParticles(int numberOfParticles) {
		super.initWithTotalParticles(numberOfParticles);

		// Quads and indices must exist before texture coordinates and indices are written into
		// them, and both are written before genBuffers reads the quads.
		quads = createQuad(totalParticles);
		indices = createIndices(totalParticles);
		
		// use the whole texture
		CGGeometry.CGRect temp = CGGeometry.CGRectMake(0, 0, 1, 1);
		initTexCoordsWithRect(temp);

		initIndices();
				
		quadsID = genBuffers(quads, totalParticles);
	}

	@Override
	public void postStep() {
		postStep(quads, quadsID, particleCount);
	}

	@Override
	public void reloadTextures() {
		super.reloadTextures();

		// The old buffer is deleted and a new one is made from the current quads.
		deleteBuffers(quadsID);
		
		quadsID = genBuffers(quads, totalParticles);
	}

	/** switches to the frame's texture if it differs from the current one */
	public void setDisplayFrame(CCSpriteFrame frame) {
		// Compares GL names and needs a texture already set; the new texture is then used whole.
		if (frame.texture().name() != texture_.name()) {
			setTexture(frame.texture());
		}
	}

	/** uses the whole texture */
	@Override
	public void setTexture(CCTexture2D texture) {
		setTexture(texture, CGGeometry.CGRectMake(0, 0, texture.pixelsWide(), texture.pixelsHigh()));
	}

	/** uses the given rect of the texture, in pixels */
	public void setTexture(CCTexture2D texture, CGGeometry.CGRect rect) {
		// The base texture is only replaced when the name differs, but texture coordinates are
		// always recomputed from rect.
		if (texture_ == null || texture.name() != texture_.name()) {
			super.setTexture(texture);
		}

		float width = (float) texture.pixelsWide();
		float height = (float) texture.pixelsHigh();

		// convert to normalized texture coordinates
		CGGeometry.CGRect temp = CGGeometry.CGRectMake(rect.origin.x/width, rect.origin.y/height, rect.size.width/width, rect.size.height/height);
		// E.g. rect (32,0,32,32) on a 128x64 texture gives (0.25,0,0.25,0.5).
		initTexCoordsWithRect(temp);
	}

	@Override
	public void updateQuadWithParticle(CCParticleSystem.tCCParticle particle, CGGeometry.CGPoint newPosition) {
		CGGeometry.CGPoint newPos = newPosition;

		// color
		setQuadColor(quads, particleIdx, particle.color.r, particle.color.g, particle.color.b, particle.color.a);

		float newSize = particle.size;
		
		float size_2 = newSize/2;
		// Rotates a square of side size about the particle position by minus the rotation in
		// degrees; e.g. size 10 at (0,0) with rotation 90 moves corner a from (-5,-5) to (-5,5).
		if (particle.rotation != 0) {
			float x1 = -size_2;
			float y1 = -size_2;

			float x2 = size_2;
			float y2 = size_2;
			float x = newPos.x;
			float y = newPos.y;

			double r = -CCMacros.CC_DEGREES_TO_RADIANS(particle.rotation);
			float cr = (float) Math.cos(r);
			float sr = (float) Math.sin(r);
			float ax = x1 * cr - y1 * sr + x;
			float ay = x1 * sr + y1 * cr + y;
			float bx = x2 * cr - y1 * sr + x;
			float by = x2 * sr + y1 * cr + y;
			float cx = x2 * cr - y2 * sr + x;
			float cy = x2 * sr + y2 * cr + y;
			float dx = x1 * cr - y2 * sr + x;
			float dy = x1 * sr + y2 * cr + y;

			// d, c, a and b are the rotated top-left, top-right, bottom-left and bottom-right
			// corners.
			setQuadVertices(quads, particleIdx, dx, dy, cx, cy, ax, ay, bx, by);
			
		} else {
			// bottom-left corner
			float a = newPos.x - size_2;
			// E.g. size 10 at (20,30) gives corners from (15,25) to (25,35).
			float b = newPos.y - size_2;
			// top-right corner
			float c = newPos.x + size_2;
			float d = newPos.y + size_2;

            // tl, tr, bl, br
			setQuadVertices(quads, particleIdx, a, d, c, d, a, b, c, b);
		}
	}
	
	private native long createQuad(int numOfPar);
	private native long createIndices(int numOfPar);
	private native long genBuffers(long quad, int numOfPar);
	private native void deleteBuffers(long quadsID);
	private native void prepareDraw(long quad, long quadsID, int texName);
	private native void postStep(long quad, long quadsID, int numOfPar);
	private native void draw(long indices, int numOfPar);
	private native void initIndices(long indices, int numOfPar);
	private native void setQuadUV(long quads, int idx, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);
	private native void setQuadColor(long quads, int idx, float r, float g, float b, float a);
	private native void setQuadVertices(long quads, int idx, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);
	private native void freeQuad(long quad);
	private native void freeIndices(long indices);
}
