package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * Fields start null or zero. Nothing here allocates colors or pos.
 */
public class CCTypes$ccPointSprite
{
    CCTypes$ccColor4F               colors;
    CGGeometry$CGPoint                pos;
    float                   size;
};
