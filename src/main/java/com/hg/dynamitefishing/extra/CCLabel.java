/*
 * Builds text sprites on top of CCLabelTTF, with an optional outline. The outlined factories
 * create a second label flagged as outlined and tint it with the outline colour. They add it as a
 * child at z -1, so it draws behind the main text, nudged one unit right and one unit down. For
 * that child, setString draws the text eight times around a one-pixel ring, which thickens the
 * glyphs into a border. setOpacity passes opacity on to the children, so the outline fades along
 * with the text.
 */
package com.hg.dynamitefishing.extra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.cocos2d.CCLabelTTF;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCProtocols;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTypes;

import java.util.ArrayList;

public class CCLabel extends CCLabelTTF {

	/**
	 * Read by the float-width initWithString, where it adds 4 pixels of padding, and by setString,
	 * where it selects the outline rendering; it must be set before either runs.
	 */
	boolean outlined;

	public static CCLabel labelWithString (String string, float dimensions,
			Paint.Align alignment, Typeface fontName, int fontSize) {
		CCLabel result = new CCLabel();
		result.initWithString(string, dimensions, alignment, fontName, fontSize);
		return result;
	}
	
	public static CCLabel labelWithString (String string, float dimensions,
			Paint.Align alignment, Typeface fontName, int fontSize, boolean outlined, CCTypes.ccColor3B outlineColor) {
		CCLabel result = new CCLabel();
		CCLabel resultOutline = null;
		
		result.initWithString(string, dimensions, alignment, fontName, fontSize);
		
		if (outlined) {
			resultOutline = new CCLabel();
			// The flag is set before initWithString so that the padded size and the outline
			// texture path are used.
			resultOutline.outlined = true;
			
			resultOutline.initWithString(string, dimensions, alignment, fontName, fontSize);
			resultOutline.setColor(outlineColor);
			// Child positions are in the parent's space, so half the content size is the main
			// label's centre. For a 120x40 label this gives (61, 19).
			resultOutline.setPosition(result.contentSize().width / 2.0f + 1.0f, result.contentSize().height / 2.0f - 1.0f);
			
			result.addChild(resultOutline, -1);
		}
		
		return result;
	}

	public static CCLabel labelWithString (String string, Typeface fontName, int fontSize) {
		CCLabel result = new CCLabel();
		result.initWithString(string, fontName, fontSize);
		return result;
	}

	/**
	 * Finds, through matchString, the largest size up to fontSize whose layout fits dimensions,
	 * then builds an unboxed label at that size.
	 */
	public static CCLabel labelWithString (String string, Typeface fontName, int fontSize, CGGeometry.CGSize dimensions) {
		int size = matchString(string, (int) dimensions.width, (int) dimensions.height, fontSize, fontName);

		CCLabel result = new CCLabel();
		result.initWithString(string, fontName, size);
		return result;
	}

	public static CCLabel labelWithString (String string, Typeface fontName, int fontSize, boolean outlined, CCTypes.ccColor3B outlineColor) {
		CCLabel result = new CCLabel();
		CCLabel resultOutline = null;
		
		result.initWithString(string, fontName, fontSize);
		
		if (outlined) {
			resultOutline = new CCLabel();
			resultOutline.outlined = true;
			
			resultOutline.initWithString(string, fontName, fontSize);
			resultOutline.setColor(outlineColor);
			resultOutline.setPosition(result.contentSize().width / 2.0f + 1.0f, result.contentSize().height / 2.0f - 1.0f);
			
			result.addChild(resultOutline, -1);
		}
		
		return result;
	}

	public static CCLabel labelWithString (String string, CGGeometry.CGSize dimensions,
			Paint.Align alignment, Typeface fontName, int fontSize) {
		CCLabel result = new CCLabel();
		result.initWithString(string, dimensions, alignment, fontName, fontSize);
		return result;
	}

