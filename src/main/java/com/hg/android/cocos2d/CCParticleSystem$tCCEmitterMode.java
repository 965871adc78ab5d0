package com.hg.android.cocos2d;

/** Possible modes of operation for particle systems. */
public enum CCParticleSystem$tCCEmitterMode {
    /**
     * Ordinals are stored in emitterMode_ and read from the plist emitterType, so order matters.
     */
    kCCParticleModeGravity, kCCParticleModeRadius
}
