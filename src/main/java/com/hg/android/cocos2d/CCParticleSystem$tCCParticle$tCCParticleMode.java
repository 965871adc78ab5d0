package com.hg.android.cocos2d;

/**
 * Per-particle mode state; its class must match the system's emitter mode.
 */
public interface CCParticleSystem$tCCParticle$tCCParticleMode {}