	/**
	 * In this boxed variant, the outline's vertical position comes from a separate centred layout
	 * of the text at the box width, not from the main label's content size.
	 */
	public static CCLabel labelWithString (String string, CGGeometry.CGSize dimensions,
			Paint.Align alignment, Typeface fontName, int fontSize, boolean outlined, CCTypes.ccColor3B outlineColor) {
		CCLabel result = new CCLabel();
		CCLabel resultOutline = null;
		
		result.initWithString(string, dimensions, alignment, fontName, fontSize);
		
		if (outlined) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(fontSize);
			paint.setTypeface(fontName);
			
			TextPaint textPaint = new TextPaint(paint);
			
			Layout layout = new StaticLayout(string, textPaint, (int)dimensions.width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f,
					true);
			
			resultOutline = new CCLabel();
			resultOutline.outlined = true;
			
			resultOutline.initWithString(string, dimensions, alignment, fontName, fontSize);
			resultOutline.setColor(outlineColor);
			// With a 200x100 box and a 40-pixel-high layout, the outline sits at (101, 79).
			resultOutline.setPosition(dimensions.width / 2.0f + 1.0f,
					((dimensions.height - layout.getHeight()/2.0f)) - 1.0f);
			
			result.addChild(resultOutline, -1);
		}
		
