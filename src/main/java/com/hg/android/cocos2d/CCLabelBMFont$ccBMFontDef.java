package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGRect;

/**
 * One glyph from a "char" line. rect is in atlas texture pixels and becomes the sprite's texture
 * rect.
 */
public class CCLabelBMFont$ccBMFontDef
{
    // ID of the character
    public int charID;
    // origin and size in the font texture
    public CGGeometry$CGRect rect;
    // The X amount the image should be offset when drawing the image (in pixels)
    public int xOffset;
    // The Y amount the image should be offset when drawing the image (in pixels)
    public int yOffset;
    // The amount to move the current position after drawing the character (in pixels)
    public int xAdvance;
}
