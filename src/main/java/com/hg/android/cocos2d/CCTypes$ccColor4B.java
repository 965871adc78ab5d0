package com.hg.android.cocos2d;

/** RGBA Color composed of 4 bytes */
public class CCTypes$ccColor4B
{
    /**
     * Everything defaults to zero, including alpha, which gives transparent black.
     */
    public CCTypes$ccColor4B()
    {
        r = 0;
        g = 0;
        b = 0;
        a = 0;
    }
    
    /**
     * No range check. Values are stored exactly as passed.
     */
    public CCTypes$ccColor4B(int red, int green, int blue, int alpha)
    {
        r = red;
        g = green;
        b = blue;
        a = alpha;
    }
    
    public CCTypes$ccColor4B(CCTypes$ccColor4B color)
    {
        r = color.r;
        g = color.g;
        b = color.b;
        a = color.a;
    }
    
    public int r;
    public int g;
    public int b;
    public int a;
};
