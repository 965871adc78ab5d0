package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/** A Point with a 2D vertex point, a float color and a tex coord point */
public class CCTypes$ccV2F_C4F_T2F
{
    /** vertices (2F) */
    public CGGeometry$CGPoint             vertices = new CGGeometry$CGPoint();
    /** colors (4F) */
    public CCTypes$ccColor4F             colors = new CCTypes$ccColor4F();
    /** tex coords (2F) */
    public CCTypes$ccTex2F            texCoords = new CCTypes$ccTex2F();
};
