package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.GLRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GL texture made from a Bitmap, with its power-of-two size in pixels and the size of the
 * image it shows. Textures are uploaded through the director's GL view, on the GL thread.
 */
public class CCTexture2D extends NSObject {

	/** the pixel formats a texture can be made with */
	public enum Texture2DPixelFormat {
		kTexture2DPixelFormat_RGBA8888,
		kTexture2DPixelFormat_RGBA4444,
		kTexture2DPixelFormat_RGB565,
		kTexture2DPixelFormat_A8;

		public Bitmap.Config toBitmapConfig() {
			switch (this) {
			case kTexture2DPixelFormat_RGBA4444:
				return Bitmap.Config.ARGB_4444;
			case kTexture2DPixelFormat_RGB565:
				return Bitmap.Config.RGB_565;
			case kTexture2DPixelFormat_A8:
				return Bitmap.Config.ALPHA_8;
			default:
				return Bitmap.Config.ARGB_8888;
			}
		}
	}

	/** whether images are loaded with their colour premultiplied by alpha (Android decodes them so) */
	public enum TexturePreMultiplied {
		kTexturePreMultipliedAlpha,
		kTextureNonPreMultipliedAlpha
	}

	private static Texture2DPixelFormat defaultAlphaPixelFormat_ = Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888;
	private static TexturePreMultiplied loadPreMultiplied_ = TexturePreMultiplied.kTexturePreMultipliedAlpha;

	int[] name_ = new int[1];
	private int width_, height_;
	private CGSize size_ = new CGSize();
	private Texture2DPixelFormat format_;
	private TexturePreMultiplied preMultiplied_;
	private boolean hasPremultipliedAlpha_;
	private boolean dirty_;

	public static Texture2DPixelFormat defaultAlphaPixelFormat() {
		return defaultAlphaPixelFormat_;
	}

	/** the format of the textures loaded from now on */
	public static void setDefaultAlphaPixelFormat(Texture2DPixelFormat format) {
		defaultAlphaPixelFormat_ = format;
	}

	public static TexturePreMultiplied PreMultipliedAlpha() {
		return loadPreMultiplied_;
	}

	public static void setLoadWithPreMultipliedAlpha(TexturePreMultiplied value) {
		loadPreMultiplied_ = value;
	}

	/** uploads the image, grown to power-of-two sides; the content is the image's own size */
	public void initWithImage(Bitmap image) {
		int w = nextPOT(image.getWidth()), h = nextPOT(image.getHeight());
		Bitmap pot = image;
		Texture2DPixelFormat format = defaultAlphaPixelFormat_;
		// Android makes no ARGB_4444 bitmap from API 19 on (it gives ARGB_8888), so an RGBA4444
		// texture is uploaded, and reported, as RGBA8888.
		if (format == Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444)
			format = Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888;
		Bitmap.Config config = format.toBitmapConfig();
		if (w != image.getWidth() || h != image.getHeight() || image.getConfig() != config) {
			pot = Bitmap.createBitmap(w, h, config);
			new Canvas(pot).drawBitmap(image, 0, 0, null);
		}
		initWithData(pot, format, w, h, CGGeometry.CGSizeMake(image.getWidth(), image.getHeight()));
		if (pot != image)
			pot.recycle();
		preMultiplied_ = loadPreMultiplied_;
		hasPremultipliedAlpha_ = preMultiplied_ == TexturePreMultiplied.kTexturePreMultipliedAlpha;
	}

	/** uploads a bitmap of pixelsWide x pixelsHigh that shows contentSize pixels of content */
	public void initWithData(Bitmap data, Texture2DPixelFormat pixelFormat, int pixelsWide, int pixelsHigh, CGSize contentSize) {
		super.init();
		GL10 gl = CCDirector.sharedDirector().openGLView().gl();
		gl.glGenTextures(1, name_, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name_[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, data, 0);
		width_ = pixelsWide;
		height_ = pixelsHigh;
		size_.set(contentSize);
		format_ = pixelFormat;
		hasPremultipliedAlpha_ = false;
	}

	/** draws the text into an alpha texture; a zero width or height is taken from the text */
	public void initWithString(String string, CGSize dimensions, Paint.Align alignment, Typeface typeface, float fontSize) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTypeface(typeface);
		int w = (int) Math.ceil(dimensions.width != 0 ? dimensions.width : paint.measureText(string));
		Layout.Alignment align = alignment == Paint.Align.LEFT ? Layout.Alignment.ALIGN_NORMAL
				: alignment == Paint.Align.RIGHT ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
		StaticLayout layout = new StaticLayout(string, paint, Math.max(w, 1), align, 1.0f, 0.0f, true);
		int h = dimensions.height != 0 ? (int) dimensions.height : layout.getHeight();

		int potW = nextPOT(w), potH = nextPOT(h);
		Bitmap bitmap = Bitmap.createBitmap(potW, potH, Bitmap.Config.ALPHA_8);
		layout.draw(new Canvas(bitmap));
		initWithData(bitmap, Texture2DPixelFormat.kTexture2DPixelFormat_A8, potW, potH, CGGeometry.CGSizeMake(w, h));
		bitmap.recycle();
	}

	/** draws the whole content with its lower left corner at point, with the current colour */
	public void drawAtPoint(CGPoint point) {
		float w = size_.width, h = size_.height;
		float s = w / width_, t = h / height_;
		GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, name_[0]);
		GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, floats(point.x, point.y, point.x + w, point.y, point.x, point.y + h, point.x + w, point.y + h));
		GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, floats(0, t, s, t, 0, 0, s, 0));
		GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer floats(float... values) {
		FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		b.put(values).position(0);
		return b;
	}

	/** nearest-pixel filtering, for pixel art that must not blur */
	public void setAliasTexParameters() {
		GL10 gl = CCDirector.sharedDirector().openGLView().gl();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, name_[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
	}

	/** deletes the GL texture */
	@Override
	public void dealloc() {
		GLRenderer view = CCDirector.sharedDirector().openGLView();
		if (name_[0] != 0 && view != null)
			view.gl().glDeleteTextures(1, name_, 0);
		name_[0] = 0;
		super.dealloc();
	}

	static int nextPOT(int x) {
		int pot = 1;
		while (pot < x)
			pot *= 2;
		return pot;
	}

	public int name() {
		return name_[0];
	}

	public int pixelsWide() {
		return width_;
	}

	public int pixelsHigh() {
		return height_;
	}

	public CGSize contentSizeInPixels() {
		return size_;
	}

	/** the content size in points */
	public CGSize contentSize() {
		return CGGeometry.CGSizeMake(size_.width / CCMacros.CC_CONTENT_SCALE_FACTOR(), size_.height / CCMacros.CC_CONTENT_SCALE_FACTOR());
	}

	public boolean hasPremultipliedAlpha() {
		return hasPremultipliedAlpha_;
	}

	public Texture2DPixelFormat pixelFormat() {
		return format_;
	}

	public TexturePreMultiplied preMulitpliedAlhpaValue() {
		return preMultiplied_;
	}

	public boolean isDirty() {
		return dirty_;
	}

	public void setIsDirty(boolean dirty) {
		dirty_ = dirty;
	}
}
