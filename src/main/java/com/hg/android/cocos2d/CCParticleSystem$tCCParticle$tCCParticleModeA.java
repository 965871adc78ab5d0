package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * dir is the velocity in pixels per second, changed each frame by acceleration.
 */
public class CCParticleSystem$tCCParticle$tCCParticleModeA implements CCParticleSystem$tCCParticle$tCCParticleMode {

    public CCParticleSystem$tCCParticle$tCCParticleModeA() {
        dir = new CGGeometry$CGPoint();
    }

    /** Direction of the particle. */
    public CGGeometry$CGPoint dir;
    /** Radial acceleration. */
    public float radialAccel;
    /** Tangential acceleration. */
    public float tangentialAccel;
}
