package com.hg.android.cocos2d;

/** A Quad of ccV3F_C4B_T2F.
 A Quad of ccV3F_C4B_T2F
 */
public class CCTypes$ccV3F_C4B_T2F_Quad
{
    /** top left */
    public CCTypes$ccV3F_C4B_T2F tl;
    /** bottom left */
    public CCTypes$ccV3F_C4B_T2F bl;
    /** top right */
    public CCTypes$ccV3F_C4B_T2F tr;
    /** bottom right */
    public CCTypes$ccV3F_C4B_T2F br;
    
    /**
     * Each corner gets its own vertex, so writing one corner never changes another.
     */
    public CCTypes$ccV3F_C4B_T2F_Quad()
    {
        tl = new CCTypes$ccV3F_C4B_T2F();
        bl = new CCTypes$ccV3F_C4B_T2F();
        tr = new CCTypes$ccV3F_C4B_T2F();
        br = new CCTypes$ccV3F_C4B_T2F();
    }
};
