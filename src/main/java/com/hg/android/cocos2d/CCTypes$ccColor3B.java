package com.hg.android.cocos2d;

/** RGB color composed of bytes 3 bytes */
public class CCTypes$ccColor3B
{
    /**
     * Defaults to black, 0,0,0.
     */
    public CCTypes$ccColor3B()
    {
        r = 0;
        g = 0;
        b = 0;
    }
    
    /**
     * Values outside 0..255 are kept unchanged.
     */
    public CCTypes$ccColor3B(int red, int green, int blue)
    {
        set(red, green, blue);
    }
    
    public CCTypes$ccColor3B(CCTypes$ccColor3B color)
    {
        set(color);
    }
    
    public void set(int red, int green, int blue)
    {
        r = red;
        g = green;
        b = blue;
    }
    
    /**
     * Copies the values, so later changes to color do not affect this object.
     */
    public void set(CCTypes$ccColor3B color)
    {
        r = color.r;
        g = color.g;
        b = color.b;
    }
    
    public int r;
    public int g;
    public int b;
};
