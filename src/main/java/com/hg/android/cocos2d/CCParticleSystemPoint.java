/*
 * Point-sprite emitter that keeps one vertex per particle in native memory, held by a long handle,
 * plus a GL buffer id. initWithTotalParticles creates both, and updateQuadWithParticle writes the
 * vertex at slot particleIdx. postStep passes the live particleCount to native code. draw renders
 * particleIdx points with the emitter's blend function, then restores the default one, and dealloc
 * frees the vertices and the buffer.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

/**
 * ! @brief A Particle emitter for a fast "point sprite" particle system.
 *
 *  It doesn't support particle rotation.
 */
public class CCParticleSystemPoint extends CCParticleSystem {
	/** maximum particle size */
	public final static int CC_MAX_PARTICLE_SIZE = 64;

	private long vertices;
	
	int verticesID;
	
	@Override
	public void initWithTotalParticles(int numberOfParticles) {
		super.initWithTotalParticles(numberOfParticles);
		
		vertices = createVertices(numberOfParticles);
		
		// The vertex handle created just above must exist before genBuffers, which takes it.
		verticesID = genBuffers(vertices, numberOfParticles);
	}
	
	@Override
	public void dealloc() {
		deleteVertices(vertices);
		deleteBuffers(verticesID);
		super.dealloc();
	}

	/** draws the Point Sprite particle system */
	@Override
	public void draw() {
		// Returns before prepareDraw, so no buffer is bound and no unbind is needed.
		if (this.particleIdx == 0) {
			return;
		}
		// Texture should be preloaded before #draw is called
		prepareDraw(vertices, texture_.name(), verticesID);
		
		// True for any pair other than GL_ONE, GL_ONE_MINUS_SRC_ALPHA; e.g. GL_SRC_ALPHA, GL_ONE
		// sets it for this draw only.
		boolean useBlendAlpha = (blendFunc_[0] != GLES10.GL_ONE || blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		// premultiplied alpha
		if (useBlendAlpha) {
			GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);
		}
		
		GLES10.glDrawArrays(GLES10.GL_POINTS, 0, this.particleIdx);

		// restore blend state
		if (useBlendAlpha) {
			// Puts the default pair back so later nodes draw with it.
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}

		unbindBuffers();
	}
	
	@Override
	public void postStep() {
		nativePostStep(vertices, verticesID, particleCount);
	}

	/**
	 * These setter overrides only forward to the base class.
	 */
	@Override
	public void setEndSize(float endSize) {
		super.setEndSize(endSize);
	}

	@Override
	public void setEndSpin(float endSpin) {
		super.setEndSpin(endSpin);
	}

	@Override
	public void setEndSpinVar(float endSpinVar) {
		super.setEndSpinVar(endSpinVar);
	}

	@Override
	public void setStartSize(float startSize) {
		super.setStartSize(startSize);
	}

	@Override
	public void setStartSpin(float startSpin) {
		super.setStartSpin(startSpin);
	}

	@Override
	public void setStartSpinVar(float startSpinVar) {
		super.setStartSpinVar(startSpinVar);
	}

	@Override
	public void updateQuadWithParticle(CCParticleSystem.tCCParticle particle, CGPoint newPosition) {
		// Passes only position, size and color, so this emitter has no rotation.
		updateVertex(vertices, this.particleIdx, newPosition.x, newPosition.y, particle.size, particle.color.r, particle.color.g, particle.color.b, particle.color.a);
	}
	
	private native long createVertices(int numOfPar);
	private native int genBuffers(long verts, int numOfPar);
	private native void unbindBuffers();
	private native void deleteBuffers(int verticesID);
	private native void prepareDraw(long verts, int texName, int verticesID);
	private native void nativePostStep(long verts, int verticesID, int numOfPar);
	private native void updateVertex(long verts, int idx, float x, float y, float s, float r, float g, float b, float a);
	private native void deleteVertices(long verts);
}
