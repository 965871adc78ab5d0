/*
 * Keeps a lazily built shared cache that maps frame names to sprite frames.
 * addSpriteFramesWithFile reads a plist asset, picks the key layout from the metadata format,
 * parses each frame's rectangle, offset, original size and rotation, and stores the frame under
 * its key. A frame with the same name as one already stored replaces it. Lookups of unknown names
 * log and return null; purging drops the shared instance.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.util.HashMap;

/**
 * Singleton that keeps sprite frames by name. The frames come from cocos2d sprite-sheet plists
 * (formats 0 to 3): a root dictionary whose "frames" dictionary holds one entry per frame, in
 * pixels of the sheet's texture.
 */
public class CCSpriteFrameCache extends NSObject {

	private static CCSpriteFrameCache sharedSpriteFrameCache_;

	/**
	 * Keyed by the frame name strings taken from the plists.
	 */
	private HashMap spriteFrames_ = new HashMap();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		// The instance is built and initialised on first use.
		if (sharedSpriteFrameCache_ == null) {
			sharedSpriteFrameCache_ = new CCSpriteFrameCache();
			sharedSpriteFrameCache_.init();
		}
		return sharedSpriteFrameCache_;
	}

	/** forgets the shared cache; the next sharedSpriteFrameCache() call builds an empty one */
	public static void purgeSharedSpriteFrameCache() {
		// Frames held only by the old instance can no longer be reached through the cache.
		sharedSpriteFrameCache_ = null;
	}

	/** adds the frames of the plist asset, all cut from the given texture */
	public void addSpriteFramesWithFile(String plist, CCTexture2D texture) {
		NSDictionary dict = NSDictionary.dictionaryWithAsset(ResHandler.getContext(), CCFileUtils.fullPathFromRelativePath(plist));
		NSDictionary metadata = (NSDictionary) dict.objectForKey("metadata");
		// A missing metadata dictionary or format key means format 0.
		int format = metadata != null && metadata.hasKey("format") ? metadata.getIntValue("format") : 0;
		NSDictionary frames = (NSDictionary) dict.objectForKey("frames");

		for (Object key : frames.getKeys()) {
			NSDictionary f = (NSDictionary) frames.objectForKey((String) key);
			CGRect rect;
			CGPoint offset;
			CGSize original;
			boolean rotated = false;
			if (format == 0) {
				rect = CGGeometry.CGRectMake(f.getFloatValue("x"), f.getFloatValue("y"), f.getFloatValue("width"), f.getFloatValue("height"));
				offset = CGGeometry.CGPointMake(f.getFloatValue("offsetX"), f.getFloatValue("offsetY"));
				// Original sizes are taken as absolute values, so a negative stored size becomes
				// positive.
				original = CGGeometry.CGSizeMake(Math.abs(f.getFloatValue("originalWidth")), Math.abs(f.getFloatValue("originalHeight")));
			} else if (format < 3) {
				// Formats 1 and 2 share these keys; only format 2 reads a rotation flag.
				rect = rectFromString(f.getStringValue("frame"));
				offset = pointFromString(f.getStringValue("offset"));
				original = sizeFromString(f.getStringValue("sourceSize"));
				rotated = format == 2 && f.getBooleanValue("rotated");
			} else {
				// Format 3 and any higher number use these keys.
				rect = rectFromString(f.getStringValue("textureRect"));
				offset = pointFromString(f.getStringValue("spriteOffset"));
				original = sizeFromString(f.getStringValue("spriteSourceSize"));
				rotated = f.getBooleanValue("textureRotated");
			}
			// put replaces an existing entry, so a frame from a later sheet wins over an earlier
			// one with the same name.
			spriteFrames_.put(key, CCSpriteFrame.frameWithTexture(texture, rect, rotated, offset, original));
		}
	}

	// "{{x,y},{w,h}}", "{x,y}" and "{w,h}" as written in the plists
	private static float[] numbers(String s) {
		// Strips braces and spaces and splits on commas: "{{2,4},{30, 40}}" becomes 2, 4, 30, 40.
		// A part that is not a number makes parseFloat throw NumberFormatException.
		String[] parts = s.replaceAll("[{} ]", "").split(",");
		float[] ret = new float[parts.length];
		for (int i = 0; i < parts.length; i++)
			ret[i] = Float.parseFloat(parts[i]);
		return ret;
	}

	private static CGRect rectFromString(String s) {
		float[] n = numbers(s);
		// The string must hold at least four numbers, or indexing throws.
		return CGGeometry.CGRectMake(n[0], n[1], n[2], n[3]);
	}

	private static CGPoint pointFromString(String s) {
		float[] n = numbers(s);
		return CGGeometry.CGPointMake(n[0], n[1]);
	}

	private static CGSize sizeFromString(String s) {
		float[] n = numbers(s);
		return CGGeometry.CGSizeMake(n[0], n[1]);
	}

	public CCSpriteFrame spriteFrameByName(String name) {
		CCSpriteFrame frame = (CCSpriteFrame) spriteFrames_.get(name);
		// An unknown name is logged and null is returned, so callers must check the result.
		if (frame == null)
			CCMacros.CCLOG("cocos2d: CCSpriteFrameCache: Frame '" + name + "' not found");
		return frame;
	}

	public void removeSpriteFrameByName(String name) {
		// Removing a name that is absent does nothing.
		spriteFrames_.remove(name);
	}

	public void removeSpriteFrames() {
		spriteFrames_.clear();
	}
}
