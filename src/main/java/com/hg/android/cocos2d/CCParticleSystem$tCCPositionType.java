package com.hg.android.cocos2d;

/** Possible types of particle positions. */
public enum CCParticleSystem$tCCPositionType {
    /** Living particles are attached to the world and are unaffected
     * by emitter repositioning. */
    kCCPositionTypeFree,
    /** Living particles are attached to the world but will follow the
     * emitter repositioning. Use case: Attach an emitter to an
     * sprite, and you want that the emitter follows the sprite. */
    kCCPositionTypeRelative,
    /** Living particles are attached to the emitter and are
     * translated along with it. */
    kCCPositionTypeGrouped
}
