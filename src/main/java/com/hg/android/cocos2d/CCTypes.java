package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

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
    public static final CCTypes.ccColor3B ccWHITE = new CCTypes.ccColor3B(255, 255, 255);
    public static final CCTypes.ccColor3B ccYELLOW = new CCTypes.ccColor3B(255, 255, 0);
    public static final CCTypes.ccColor3B ccBLUE = new CCTypes.ccColor3B(0, 0, 255);
    public static final CCTypes.ccColor3B ccGREEN = new CCTypes.ccColor3B(0, 255, 0);
    public static final CCTypes.ccColor3B ccRED = new CCTypes.ccColor3B(255, 0, 0);
    public static final CCTypes.ccColor3B ccMAGENTA = new CCTypes.ccColor3B(255, 0, 255);
    public static final CCTypes.ccColor3B ccBLACK = new CCTypes.ccColor3B(0, 0, 0);
    public static final CCTypes.ccColor3B ccORANGE = new CCTypes.ccColor3B(255, 127, 0);
    public static final CCTypes.ccColor3B ccGRAY = new CCTypes.ccColor3B(166, 166, 166);

    /** helper macro that creates an ccColor3B type
     @return ccColor3B
     */
    public static CCTypes.ccColor3B ccc3(int r, int g, int b)
    {
        // Channels are stored as given, with no clamping to 0..255.
        return new CCTypes.ccColor3B(r, g, b);
    };

    /** helper Macro that creates an ccColor4F type from a ccColor3B
     @return ccColor4F
     */
    public static CCTypes.ccColor4F ccc4FFromccc3B(CCTypes.ccColor3B c)
    {
        // Each channel is divided by 255 so that 0..255 maps to 0.0..1.0. For example, 127 becomes
        // about 0.498. Alpha is always 1.
        return new CCTypes.ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, 1f);
    }

    /** helper Macro that creates an ccColor4F type from a ccColor4B
     @return ccColor4F
     */
    public static CCTypes.ccColor4F ccc4FFromccc4B(CCTypes.ccColor4B c)
    {
        // Alpha is scaled too, so an alpha of 0 gives a fully transparent colour.
        return new CCTypes.ccColor4F(c.r / 255f, c.g / 255f, c.b / 255f, c.a / 255f);
    }

    /** helper Macro that tests if two ccColor4F are equal
     @return BOOL
     */
    public static boolean ccc4FEqual(CCTypes.ccColor4F a, CCTypes.ccColor4F b)
    {
        // Exact float comparison with no epsilon, so colours reached by different arithmetic may
        // compare unequal.
        return a.r == b.r && a.g == b.g && a.b == b.b && a.a == b.a;
    }
    
    /** helper macro that creates an ccColor4B type
     @return ccColor4B
     */
    public static CCTypes.ccColor4B ccc4(int r, int  g, int b, int a)
    {
        return new CCTypes.ccColor4B(r, g, b, a);
    }

    public static CCTypes.ccGridSize ccg(int x, int y)
    {
        return new CCTypes.ccGridSize(x, y);
    }

	/**
	 * 2D "Quad" composed of 4 vertices.
	 */
	public static class ccQuad2
	{
	    /**
	     * Corner points start null and must be assigned before use.
	     */
	    public CGPoint tl;
	    public CGPoint tr;
	    public CGPoint bl;
	    public CGPoint br;
	};

	/**
	 * 3D Vertex.
	 */
	public static class ccVertex3F
	{
	    /**
	     * Coordinates default to 0. There is no constructor that takes values.
	     */
	    public float x;
	    public float y;
	    public float z;
	};

	/** RGBA color composed of FLOAT types */
	public static class ccColor4F
	{
	    /**
	     * Defaults to all zero, alpha included.
	     */
	    public ccColor4F()
	    {
	        r = 0.0f;
	        g = 0.0f;
	        b = 0.0f;
	        a = 0.0f;
	    }
	    /**
	     * Channels are expected in 0..1, as the CCTypes helpers produce, but nothing clamps them.
	     */
	    public ccColor4F(float red, float green, float blue, float alpha)
	    {
	        r = red;
	        g = green;
	        b = blue;
	        a = alpha;
	    }
    
	    public ccColor4F(CCTypes.ccColor4F color)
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

	/**
	 3D "Quad" composed of 4 vertices.
	 */
	public static class ccQuad3
	{
	    /**
	     * Allocates all four corners so that zero() and callers can write coordinates directly.
	     */
	    public ccQuad3()
	    {
	        bl = new CCTypes.ccVertex3F();
	        br = new CCTypes.ccVertex3F();
	        tl = new CCTypes.ccVertex3F();
	        tr = new CCTypes.ccVertex3F();
	    }
    
	    /**
	     * bottom left
	     */
	    public CCTypes.ccVertex3F bl;
	    /**
	     * bottom right
	     */
	    public CCTypes.ccVertex3F br;
	    /**
	     * top left
	     */
	    public CCTypes.ccVertex3F tl;
	    /**
	     * top right
	     */
	    public CCTypes.ccVertex3F tr;
    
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

	public static class ccGridSize 
	{
	    public ccGridSize(int xx, int yy)
	    {
	        x = xx;
	        y = yy;
	    }
    
	    /**
	     * Copies both fields, so later changes to gridSize are not reflected.
	     */
	    public ccGridSize(CCTypes.ccGridSize gridSize)
	    {
	        x = gridSize.x;
	        y = gridSize.y;
	    }
    
	    public int x;
	    public int y;
	};

	/** ccV3F_C4B_T2F.
	 A Point with a vertex point, a tex coord point and a byte 4 color
	 */
	public static class ccV3F_C4B_T2F
	{
	    /** vertices (3F) */
	    public CCTypes.ccVertex3F        vertices;
    
	    /** colors (4B) */
	    public CCTypes.ccColor4B            colors;
	    /** tex coords (2F) */
	    public CCTypes.ccTex2F        texCoords;
    
	    /**
	     * Every member starts allocated and zeroed, so the colour alpha is 0 until it is set.
	     */
	    public ccV3F_C4B_T2F()
	    {
	        vertices = new CCTypes.ccVertex3F();
	        colors = new CCTypes.ccColor4B();
	        texCoords = new CCTypes.ccTex2F();
	    }
	};

	/** A Quad of ccV3F_C4B_T2F.
	 A Quad of ccV3F_C4B_T2F
	 */
	public static class ccV3F_C4B_T2F_Quad
	{
	    /** top left */
	    public CCTypes.ccV3F_C4B_T2F tl;
	    /** bottom left */
	    public CCTypes.ccV3F_C4B_T2F bl;
	    /** top right */
	    public CCTypes.ccV3F_C4B_T2F tr;
	    /** bottom right */
	    public CCTypes.ccV3F_C4B_T2F br;
    
	    /**
	     * Each corner gets its own vertex, so writing one corner never changes another.
	     */
	    public ccV3F_C4B_T2F_Quad()
	    {
	        tl = new CCTypes.ccV3F_C4B_T2F();
	        bl = new CCTypes.ccV3F_C4B_T2F();
	        tr = new CCTypes.ccV3F_C4B_T2F();
	        br = new CCTypes.ccV3F_C4B_T2F();
	    }
	};

	/** A Tex2F struct.
	 Several OpenGL functions like glTexPointer expects the data to be in a Tex2f structure.
	 */
	public static class ccTex2F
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

	/** RGBA Color composed of 4 bytes */
	public static class ccColor4B
	{
	    /**
	     * Everything defaults to zero, including alpha, which gives transparent black.
	     */
	    public ccColor4B()
	    {
	        r = 0;
	        g = 0;
	        b = 0;
	        a = 0;
	    }
    
	    /**
	     * No range check. Values are stored exactly as passed.
	     */
	    public ccColor4B(int red, int green, int blue, int alpha)
	    {
	        r = red;
	        g = green;
	        b = blue;
	        a = alpha;
	    }
    
	    public ccColor4B(CCTypes.ccColor4B color)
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

	/** A Point with a 2D vertex point, a float color and a tex coord point */
	public static class ccV2F_C4F_T2F
	{
	    /** vertices (2F) */
	    public CGPoint             vertices = new CGPoint();
	    /** colors (4F) */
	    public CCTypes.ccColor4F             colors = new CCTypes.ccColor4F();
	    /** tex coords (2F) */
	    public CCTypes.ccTex2F            texCoords = new CCTypes.ccTex2F();
	};

	/** A Quad of ccV2F_C4F_T2F */
	public static class ccV2F_C4F_T2F_Quad
	{
	    /** bottom left */
	    public CCTypes.ccV2F_C4F_T2F    bl;
	    /** bottom right */
	    public CCTypes.ccV2F_C4F_T2F    br;
	    /** top left */
	    public CCTypes.ccV2F_C4F_T2F    tl;
	    /** top right */
	    public CCTypes.ccV2F_C4F_T2F    tr;
	};

	/**
	 * Fields start null or zero. Nothing here allocates colors or pos.
	 */
	public static class ccPointSprite
	{
	    CCTypes.ccColor4F               colors;
	    CGPoint                pos;
	    float                   size;
	};

	/** RGB color composed of bytes 3 bytes */
	public static class ccColor3B
	{
	    /**
	     * Defaults to black, 0,0,0.
	     */
	    public ccColor3B()
	    {
	        r = 0;
	        g = 0;
	        b = 0;
	    }
    
	    /**
	     * Values outside 0..255 are kept unchanged.
	     */
	    public ccColor3B(int red, int green, int blue)
	    {
	        set(red, green, blue);
	    }
    
	    public ccColor3B(CCTypes.ccColor3B color)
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
	    public void set(CCTypes.ccColor3B color)
	    {
	        r = color.r;
	        g = color.g;
	        b = color.b;
	    }
    
	    public int r;
	    public int g;
	    public int b;
	};
}
