package com.hg.android.cocos2d;

/** RGBA color composed of FLOAT types */
public class CCTypes$ccColor4F
{
    /**
     * Defaults to all zero, alpha included.
     */
    public CCTypes$ccColor4F()
    {
        r = 0.0f;
        g = 0.0f;
        b = 0.0f;
        a = 0.0f;
    }
    /**
     * Channels are expected in 0..1, as the CCTypes helpers produce, but nothing clamps them.
     */
    public CCTypes$ccColor4F(float red, float green, float blue, float alpha)
    {
        r = red;
        g = green;
        b = blue;
        a = alpha;
    }
    
    public CCTypes$ccColor4F(CCTypes$ccColor4F color)
    {
        r = color.r;
        g = color.g;
        b = color.b;
        a = color.a;
    }
    
    public float r;
    public float g;
    public float b;
    public float a;
};
