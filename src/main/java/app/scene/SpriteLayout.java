package app.scene;

import com.hg.android.cocos2d.CCSprite;
import com.hg.dynamitefishing.extra.CCMenuItemImage;

public final class SpriteLayout {
    // Positions
    // one sprite and adds another as a child of a menu item.
    public static void placeSprite(float scaleFact, float x, CCSprite spriteBase, float y, CCMenuItemImage menuItemImage, CCSprite spriteAdd, int zOrder) {
        // Only x is scaled by scaleFact; y is used as given.
        spriteBase.setPosition(scaleFact * x, y);
        menuItemImage.addChild(spriteAdd, zOrder);
    }
}
