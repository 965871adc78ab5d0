/*
 * Holds global debug, cheat and drag-threshold settings. It also offers a degree-to-radian helper
 * and removes from the shared cache every sprite frame named in a plist dictionary.
 */
package com.hg.dynamitefishing;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.cocos2d.CCSpriteFrameCache;
import com.hg.android.cocos2d.CCTexture2D;

import java.util.Set;

public class Config {
    public static boolean debugEnabled;
    public static boolean cheatsEnabled;
    public static int dragThreshold;

    /**
     * For example, 90 becomes 1.5708, which is π/2.
     */
    public static float CC_DEGREES_TO_RADIANS(float f) { return (f/180.0f) * 3.1415926535897932385f; }

    /**
     * Removes each key of the "frames" dictionary by name; the texture argument is not used.
     */
    public static void removeSpriteFramesWithDictionary( NSDictionary dictionary, CCTexture2D texture ) {
        NSDictionary frames = (NSDictionary) dictionary.objectForKey("frames");
        Set<String> keys = (Set<String>) frames.getKeys();
        for (String key : keys) {
            CCSpriteFrameCache.sharedSpriteFrameCache().removeSpriteFrameByName(key);
        }
    }

    static {
        Config.debugEnabled = false;
        Config.cheatsEnabled = false;
        Config.dragThreshold = 40;
    }
}
