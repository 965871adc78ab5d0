package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * A particle is an object that is emitted by a particle emitter, which
 * in turn can be represented by a particle system.
 */
public class CCParticleSystem$tCCParticle {
    /** Position of the particle. */
    public CGGeometry$CGPoint pos;
    /** Start position of the particle */
    public CGGeometry$CGPoint startPos;
    /** Color of the particle. */
    public CCTypes$ccColor4F color;
    /** Color delta value. */
    public CCTypes$ccColor4F deltaColor;
    /** Size of the particle in pixels. */
    public float size;
    /** Size change of the particle per second. */
    public float deltaSize;
    /** Rotation of the particle in degrees. */
    public float rotation;
    /** Rotation change of the particle per second. */
    public float deltaRotation;
    /** Time of the particle to live. */
    public float timeToLive;

    /**
     * Holds tCCParticleModeA or tCCParticleModeB to match the emitter mode; set by initParticle.
     */
    public CCParticleSystem$tCCParticle$tCCParticleMode mode;

    /**
     * The points and colors are allocated up front so that initParticle and update can write into
     * them in place.
     */
    public CCParticleSystem$tCCParticle() {
        pos = new CGGeometry$CGPoint();
        startPos = new CGGeometry$CGPoint();
        color = new CCTypes$ccColor4F();
        deltaColor = new CCTypes$ccColor4F();
    }
}
