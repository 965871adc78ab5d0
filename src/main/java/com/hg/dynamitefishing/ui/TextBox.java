/*
 * Composes a panel sprite and text labels into one node group for info boxes. The factories build
 * fixed layouts: either an icon box with black header and info text, or a panel with a light blue
 * body, or a header plus body. The setters instead rebuild single labels (header, body, item
 * count, level name) in black at stored positions. They wrap each label to the panel width minus
 * half the polaroid width and both border margins, so the panel and polaroid should be set before
 * the labels. Each setter first removes the old label, and each position setter stores the point
 * and also moves a live label.
 */
package com.hg.dynamitefishing.ui;

import android.graphics.Paint;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.CCTypes;
import com.hg.dynamitefishing.Globals;
import com.hg.dynamitefishing.Level;
import com.hg.dynamitefishing.extra.CCLabel;

public class TextBox extends NodeGroup {

	CCSprite polaroid;
	
	CCLabel header;
	CCLabel body;
	CCLabel image;
	CCLabel location;
	
	/**
	 * Font sizes and margin used by the setters; init sets the sizes from Globals and the margin
	 * to 50.
	 */
	float fontSizeHeader;
	float fontSizeBody;
	float borderMargin;
	
	/**
	 * Width of the current polaroid, halved and subtracted from label wrap widths; it stays 0
	 * until setPolaroid runs.
	 */
	public float polaroidWidth;
	
	public CCSprite panel;

	/**
	 * Positions for labels created later; init allocates them and the position setters change them
	 * in place, so init must run first.
	 */
	CGGeometry.CGPoint headerPosition;
	CGGeometry.CGPoint bodyPosition;
	CGGeometry.CGPoint imagePosition;
	CGGeometry.CGPoint locationPosition;
	
	
	public static TextBox textBoxWithIcon(String iconFrameName, String panelFrameName, 
			String headerText, String infoText) {

		TextBox tb = new TextBox();

		tb.initWithIcon(iconFrameName, panelFrameName,
				headerText, infoText);

		return tb;

	}

	public static TextBox textBoxWithPanel(String panelFile, String text,
			float fontSize, CGGeometry.CGPoint justification) {

		TextBox tb = new TextBox();

		tb.initWithPanel(panelFile, text, fontSize, justification);

		return tb;

	}
	
	public static TextBox textBoxWithPanel(String panelFile, String header,
			String body) {

		TextBox tb = new TextBox();

		tb.initWithPanel(panelFile, header, body);

		return tb;

	}
	
	@Override
	public void dealloc() {
		
		super.dealloc();

	}
	
	public float getBorderMargin() {
		return borderMargin;
	}
	
	public float getFontSizeBody() {
		return fontSizeBody;
	}
	
	public float getFontSizeHeader() {
		return fontSizeHeader;
	}
	
	@Override
	public void init() {
		super.init();

		// The default layout stacks header, body, item line and location from y 30 down to -90.
		headerPosition = CGGeometry.CGPointMake(0, 30);
		bodyPosition = CGGeometry.CGPointMake(0, 0);
		imagePosition = CGGeometry.CGPointMake(0, -60);
		locationPosition = CGGeometry.CGPointMake(0, -90);

		this.borderMargin = 50;

		this.fontSizeHeader = Globals.headerFontSize;
		this.fontSizeBody = Globals.bodyFontSize;

		this.polaroidWidth = 0;

	}

	public void initWithIcon(String iconFrameName, String panelFrameName, 
			String headerText, String infoText) {

		super.init();
		
		// The panel sits behind at z -1; the icon goes above centre at scaled 58, the header at
		// centre and the info text at scaled -55.
		CCSprite p = CCSprite.spriteWithSpriteFrameName(panelFrameName);
		addChild(p, -1);
		
		CCSprite i = CCSprite.spriteWithSpriteFrameName(iconFrameName);
		addChild(i, 0);
		
		i.setPosition(0, ResHandler.getScaledValue(58));
		
		// Wrap width is the panel width divided by the scaled one-unit value, minus a scaled 32.
		CCSprite h = CCLabel.labelWithString(
				headerText,
				p.contentSize().width / ResHandler.getScaledValue(1) - ResHandler.getScaledValue(32),
				Paint.Align.CENTER,
				Globals.activeTypeface,
				18);
		
		addChild(h);
		
		h.setPosition(0, 0);

		h.setColor(CCTypes.ccc3(0, 0, 0));
		
		CCSprite t = CCLabel.labelWithString(
				infoText,
				p.contentSize().width / ResHandler.getScaledValue(1) - ResHandler.getScaledValue(32),
				Paint.Align.CENTER,
				Globals.defaultTypeface,
				14);
		addChild(t);
		
		t.setPosition(0, ResHandler.getScaledValue(-55));

		t.setColor(CCTypes.ccc3(0, 0, 0));

		
	}
	
