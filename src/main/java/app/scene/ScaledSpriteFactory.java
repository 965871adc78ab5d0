package app.scene;

import com.hg.android.cocos2d.CCSprite;

public final class ScaledSpriteFactory {
    // Constructs
    // a frame-based sprite with the given anchor point and scale
    public static CCSprite createScaledSprite(String name, float anchorX, float anchorY, float scale) {
        // The frame is looked up by name, so it must already be cached.
        CCSprite sprite = CCSprite.spriteWithSpriteFrameName(name);
        sprite.setAnchorPoint(anchorX, anchorY);
        sprite.setScale(scale);
        return sprite;
    }
}
