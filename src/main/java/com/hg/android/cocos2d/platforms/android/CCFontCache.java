package com.hg.android.cocos2d.platforms.android;

import android.graphics.Typeface;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;

import java.util.HashMap;

/**
 * Caches typefaces loaded from the asset folder.
 */
public class CCFontCache extends NSObject {
	
	private static CCFontCache sharedFontCache_ = null;
	private CCFontCache() {}
	
	HashMap fonts_;

	/**
	 * Releases the shared cache and forgets it; the next sharedFontCache() call builds a new,
	 * empty one.
	 */
	public static void purgeSharedSpriteFrameCache() {
		if(sharedFontCache_ != null) {
			sharedFontCache_.release();
			sharedFontCache_ = null;
		}
	}

	public static CCFontCache sharedFontCache() {
		if(sharedFontCache_ == null) {
			sharedFontCache_ = new CCFontCache();
			sharedFontCache_.init();
		}
		return sharedFontCache_;
	}
	

	/** loads a typeface from the assets, falling back to the default typeface */	
	public Typeface addFont(String fileName) {
		
		Typeface t = (Typeface) fonts_.get(fileName);
		
		if(t==null) {
			
			t =null;
			try {
				t = Typeface.createFromAsset(ResHandler.getContext().getAssets(), fileName);
			} catch (Exception e) {}
		
			if(t==null) {
				t=Typeface.DEFAULT;
			}
		}
		// This also runs on a cache hit. A failed load stores Typeface.DEFAULT under the name, so
		// that file is not tried again.
		fonts_.put(fileName, t);
		return t;
	}
	
	/** adds a typeface created in code */
	public Typeface addFontWithTypeFace(String fileName, Typeface tf) {
		fonts_.put(fileName, tf);
		return tf;
	}
	
	public void init() {
		fonts_ = new HashMap();
	}
	

}
