/*
 * A slider menu item made of a track sprite sized as the item and a thumb child whose position
 * mirrors currentValue between 0 and maxValue. It is vertical when the track is taller than it is
 * wide. Dragging maps the point back to a value, clamps it and activates the item.
 */
package com.hg.dynamitefishing.extra;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.support.CGPointExtension;

public class CCMenuItemSlider extends CCMenuItem {

	public float maxValue;
	public float currentValue;

	CCSprite thumb;
	CCSprite track;

	boolean vertical;

	public static CCMenuItemSlider itemFromTrackImage(
			String trackImageFilename, String thumbImageFilename,
			Object target, String selector) {
		return (CCMenuItemSlider) new CCMenuItemSlider()
				.initFromTrackImage(trackImageFilename, thumbImageFilename,
						target, selector);
	}
	
	/**
	 * Inverse of setValue. Example: with a track 220 wide, a thumb 20 wide and a max of 100, each
	 * pixel is worth 0.5, so x = 110 gives (110 - 10) * 0.5 = 50.
	 */
	@Override
	public void dragToPoint(CGPoint point) 
	{
		float range, offset;
		
		if (vertical) {
			range = maxValue - 0.0f;
			range /= contentSize().height - thumb.contentSize().height;
			offset = point.y - thumb.contentSize().height / 2.0f;
		} else {
			range = maxValue - 0.0f;
			range /= contentSize().width - thumb.contentSize().width;
			offset = point.x - thumb.contentSize().width / 2.0f;
		}
		
		setValue(0.0f + offset * range);
		
		activate();
	}

	@Override
	public void draw() {
		// Only the track is drawn here; the thumb is drawn as a child.
		track.draw();
	}

	public CCMenuItemSlider initFromTrackImage(String trackImageFileNam,
			String thumbImageFileName, Object target, String selector) {
		super.initWithTarget(target, selector);

		track = CCSprite.spriteWithSpriteFrameName(trackImageFileNam);

		thumb = CCSprite.spriteWithSpriteFrameName(thumbImageFileName);

		this.setContentSize(track.contentSize());

		this.addChild(thumb, 2);

		// The content size must be set before the orientation, and the orientation before
		// setValue, which reads both.
		vertical = (contentSize().height > contentSize().width);

		maxValue = 100.0f;
		this.setValue(50.0f);
		
		return this;
	}

	/**
	 * Uses the slider itself as the target, with an empty selector.
	 */
	public CCMenuItemSlider itemFromTrackImage(String trackImageFileNam,
			String thumbImageFileName) {
		return initFromTrackImage(trackImageFileNam, thumbImageFileName, this,
				"");
	}

	public void setValue(float value) {
		float range, scale;
		CGPoint pos;
		CCNode posNode;

		// Pixels per value unit. In the example above the scale is 2, so a value of 50 places the
		// thumb centre at 50 * 2 + 10 = 110.
		if (vertical) {
			range = contentSize().height - thumb.contentSize().height;
			scale = range / (maxValue - 0.0f);
		} else {
			range = contentSize().width - thumb.contentSize().width;
			scale = range / (maxValue - 0.0f);
		}

		if (value < 0.0f) {
			currentValue = 0.0f;
		} else if (value > maxValue) {
			currentValue = maxValue;
		} else {
			currentValue = value;
		}

		if (vertical) {
			posNode = thumb;
			pos = CGPointExtension.ccp(contentSize().width / 2.0f,
					(currentValue - 0.0f) * scale
							+ thumb.contentSize().height / 2.0f);
		} else {
			posNode = thumb;
			pos = CGPointExtension.ccp((currentValue - 0.0f) * scale
					+ thumb.contentSize().width / 2.0f,
					contentSize().height / 2.0f);
		}

		posNode.position = pos;
	}

}