		return result;
	}

	/**
	 * Returns fontSize if the centred layout fits in width x height; otherwise it recurses with
	 * one size smaller. Example: starting at 30, with the text first fitting at 26, it makes four
	 * nested calls and returns 26.
	 */
	public static int matchString (String string, int width, int height, int fontSize, Typeface fontName) {
		int fontSize_ = fontSize;
		int lineSpacing = 0;

		float mFontAdjustment = 1.0f;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize_);
		paint.setTypeface(fontName);

		TextPaint textPaint = new TextPaint(paint);

		Layout layout = new StaticLayout(string, textPaint, width, Layout.Alignment.ALIGN_CENTER, mFontAdjustment, lineSpacing,
				true);

		CGSize dimensions_ = CGGeometry.CGSizeMake(layout.getWidth(), layout.getHeight());

		// shrink the font until the text fits into the given box
		if (dimensions_.width > width || dimensions_.height > height) {

			fontSize_--;

			fontSize_ = matchString(string, width, height, fontSize_, fontName);
		}

		return fontSize_;
	}

	/**
	 * Removes and cleans up the children, including any outline label, before the base teardown.
	 */
	@Override
	public void dealloc () {
		this.removeAllChildrenWithCleanup(true);
		super.dealloc();
	}

	/**
	 * Lays the text out centred at the given width, then initialises with a box of max(layout
	 * width + padding, dimensions) by (layout height + padding). Padding is 4 when outlined, which
	 * leaves room for the outline's two-pixel spread.
	 */
	public void initWithString (String string, float dimensions, Paint.Align alignment, Typeface fontName, int fontSize) {
		int lineSpacing = 0;

		float mFontAdjustment = 1.0f;
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		paint.setTypeface(fontName);
		
		TextPaint textPaint = new TextPaint(paint);
		
		Layout layout = new StaticLayout(string, textPaint, (int)dimensions, Layout.Alignment.ALIGN_CENTER, mFontAdjustment, lineSpacing,
				true);
		
		int padding = outlined ? 4 : 0;
		
		initWithString(string, CGGeometry.CGSizeMake(Math.max(layout.getWidth()+padding, dimensions), layout.getHeight()+padding),
				alignment, fontName, fontSize);
	}
	
	/**
	 * Children that support RGBA get the same opacity, so an outline child fades together with the
	 * text.
	 */
	@Override
	public void setOpacity(int opacity)
	{
		super.setOpacity(opacity);

		ArrayList<CCNode> children = children();
		int size = children.size();

		for (int i = 0; i < size; i++)
		{									
			if(children.get(i) instanceof CCProtocols.CCRGBAProtocol){
				((CCProtocols.CCRGBAProtocol)children.get(i)).setOpacity(opacity);
			}
		}
	}

	/**
	 * The outlined path rebuilds the texture itself from string_, fontSize_, fontName_,
	 * dimensions_ and alignment_.
	 */
	@Override
	public void setString (String label) {
		if (!outlined) {
			super.setString(label);
		} else {
			int lineSpacing = 0;
	
			float mFontAdjustment = 1.0f;
	
			string_ = label;
	
			CCTexture2D texture_ = new CCTexture2D();
	
			setTexture(texture_);
	
			Paint paint = new Paint();
				
				paint.setTextSize(fontSize_);
				paint.setAntiAlias(true);
				paint.setTypeface(fontName_);
	
				TextPaint textPaint = new TextPaint(paint);
	
				// The wrap width is the measured text width when no box is set; otherwise it is
				// the box width minus the 4 padding pixels, which retDimensions adds back.
				Layout layout = new StaticLayout(label, textPaint, (int)(dimensions_.width == 0 ? paint.measureText(label) : dimensions_.width-4),
						Layout.Alignment.ALIGN_CENTER, mFontAdjustment, lineSpacing, true);
	
				CGSize retDimensions = CGGeometry.CGSizeMake(Math.max(layout.getWidth()+4, dimensions_.width), layout.getHeight() + 4);
	
				// Example: a width of 150 rounds up to 256, while 128 passes the bit test
				// unchanged. The height is first raised to at least one text line.
				int powerTwoWidth = (int) retDimensions.width;
				int powerTwoHeight = (int) retDimensions.height;
	
				// round width up to a power of two
				if ((powerTwoWidth != 1) && ((powerTwoWidth - 1 & powerTwoWidth) != 0)) {
					int i = 1;
					while (i < powerTwoWidth) {
						i *= 2;
					}
					powerTwoWidth = i;
				}
	
				int heightOfLine = (int) (paint.descent() + Math.abs(paint.ascent()));
	
				if (powerTwoHeight < heightOfLine) {
					powerTwoHeight = heightOfLine;
				}

				// round height up to a power of two
				if ((powerTwoHeight != 1) && ((powerTwoHeight - 1 & powerTwoHeight) != 0)) {
					int i = 1;
					while (i < powerTwoHeight) {
						i *= 2;
					}
					powerTwoHeight = i;
				}
	
				// ALPHA_8 holds coverage only, so the outline's tint comes from the colour set on
				// the label.
				Bitmap bitmap = Bitmap.createBitmap(powerTwoWidth, powerTwoHeight, Bitmap.Config.ALPHA_8);
				bitmap.eraseColor(0);
	
				Rect bounds = new Rect();
				paint.getTextBounds(string_, 0, string_.length(), bounds);
	
				Canvas canvas = new Canvas(bitmap);
				
				// LEFT maps to ALIGN_NORMAL, RIGHT maps to ALIGN_OPPOSITE, and anything else stays
				// centred.
				Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
				
				if (alignment_ == Paint.Align.LEFT) {
					alignment = Layout.Alignment.ALIGN_NORMAL;
				} else if (alignment_ == Paint.Align.RIGHT) {
					alignment = Layout.Alignment.ALIGN_OPPOSITE;
				}
				
				// draw the text several times with small offsets to get the outline
				layout = new StaticLayout(string_, new TextPaint(paint), (int)layout.getWidth(), alignment, mFontAdjustment, lineSpacing, true);
				// Starting from (0,0), the translations visit (1,0), (2,0), (0,1), (2,1), (0,2),
				// (1,2) and (2,2). These are the cells of a 3x3 block except its centre (1,1).
				layout.draw(canvas);
	
				canvas.translate(1, 0);
				layout.draw(canvas);
	
				canvas.translate(1, 0);
				layout.draw(canvas);
	
				canvas.translate(-2, 1);
				layout.draw(canvas);
	
				canvas.translate(2, 0);
				layout.draw(canvas);
				
				canvas.translate(-2, 1);
				layout.draw(canvas);
				
				canvas.translate(1, 0);
				layout.draw(canvas);
	
				canvas.translate(1, 0);
				layout.draw(canvas);
				
				// The texture holds the power-of-two bitmap but keeps retDimensions as its content
				// size. The texture rect then limits drawing to that area.
				texture_.initWithData(bitmap, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_A8, powerTwoWidth, powerTwoHeight, retDimensions);
	
				CGSize size = texture_.contentSize();
				setTextureRect(CGGeometry.CGRectMake(0, 0, size.width, size.height));
	}
	}
}
