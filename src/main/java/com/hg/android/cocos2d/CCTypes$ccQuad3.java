package com.hg.android.cocos2d;

/**
 3D "Quad" composed of 4 vertices.
 */
public class CCTypes$ccQuad3
{
    /**
     * Allocates all four corners so that zero() and callers can write coordinates directly.
     */
    public CCTypes$ccQuad3()
    {
        bl = new CCTypes$ccVertex3F();
        br = new CCTypes$ccVertex3F();
        tl = new CCTypes$ccVertex3F();
        tr = new CCTypes$ccVertex3F();
    }
    
    /**
     * bottom left
     */
    public CCTypes$ccVertex3F bl;
    /**
     * bottom right
     */
    public CCTypes$ccVertex3F br;
    /**
     * top left
     */
    public CCTypes$ccVertex3F tl;
    /**
     * top right
     */
    public CCTypes$ccVertex3F tr;
    
    /**
     * Resets coordinates in place and keeps the same vertex objects.
     */
    public void zero()
    {
        bl.x = bl.y = bl.z = 0;
        br.x = br.y = br.z = 0;
        tl.x = tl.y = tl.z = 0;
        tr.x = tr.y = tr.z = 0;
    }
};
