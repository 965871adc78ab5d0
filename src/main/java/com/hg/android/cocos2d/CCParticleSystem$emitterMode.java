package com.hg.android.cocos2d;

/**
 * Emitter settings type, implemented by emitterModeA for gravity and emitterModeB for radius.
 */
public interface CCParticleSystem$emitterMode {
}
