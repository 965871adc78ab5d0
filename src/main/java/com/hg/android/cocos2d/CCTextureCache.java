package com.hg.android.cocos2d;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/** Singleton that handles the loading of textures
 * Once the texture is loaded, the next time it will return
 * a reference of the previously loaded texture reference
 */ 
public class CCTextureCache extends NSObject {
	
	/** Dictionary of textures */
	private Hashtable textures_;
	
	/**
	 * Null until the first sharedTextureCache() call, and again after purgeSharedTextureCache() or
	 * dealloc().
	 */
	private static CCTextureCache sharedTextureCache;
	
	private CCTextureCache() {}
	
	/** purges the cache. It releases all the textures. Once it is called, you should not use the cache anymore. */
	public static void purgeSharedTextureCache() {
		// Requires the cache to exist already. The field is cleared afterwards, so the next
		// sharedTextureCache() call builds a fresh, empty instance.
		sharedTextureCache.release();
		sharedTextureCache = null;
    }
		
	/** Returns ths shared instance of the cache */
	public static CCTextureCache sharedTextureCache() {
		if (sharedTextureCache == null) {
			sharedTextureCache = new CCTextureCache();
			// init() must run before the instance is handed out, because every other method uses
			// textures_.
			sharedTextureCache.init();
		}
		return sharedTextureCache;
	}
	
	/** Reloads all textures, each with the premultiplied alpha setting and pixel format it was created with */
	public void reloadTextures() {
		// addFile reads these global loader settings, so they are saved here and restored after
		// the loop.
		CCTexture2D.TexturePreMultiplied tmpBakAlhpa = CCTexture2D.PreMultipliedAlpha();
		CCTexture2D.Texture2DPixelFormat tmpBakPixFormat = CCTexture2D.defaultAlphaPixelFormat();
		Set keySet = textures_.keySet();
		for(Iterator iter = keySet.iterator();iter.hasNext();){
			String keyname = (String)iter.next();
			CCTexture2D tex = (CCTexture2D)textures_.get(keyname);
			if(tex != null){
				// A dirty entry makes addFile reload into this same object rather than return it,
				// so references held elsewhere stay valid.
				tex.setIsDirty(true);
			}
			// The globals are set to this texture's own settings so the reload reproduces them.
			CCTexture2D.setLoadWithPreMultipliedAlpha(tex.preMulitpliedAlhpaValue());
			CCTexture2D.setDefaultAlphaPixelFormat(tex.pixelFormat());
			// The key is already present, so addFile reloads in place and never inserts, which
			// keeps this key-set iteration valid.
			sharedTextureCache().addFile((String)keyname);
		}
    	CCTexture2D.setLoadWithPreMultipliedAlpha(tmpBakAlhpa);
		CCTexture2D.setDefaultAlphaPixelFormat(tmpBakPixFormat);
	}
	
	/** Purges the dictionary of loaded textures.
	 * Call this method if you receive the "Memory Warning"
	 * In the short term: it will free some resources preventing your app from being killed
	 * In the medium term: it will allocate more resources
	 * In the long term: it will be the same
	 */ 
	public void removeAllTextures() {
		// removeTextureForKey only deletes the GL texture and leaves the entry, so iterating here
		// is valid. clear() then drops every entry.
		for(Iterator iter = textures_.keySet().iterator(); iter.hasNext();) {
			String key = (String)iter.next();
			removeTextureForKey(key);
		}
		textures_.clear();
    }
	
	/** Not supported; always throws. */ 
	public void removeUnusedTextures() {
		throw new UnsupportedOperationException("CCTexture2D:removeUnusedTextures");
    }
	
	/** Removes texture from the cache */
	public void removeTexture(CCTexture2D tex) {
		if (tex == null)
			return;
		
		for(Iterator iter = textures_.keySet().iterator(); iter.hasNext();) {
			String key = (String)iter.next();
			CCTexture2D value = (CCTexture2D)textures_.get(key);
			// Matches by identity, and only the first entry holding this object is removed.
			if (value == tex) {
				CCDirector.sharedDirector().openGLView().gl().glDeleteTextures(1, tex.name_, 0);
				textures_.remove(key);
				// Required: continuing the iteration after the remove would make the Hashtable
				// iterator throw ConcurrentModificationException.
				break;
			}
		}
    }
	
	/** Deletes the GL texture stored under the given key; the entry itself stays in the cache */
	public void removeTextureForKey(String textureKey) {
		// Hashtable.get(null) throws NullPointerException, so a null key is ignored instead.
		if (textureKey == null)
			return;

		CCTexture2D tex = (CCTexture2D)textures_.get(textureKey);
		if (tex != null) {
			CCDirector.sharedDirector().openGLView().gl().glDeleteTextures(1, tex.name_, 0);
		}
	}

