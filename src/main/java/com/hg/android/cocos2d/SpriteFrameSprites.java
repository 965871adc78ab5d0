package com.hg.android.cocos2d;

public final class SpriteFrameSprites {
    
    /** Returns a CCSprite with a displayFrame
     * 
     * @param spriteFrameName is the name of the displayFrame
     * @return a CCSprite is created with an SpriteFrame
     */
    public static CCSprite spriteWithFrameName(String spriteFrameName) {
        // Gets an spriteframe
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName( spriteFrameName );
        return CCSprite.spriteWithSpriteFrame( frame );
    }
}
