package com.hg.android.cocos2d;

/** ccV3F_C4B_T2F.
 A Point with a vertex point, a tex coord point and a byte 4 color
 */
public class CCTypes$ccV3F_C4B_T2F
{
    /** vertices (3F) */
    public CCTypes$ccVertex3F        vertices;
    
    /** colors (4B) */
    public CCTypes$ccColor4B            colors;
    /** tex coords (2F) */
    public CCTypes$ccTex2F        texCoords;
    
    /**
     * Every member starts allocated and zeroed, so the colour alpha is 0 until it is set.
     */
    public CCTypes$ccV3F_C4B_T2F()
    {
        vertices = new CCTypes$ccVertex3F();
        colors = new CCTypes$ccColor4B();
        texCoords = new CCTypes$ccTex2F();
    }
};
