/*
 * Draws a grid of equal-sized tiles cut from one texture, holding them in a CCTextureAtlas whose
 * quads subclasses fill through updateAtlasValues. initWithTileFile must run first: it scales the
 * tile size, sets opaque white and default blending, loads the atlas, then derives blending and
 * premultiplication from the texture and counts how many tiles fit. setColor, setOpacity and
 * setOpacityModifyRGB share color_, colorUnmodified_ and opacity_, so that draw can send color_ as
 * one constant GL color.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSObject;

public class CCAtlasNode extends CCNode implements CCProtocols.CCRGBAProtocol, CCProtocols.CCTextureProtocol {
	
	public static CCAtlasNode atlasWithTileFile(Class clazz, String tile, int w, int h, int c) {
		// clazz must name CCAtlasNode or a subclass of it, or the cast throws.
		CCAtlasNode atlas = (CCAtlasNode) NSObject.alloc(clazz);
		atlas.initWithTileFile(tile, w, h, c);
		return atlas;
	}
	/** BlendFunc used */
	protected int[] blendFunc_ = new int[2];	
	/* texture atlas */
	protected CCTextureAtlas textureAtlas_;
	
	protected int itemsPerRow_;
	/** number of pixels of the tiles */
	protected int itemWidth_, itemHeight_;
	/** number of rows of tiles */
	protected int itemsPerColumn_;
	/** opacity: 0-255, uses CCRGBAProtocol */
	protected int opacity_;
	/** RGB color protocol */
	protected CCTypes.ccColor3B color_ = new CCTypes.ccColor3B();
	/** RGB color protocol */
	protected CCTypes.ccColor3B colorUnmodified_ = new CCTypes.ccColor3B();
	/** opacity modify RGB */
	protected boolean opacityModifyRGB_;
	
	private void calculateMaxItems() {
		CGGeometry.CGSize s = textureAtlas_.texture().contentSizeInPixels();
		// Counts whole tiles only: a 256x64 pixel texture with 32x16 tiles gives 8 per row and 4
		// per column.
		itemsPerColumn_ = (int) (s.height / itemHeight_);
		itemsPerRow_ = (int) (s.width / itemWidth_);
	}
	
	@Override
	public int[] blendFunc() {
		return blendFunc_;
	}
	
	@Override
	public CCTypes.ccColor3B color() {
		// While premultiplying, color_ holds the opacity-scaled color, so the color the caller set
		// is returned from colorUnmodified_.
		return opacityModifyRGB_ ? colorUnmodified_ : color_;
	}
	
	@Override
	public void dealloc() {
		textureAtlas_.release();		
		super.dealloc();
	}
	
	public boolean doesOpacityModifyRGB() {
		return opacityModifyRGB_;
	}
	
	@Override
	public void draw() {
		// With the color array off, the single glColor4f value below tints every quad.
		GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
		
		GLES10.glColor4f(color_.r / 255f, color_.g /255f, color_.b /255f, opacity_ / 255f);
		
		// Blending is switched only when it differs from the default pair, and the default pair is
		// put back after drawing.
		boolean newBlend = blendFunc_[0] != GLES10.GL_ONE || blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA;
		if (newBlend)
			GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);

		textureAtlas_.drawQuads();

		if (newBlend)
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);

		GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
	}
	
	public void initWithTileFile(String tile, int w, int h, int c) {
		super.init();
		// Tile sizes are kept in pixels, scaled by the content scale factor.
		itemWidth_ = (int) (w * CCMacros.CC_CONTENT_SCALE_FACTOR());
		itemHeight_ = (int) (h * CCMacros.CC_CONTENT_SCALE_FACTOR());
		
		opacity_ = 255;
		color_.set(CCTypes.ccWHITE);
		colorUnmodified_.set(CCTypes.ccWHITE);
		opacityModifyRGB_ = true;

		blendFunc_[0] = GLES10.GL_ONE;
		blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		
		// Create the texture atlas with the given data
		CCTextureAtlas atlas = new CCTextureAtlas();
		atlas.initWithFile(tile, c);
		setTextureAtlas(atlas);		
		// setTextureAtlas retained the atlas, so this release leaves the node as its holder.
		atlas.release();
		
		if( textureAtlas_ == null ) {
			CCMacros.CCLOG("cocos2d: Could not initialize CCAtlasNode. Invalid Texture");
		}
		
		// These read textureAtlas_, so they must follow setTextureAtlas; calculateMaxItems also
		// needs the item sizes set above.
		updateBlendFunc();
		updateOpacityModifyRGB();
		
		calculateMaxItems();		
	}
	
	@Override
	public int opacity() {
		return opacity_;
	}
	
	@Override
	public void setBlendFunc(int[] blendFunc) {
		// The caller's array is stored, not copied, so a later updateBlendFunc writes into it.
		blendFunc_ = blendFunc;
	}
	
	@Override
	public void setColor(int r, int g, int b) {
		color_.set(r, g, b);
		colorUnmodified_.set(r, g, b);
		
		if (opacityModifyRGB_) {
			// Scales each channel by opacity for premultiplied alpha, e.g. r=200 at opacity 128
			// gives 200*128/255 = 100 by integer division.
			color_.r = r * opacity_ / 255;
			color_.g = g * opacity_ / 255;
			color_.b = b * opacity_ / 255;
		}
	}
	
	@Override
	public void setColor(CCTypes.ccColor3B color) {
		setColor(color.r, color.g, color.b);
	}
	
	@Override
	public void setOpacity(int o) {
		opacity_ = o;
		// special opacity for premultiplied textures
		if (opacityModifyRGB_) {
			setColor(colorUnmodified_);
		}
	}
	
	@Override
	public void setOpacityModifyRGB(boolean modify) {
		// The color is copied before the flag changes, because color() picks its source by that
		// flag.
		CCTypes.ccColor3B oldColor = new CCTypes.ccColor3B(color());
		opacityModifyRGB_ = modify;
		setColor(oldColor);
	}
	
	@Override
	public void setTexture(CCTexture2D texture) {
		textureAtlas_.setTexture(texture);
		
		updateBlendFunc();
		updateOpacityModifyRGB();
	}
	
	public void setTextureAtlas(CCTextureAtlas textureAtlas) {
		textureAtlas_ = (CCTextureAtlas) textureAtlas.retain();
	}
	
	@Override
	public CCTexture2D texture() {
		return textureAtlas_.texture();
	}
	
	public CCTextureAtlas textureAtlas() {
		return textureAtlas_;
	}
	
	public void updateAtlasValues() {
		// Subclasses must override this to fill the atlas quads.
		throw new UnsupportedOperationException("CCAtlasNode:Abstract: updateAtlasValue not overriden");
	}
	
	public void updateBlendFunc() {
		// Textures with premultiplied alpha keep the current factors; others switch to
		// source-alpha blending.
		if (! textureAtlas_.texture().hasPremultipliedAlpha()) {
			blendFunc_[0] = GLES10.GL_SRC_ALPHA;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		}
	}
	
	public void updateOpacityModifyRGB() {
		opacityModifyRGB_ = textureAtlas_.texture().hasPremultipliedAlpha();
	}
	
	
	
	
}
