package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CGPointExtension;

/**
 * <pre>
 * CCLabelAtlas is a subclass of CCAtlasNode.
 * 
 * It renders a string using a pre-generated bitmap atlas.
 * 
 * Limitations:
 * - All inner characters of the provided bitmap atlas must be of the same size.
 * - Only one texture can be used for the atlas. An atlas with all the needed characters must be created.
 * 
 * </pre>
 */
public class CCLabelAtlas extends CCAtlasNode implements CCProtocols.CCLabelProtocol{
    
    /**
     * Current label text; its length is the number of quads updated and drawn.
     */
    String string_;
    char mapStartChar;
    
    public static CCLabelAtlas labelAtlasWithString(String string,
    		                                        String charMapFile,
    	                                            int itemWidth,
    	                                            int itemHeight,
    	                                            char startCharMap) {

        CCLabelAtlas ret = new CCLabelAtlas();
        ret.initWithString(string, charMapFile, itemWidth, itemHeight, startCharMap);
        return ret;
    }
    
    public static CCLabelAtlas labelWithString(Class<?> c,
    		                                   String string,
    		                                   String charMapFile,
    		                                   int itemWidth,
    		                                   int itemHeight,
    		                                   char startCharMap) {

        CCLabelAtlas ret = (CCLabelAtlas) NSObject.alloc(c);
        ret.initWithString(string, charMapFile, itemWidth, itemHeight, startCharMap);
        return ret;
    }
    
    public void initWithString(String string,
    		                   String charMapFile,
    		                   int itemWidth,
    		                   int itemHeight,
    		                   char startCharMap) {

        // The atlas capacity starts at the first string's length, and setString grows it for
        // longer strings. A null string throws NullPointerException here.
        super.initWithTileFile(charMapFile, itemWidth, itemHeight, string.length());
        mapStartChar = startCharMap;
        setString(string);
    }
    
    @Override
    public void dealloc() {
        super.dealloc();
    }
    
    @Override
    public void draw() {
        // Default GL states: GL_TEXTURE_2D, GL_VERTEX_ARRAY, GL_COLOR_ARRAY, GL_TEXTURE_COORD_ARRAY
        // Needed states: GL_TEXTURE_2D, GL_VERTEX_ARRAY, GL_TEXTURE_COORD_ARRAY
        // Unneeded states: GL_COLOR_ARRAY
        
        boolean needsDefaultBlend = (blendFunc_[0] == GLES10.GL_ONE && blendFunc_[1] == GLES10.GL_ONE_MINUS_SRC_ALPHA);

        GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
        	    
        GLES10.glColor4f(color_.r/255.0f, color_.g/255.0f, color_.b/255.0f, opacity_/255.0f);

        // The blend function is changed only when it differs from the default GL_ONE,
        // GL_ONE_MINUS_SRC_ALPHA pair, and is restored straight after drawing.
        if (!needsDefaultBlend)
            GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);
        
        // Only as many quads as the string has characters are drawn, even when capacity is larger
        // from an earlier, longer string.
        textureAtlas_.drawNumberOfQuads(string_.length());
        
        if (!needsDefaultBlend)
            GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
        
        GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
        
		if (ccConfig.CC_LABELATLAS_DEBUG_DRAW) {
		    CGSize s = this.contentSize();
		    CGPoint vertices[] = new CGPoint[4];
			vertices[0] = CGPointExtension.ccp(0,0);
			vertices[1] = CGPointExtension.ccp(s.width,0);
			vertices[2] = CGPointExtension.ccp(s.width,s.height);
			vertices[3] = CGPointExtension.ccp(0,s.height);
			CCDrawingPrimitives.ccDrawPoly(vertices, 4, true);
		}
    }
    
    // CCLabelAtlas - CCLabelProtocol
    
    public void setString(String label) {
    	String localLabel = string_;
    	// Setting the same text again does nothing. A null label throws at label.length() below.
    	if (localLabel != null && localLabel.equals(label)) {
    		return;
    	}

    	// Capacity only ever grows; a shorter string reuses the existing quads.
    	if( label.length() > textureAtlas_.totalQuads() ) {
    		textureAtlas_.resizeCapacity(label.length());
    	}

    	string_ = label;
        updateAtlasValues();
        // Each character is one cell, e.g. 5 characters with 16x24 items give 80x24 pixels.
        setContentSizeInPixels(string_.length() * itemWidth_, itemHeight_ );
    }
    
    public String string() {
        return string_;
    }
    
    @Override
    public void updateAtlasValues() {
        int n = string_.length();
        
        CCTexture2D texture = textureAtlas_.texture();
        float texWdith = texture.pixelsWide();
        float texHeight= texture.pixelsHigh();
        
        for (int i=0; i<n; i++)
        {
        	// The cell index is the character code minus mapStartChar, e.g. '7' with start '0'
        	// gives 7.
        	char a = (char)(string_.charAt(i) - mapStartChar);
        	
    		// row is the horizontal cell position and col the vertical one, e.g. index 23 with 10
    		// items per row lies 3 across and 2 down.
    		float row = a % itemsPerRow_;
            float col = a / itemsPerRow_;
            
            float top,left,bottom,right;

            if (ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL)
            {
            	// Inset by half a texel on each side so neighbouring glyphs don't bleed in. For
            	// example, width 16, texture 256, row 1 gives left = 33/512 and a span of 30/512.
            	left		= (2*row*itemWidth_+1)/(2*texWdith);
            	right	= left+(itemWidth_*2-2)/(2*texWdith);
            	top		= (2*col*itemHeight_+1)/(2*texHeight);
            	bottom	= top+(itemHeight_*2-2)/(2*texHeight);            	
            }
            else
            {
            	left		= (row*itemWidth_)/texWdith;
            	right	= left+itemWidth_/texWdith;
            	top		= (col*itemHeight_)/texHeight;
            	bottom	= top+itemHeight_/texHeight;
            }
            
            // The quad is written into slot i, so slot order follows the string order.
            long quad = createQuad(i, left, top, right, bottom, itemWidth_, itemHeight_);
            textureAtlas_.updateQuad(quad, i);
        }
    }
    
    /**
     * Creates the native quad for one character of this atlas.
     * @param texRectIndex position of the character in the string
     * @param left left texture coordinate
     * @param top top texture coordinate
     * @param right right texture coordinate
     * @param bottom bottom texture coordinate
     * @param width item width in pixels
     * @param height item height in pixels
     */
    private native long createQuad(int texRectIndex,
    		                  float left,
    		                  float top,
    		                  float right,
    		                  float bottom,
    		                  int width,
    		                  int height);
}
