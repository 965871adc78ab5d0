package com.hg.android.cocos2d;

/**
 * Radius-mode settings. An endRadius of -1 keeps each particle's radius constant.
 */
public class CCParticleSystem$emitterModeB implements CCParticleSystem$emitterMode {
    // radius mode
    // start radius in pixels
    public float startRadius;
    public float startRadiusVar;
    // ending radius in pixels
    public float endRadius;
    public float endRadiusVar;
    // number of degrees to rotate a particle around the source pos per second
    public float rotatePerSecond;
    public float rotatePerSecondVar;
}
