package com.hg.android.cocos2d;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;

/**
 * A sprite showing a text drawn with a typeface into its own texture. Without dimensions the
 * texture takes the size of the text; with them the text is wrapped and aligned in that box.
 */
public class CCLabelTTF extends CCSprite implements CCProtocols.CCLabelProtocol {

	protected String string_;
	protected CGSize dimensions_;
	protected Paint.Align alignment_;
	protected Typeface fontName_;
	protected float fontSize_;

	public static CCLabelTTF labelWithString(String string, Typeface fontName, float fontSize) {
		CCLabelTTF ret = new CCLabelTTF();
		ret.initWithString(string, fontName, fontSize);
		return ret;
	}

	public void initWithString(String string, Typeface fontName, float fontSize) {
		initWithString(string, CGGeometry.CGSizeMake(0, 0), Paint.Align.CENTER, fontName, fontSize);
	}

	public void initWithString(String string, CGSize dimensions, Paint.Align alignment, Typeface fontName, float fontSize) {
		init();
		dimensions_ = CGGeometry.CGSizeMake(dimensions.width, dimensions.height);
		alignment_ = alignment;
		fontName_ = fontName;
		fontSize_ = fontSize;
		setString(string);
	}

	/** draws the text into a new texture; the old one is freed on the GL thread */
	@Override
	public void setString(String string) {
		string_ = string;
		CCTexture2D tex = new CCTexture2D();
		tex.initWithString(string, dimensions_, alignment_, fontName_, fontSize_);
		if (texture_ != null)
			CCDirector.sharedDirector().openGLView().queueEvent(new TextureReleaser(this, texture_));
		setTexture(tex);
		CGSize size = tex.contentSize();
		setTextureRect(CGGeometry.CGRectMake(0, 0, size.width, size.height));
	}

	/** the texture belonged to the lost GL context: the text is drawn again */
	@Override
	public void reloadTextures() {
		texture_ = null;
		setString(string_);
		super.reloadTextures();
	}
}
