package com.hg.android.cocos2d;

public class CCTypes
{
    /**
     * Smallest float step above 1.0, which is 2^-23.
     */
    public static final float FLT_EPSILON = 0.0000001192092896F;

    /**
     * These constants are shared mutable objects, so copy one before changing its fields or the
     * change is seen everywhere.
     */
    public static final CCTypes$ccColor3B ccWHITE = new CCTypes$ccColor3B(255, 255, 255);
    public static final CCTypes$ccColor3B ccYELLOW = new CCTypes$ccColor3B(255, 255, 0);
    public static final CCTypes$ccColor3B ccBLUE = new CCTypes$ccColor3B(0, 0, 255);
    public static final CCTypes$ccColor3B ccGREEN = new CCTypes$ccColor3B(0, 255, 0);
    public static final CCTypes$ccColor3B ccRED = new CCTypes$ccColor3B(255, 0, 0);
    public static final CCTypes$ccColor3B ccMAGENTA = new CCTypes$ccColor3B(255, 0, 255);
    public static final CCTypes$ccColor3B ccBLACK = new CCTypes$ccColor3B(0, 0, 0);
    public static final CCTypes$ccColor3B ccORANGE = new CCTypes$ccColor3B(255, 127, 0);
    public static final CCTypes$ccColor3B ccGRAY = new CCTypes$ccColor3B(166, 166, 166);

    /** helper macro that creates an ccColor3B type
     @return ccColor3B
     */
    public static CCTypes$ccColor3B ccc3(int r, int g, int b)
    {
        // Channels are stored as given, with no clamping to 0..255.
        return new CCTypes$ccColor3B(r, g, b);
    };

    /** helper Macro that creates an ccColor4F type from a ccColor3B
     @return ccColor4F
     */
    public static CCTypes$ccColor4F ccc4FFromccc3B(CCTypes$ccColor3B c)
    {
        // Each channel is divided by 255 so that 0..255 maps to 0.0..1.0. For example, 127 becomes
        // about 0.498. Alpha is always 1.
        return new CCTypes$ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, 1f);
    }

    /** helper Macro that creates an ccColor4F type from a ccColor4B
     @return ccColor4F
     */
    public static CCTypes$ccColor4F ccc4FFromccc4B(CCTypes$ccColor4B c)
    {
        // Alpha is scaled too, so an alpha of 0 gives a fully transparent colour.
        return new CCTypes$ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, c.a / 255f);
    }

    /** helper Macro that tests if two ccColor4F are equal
     @return BOOL
     */
    public static boolean ccc4FEqual(CCTypes$ccColor4F a, CCTypes$ccColor4F b)
    {
        // Exact float comparison with no epsilon, so colours reached by different arithmetic may
        // compare unequal.
        return a.r == b.r && a.g == b.g && a.b == b.b && a.a == b.a;
    }
    
    /** helper macro that creates an ccColor4B type
     @return ccColor4B
     */
    public static CCTypes$ccColor4B ccc4(int r, int  g, int b, int a)
    {
        return new CCTypes$ccColor4B(r, g, b, a);
    }

    public static CCTypes$ccGridSize ccg(int x, int y)
    {
        return new CCTypes$ccGridSize(x, y);
    }
}