	/**
	 * Returns this so calls can be chained; the body is centred, wrapped to the panel width minus
	 * two border margins and placed at the given point.
	 */
	public TextBox initWithPanel(String panelFile, String text,
			float panelWidth, CGGeometry.CGPoint justification) {

		super.init();

		this.panel = CCSprite.spriteWithSpriteFrameName(panelFile);

		this.body = CCLabel.labelWithString(
				text,
				this.panel.contentSize().width - this.borderMargin * 2,
				Paint.Align.CENTER,
				Globals.defaultTypeface,
				20
		);

		this.body.setPosition(justification);
		this.body.setColor(CCTypes.ccc3(165, 218, 245));

		addChild(this.panel, -1);
		addChild(this.body);

		return this;

	}

	public void initWithPanel(String panelFile, String header, String body) {
	
		super.init();

		this.panel = CCSprite.spriteWithSpriteFrameName(panelFile);

		// The header sits above centre at scaled 60 and the body below at scaled -20, both light
		// blue and wrapped to the panel width minus both margins.
		this.header =
				CCLabel.labelWithString(
						header,
						this.panel.contentSize().width - this.borderMargin * 2,  // width,
						Paint.Align.CENTER,
						Globals.activeTypeface,
						20
				);

		this.header.setPosition(0, ResHandler.getScaledValue(60));
		this.header.setColor(CCTypes.ccc3(165, 218, 245));
		
		this.body = CCLabel.labelWithString(
				body, 
				this.panel.contentSize().width - this.borderMargin * 2,
				Paint.Align.CENTER,
				Globals.defaultTypeface,
				18
		);

		this.body.setPosition(0, ResHandler.getScaledValue(-20));
		this.body.setColor(CCTypes.ccc3(165, 218, 245));

		addChild(this.panel, -1);
		addChild(this.header);
		addChild(this.body);

	}


	public void removeArrows() {
		
	}


	/**
	 * Removing the label also clears its field, so repeated calls do nothing and the matching
	 * setter can rebuild it from scratch.
	 */
	public void removeBody() {
		
		if (this.body != null) {
		
			removeChild(this.body, true);
			this.body = null;

		}
		
	}

	public void removeHeader() {
		
		if (this.header != null) {
			
			removeChild(this.header, true);
			this.header = null;
		
		}
		
	}

	public void removeImage() {
		
		if (this.image != null) {
		
			removeChild(this.image, true);
			this.image = null;

		}
		
	}

	public void removeLocation() {
		
		if (this.location != null) {
		
			removeChild(this.location, true);
			this.location = null;

		}
		
	}

	public void removePanel() {
		
		if (this.panel != null) {
		
			removeChild(this.panel, true);
			this.panel = null;

		}
		
	}

	public void removePolaroid() {
		
		if (this.polaroid != null) {
		
			removeChild(this.polaroid, true);
			this.polaroid = null;

		}
		
	}

	public void setArrows() {
		
	}


	public void setBody(String bodyText, Paint.Align justification) {

		this.removeBody();
		
		// The wrap width comes from the panel, which must be set first, e.g. panel 400, polaroid
		// 120, margin 50 gives 400 - 60 - 100 = 240.
		this.body = CCLabel.labelWithString(
				bodyText,
				this.panel.contentSize().width - this.polaroidWidth / 2 - this.borderMargin * 2,  // width,
				justification,
				Globals.activeTypeface,
				(int) this.fontSizeBody 
		);

		this.body.setPosition(bodyPosition);

		this.body.setColor(CCTypes.ccc3(0, 0, 0));

		addChild(this.body);
		
	}
	
