package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * Gravity-mode settings. Each Var field is a spread applied with a random factor in [-1, 1].
 */
public class CCParticleSystem$emitterModeA implements CCParticleSystem$emitterMode {

    public CCParticleSystem$emitterModeA () {
        gravity = new CGGeometry$CGPoint();
    }

    // gravity
    public CGGeometry$CGPoint gravity;
    // speed
    public float speed;
    public float speedVar;
    // radial acceleration
    public float radialAccel;
    public float radialAccelVar;
    // tangential acceleration
    public float tangentialAccel;
    public float tangentialAccelVar;
}
