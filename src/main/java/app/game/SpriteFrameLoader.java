/*
 * Loads the image at imagePath into the shared texture cache and registers the frames that
 * framesFile describes against that texture in the given cache.
 */
package app.game;

import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTextureCache;

public final class SpriteFrameLoader {
    public static CCSpriteFrameCache loadSpriteFrames(final String imagePath,
                                                      final CCSpriteFrameCache cache, final String framesFile) {
        final CCTextureCache textureCache = CCTextureCache.sharedTextureCache();
        cache.addSpriteFramesWithFile(framesFile, textureCache.addImage(imagePath));
        // The shared frame cache is returned no matter which cache was passed in.
        final CCSpriteFrameCache cache2 = CCSpriteFrameCache.sharedSpriteFrameCache();
        return cache2;
    }
}