	/** Returns a Texture2D object given an file image
	 * If the file image was not previously loaded, it will create a new Texture2D
	 *  object and it will return it. It will use the filename as a key.
	 * Otherwise it will return a reference of a previously loaded image,
	 * reloading it first if it was marked dirty.
	 */	
	public CCTexture2D addFile(String path) {
		// isNew ends up true only when an existing dirty entry is reloaded, which is the case
		// where the put below is skipped.
		boolean isNew = false;
		CCTexture2D tex = (CCTexture2D)textures_.get(path);
		
		if (tex != null) {
			if (!tex.isDirty())
				return tex;
			isNew = true;
		} else {
			tex = new CCTexture2D();
		}
		
		// Cleared before decoding, so a failed load still leaves the entry marked clean.
		tex.setIsDirty(false);
		Resources res = ResHandler.getResources();
		String fullpath = CCFileUtils.fullPathFromRelativePath(path);
		
		Bitmap bitmap = null;
		try {
			InputStream is = res.getAssets().open(fullpath);
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			CCMacros.CCLOGERROR("cocos2d: Couldn't add image:" + fullpath + "in CCTextureCache");
			// Nothing is cached on failure.
			return null;
		}
		
		tex.initWithImage(bitmap);
		if (!isNew) {
			textures_.put(path, tex);
		}
		// recycle frees the pixels, so initWithImage must already be finished with the bitmap.
		bitmap.recycle();
		return tex;
	}

	/** Returns an already created texture. Returns nil if the texture doesn't exist.
	 */
	public CCTexture2D textureForKey(String key) {
		return (CCTexture2D)textures_.get(key);
	}

	/** 
	 * Add a texture from a Bitmap.
	 * If a texture with the same key is already loaded, the texture already
	 * loaded will be returned. Texture will be inited using the raw color format of the Bitmap.
	 * @param bitmap which src
  	 * @param key UIImage's key
  	 * @return texture
	 */
	public CCTexture2D addImage(Bitmap bitmap,String key) {
		CCTexture2D tex = null;
		// An existing key wins. The given bitmap is then ignored and is never recycled here; the
		// caller keeps ownership.
		if ((tex = (CCTexture2D)textures_.get(key)) != null)
			return tex;
		
		tex = new CCTexture2D();
		tex.initWithImage(bitmap);
		textures_.put(key, tex);

		return tex;
	}
	
	/**
	 * Add a texture from the image file.
	 * If the texture is loaded already, it will be returned,
	 * Pixel format is the default value used by Texture2D.
	 * @param path
	 * @return Texture named path
	 */
	public CCTexture2D addImage(String path) {
		return addImage(path, CCTexture2D.defaultAlphaPixelFormat());
	}
	
	/**
	 * Add a texture from the image file.
	 * If the texture is loaded already, it will be returned.
	 * PVR files are passed to {@link #addPVRTCImage(String)}.
	 * @param path image's path
	 * @param texFormat pixel format the image is decoded with
	 * @return Texture named path
	 */
	public CCTexture2D addImage(String path, CCTexture2D.Texture2DPixelFormat texFormat) {

		// the HD suffix is stripped so that the plain and the HD name share one cache key
		path = CCFileUtils.ccRemoveHDSuffixFromFile(path);
		CCTexture2D ret = null;
		// An existing entry is returned whatever texFormat is requested.
		if ((ret = (CCTexture2D)textures_.get(path)) != null)
			return ret;
		
		// The suffix test is case-insensitive, so "MAP.PVR.GZ" also matches.
		String lowerCaseName = path.toLowerCase();
		
		if (lowerCaseName.endsWith(".pvr") //
		|| lowerCaseName.endsWith(".pvr.gz") //
		|| lowerCaseName.endsWith(".pvr.ccz")) {
			// addPVRTCImage always throws, so these paths end in UnsupportedOperationException.
			ret = addPVRTCImage(path);
		} else {
			String fullpath = CCFileUtils.fullPathFromRelativePath(path);
			
			Bitmap bitmap = null;
			try {
				BitmapFactory.Options bmpopt = new BitmapFactory.Options();
				bmpopt.inPreferredConfig = texFormat.toBitmapConfig();

				InputStream is = ResHandler.getResources().getAssets().open(fullpath);
				try {
					bitmap = BitmapFactory.decodeStream(is,null,bmpopt);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				CCMacros.CCLOGERROR("cocos2d: Couldn't add image:" + fullpath + "in CCTextureCache", e);
				return null;
			}
			
			ret = new CCTexture2D();
			ret.initWithImage(bitmap);
			bitmap.recycle();
			// Only a successful decode is cached, under the path with the HD suffix removed.
			textures_.put(path, ret);
		}
		return ret;
    }
	
	/** Not supported; always throws UnsupportedOperationException. */
	public void addImageAsync(int where, Object target, String file) {
		throw new UnsupportedOperationException("CCTexture2D:addImage");
	}
	
	/** Not supported; always throws UnsupportedOperationException. */
	public CCTexture2D addPVRTCImage(String path) {
		throw new UnsupportedOperationException("CCTexture2D:addPVRTCImage");
	}
	
	public CCTexture2D addPVRTCImage(String path, int bpp, boolean hasAlpha, int width) {
		throw new UnsupportedOperationException("CCTexture2D:addPVRTCImage");
	}
	
	@Override
	public void init() {
		// Initial capacity of 10; the table grows as needed.
		textures_ = new Hashtable(10);
	}
	
	@Override
	public void dealloc() {

		this.removeAllTextures();

		// Clears the singleton so the next sharedTextureCache() call creates a new cache.
		sharedTextureCache = null;
		
		super.dealloc();
	}

	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("<").append(this.getClass()).append(" = ").append(this.hashCode()).append(" | num of textures = ")
				.append(this.textures_.size()).append(" | keys: ").append(this.textures_.keySet()).append(">");
		return sBuilder.toString();
	}
}
