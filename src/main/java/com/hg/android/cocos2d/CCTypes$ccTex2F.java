package com.hg.android.cocos2d;

/** A Tex2F struct.
 Several OpenGL functions like glTexPointer expects the data to be in a Tex2f structure.
 */
public class CCTypes$ccTex2F
{
    public float u;
    public float v;
    
    /**
     * Overwrites both coordinates in place. The object itself stays the same.
     */
    public void set(float u, float v)
    {
        this.u = u;
        this.v = v;
    }
};
