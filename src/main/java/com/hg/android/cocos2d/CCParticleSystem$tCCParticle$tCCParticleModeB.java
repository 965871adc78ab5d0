package com.hg.android.cocos2d;

/**
 * Polar state around the emitter; radius and deltaRadius are in pixels.
 */
public class CCParticleSystem$tCCParticle$tCCParticleModeB implements CCParticleSystem$tCCParticle$tCCParticleMode {
    /** The angle in radians. */
    public float angle;
    /** The rotation per second in radians. */
    public float degreesPerSecond;
    /** The particle's current radius. */
    public float radius;
    /** The particle's delta radius. */
    public float deltaRadius;
}