	public void setBodyPosition(float x, float y) {
		
		// The stored point is used by a later setBody; a body that already exists is moved too.
		this.bodyPosition.set(x, y);
		if (this.body != null) {
			this.body.setPosition(x, y);
		}
	}

	public void setBorderMargin(float borderMargin) {
		this.borderMargin = borderMargin;
	}
	
	public void setFontSizeBody(float fontSize) {
		this.fontSizeBody = fontSize;
	}
	
	public void setFontSizeHeader(float fontSize) {
		this.fontSizeHeader = fontSize;
	}

	public void setHeader(String headerText, Paint.Align justification) {
		
		this.removeHeader();
		
		this.header = CCLabel.labelWithString(
				headerText,
				this.panel.contentSize().width - this.polaroidWidth / 2  -  this.borderMargin * 2,  // width,
				justification,
				Globals.activeTypeface,
				(int) this.fontSizeHeader
		);

		this.header.setPosition(headerPosition);

		this.header.setColor(CCTypes.ccc3(0, 0, 0));

		addChild(this.header);
		
	}
	
	public void setHeaderPosition(float x, float y) {
		
		this.headerPosition.set(x, y);
		if (this.header != null) {
			this.header.setPosition(x, y);
		}

	}

	public void setImage(String imageName, int amount, Paint.Align justification) {
		
		this.removeImage();

		// The text is the amount, then x, then the name, e.g. 3 and Bait give "3 x Bait".
		this.image = CCLabel.labelWithString(
				amount + " x " + imageName,
				this.panel.contentSize().width - this.polaroidWidth / 2  -  this.borderMargin * 2,  // width,
				justification,
				Globals.activeTypeface,
				(int) this.fontSizeBody
		);

		this.image.setPosition(imagePosition);

		this.image.setColor(CCTypes.ccc3(0, 0, 0));

		addChild(this.image);
		
	}
	
	public void setImagePosition(float x, float y) {
		
		this.imagePosition.set(x, y);
		if (this.image != null) {
			this.image.setPosition(x, y);
		}
	}
	
	public void setLocation(int levelIndex, Paint.Align justification) {
		
		this.removeLocation();

		// Builds a Level for the index only to read its scene name key, then shows the string it
		// resolves to.
		this.location = CCLabel.labelWithString(
				ResHandler.getString(new Level(levelIndex).sceneName),
				panel.contentSize().width - polaroidWidth / 2 -  this.borderMargin * 2,  // width,
				justification,
				Globals.activeTypeface,
				(int) this.fontSizeBody
		);

		this.location.setPosition(locationPosition);

		this.location.setColor(CCTypes.ccc3(0, 0, 0));

		addChild(this.location);
		
	}

	public void setLocationPosition(float x, float y) {
		
		this.locationPosition.set(x, y);
		if (this.location != null) {
			this.location.setPosition(x, y);
		}

	}

	public void setPanel(String panelFile) {
		this.removePanel();
		// Loads the panel from a file, unlike the frame-name lookups elsewhere, and places it
		// behind the labels at z -1.
		this.panel = CCSprite.spriteWithFile(panelFile);
		addChild(panel, -1);
	}
	
	public void setPanel(String panelFile, CGGeometry.CGPoint position, CGGeometry.CGPoint justification) {
		
		this.setPanel(panelFile);

		// Position and anchor are applied after the panel has been replaced.
		this.panel.setPosition(position);
		this.panel.setAnchorPoint(justification);

	}

	public void setPolaroid(String polaroidFile) {
		
		this.removePolaroid();
		
		this.polaroid = CCSprite.spriteWithSpriteFrameName(polaroidFile);
		
		this.polaroid.setAnchorPoint(0.5f, 1);
		// Hangs the polaroid by its top centre at the panel's top-left corner, which holds while
		// the panel is centred on the group's origin.
		this.polaroid.setPosition(-this.panel.contentSize().width / 2, this.panel.contentSize().height / 2);
		
		addChild(this.polaroid, -1);
		
		// Later label setters read this width, so setPolaroid must run before them for the text to
		// be narrowed.
		this.polaroidWidth = this.polaroid.contentSize().width;
		
	}

	public void showBoxFinished() {
		
	}

}
