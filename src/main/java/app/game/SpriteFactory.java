package app.game;

import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCSpriteFrame;
import com.hg.android.cocos2d.CCSpriteFrameCache;

// Creates sprites from cached sprite frames and names sprite states.
public final class SpriteFactory {

    public static String describeState(int s) {
        // Given a state int, translate to the matching human-readable name.
        if (s != 1) {
            if (s == 2) {
                return "ADDING";
            }
            if (s == 3) {
                return "REMOVING";
            }
            // Any other value yields the literal text "null", not a null reference.
            return "null";
        }
        return "NONE";
    }

    // Construct
    // a sprite using a previously cached spriteFrame
    public static CCSprite createSpriteFromFrame(String name, float f0, float f1) {
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name);
        CCSprite simpleSprite = CCSprite.spriteWithSpriteFrame(frame);
        // f0 and f1 are the x and y anchor, as fractions of the sprite size.
        simpleSprite.setAnchorPoint(f0, f1);
        return simpleSprite;
    }

}
