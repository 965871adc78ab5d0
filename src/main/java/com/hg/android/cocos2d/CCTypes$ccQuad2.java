package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGPoint;

/**
 * 2D "Quad" composed of 4 vertices.
 */
public class CCTypes$ccQuad2
{
    /**
     * Corner points start null and must be assigned before use.
     */
    public CGGeometry$CGPoint tl;
    public CGGeometry$CGPoint tr;
    public CGGeometry$CGPoint bl;
    public CGGeometry$CGPoint br;
};
