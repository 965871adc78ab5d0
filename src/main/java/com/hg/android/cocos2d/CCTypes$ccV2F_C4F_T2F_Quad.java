package com.hg.android.cocos2d;

/** A Quad of ccV2F_C4F_T2F */
public class CCTypes$ccV2F_C4F_T2F_Quad
{
    /** bottom left */
    public CCTypes$ccV2F_C4F_T2F    bl;
    /** bottom right */
    public CCTypes$ccV2F_C4F_T2F    br;
    /** top left */
    public CCTypes$ccV2F_C4F_T2F    tl;
    /** top right */
    public CCTypes$ccV2F_C4F_T2F    tr;
};
