package com.hg.android.cocos2d;

import android.content.res.AssetManager;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreGraphics.CGGeometry$CGRect;
import com.hg.android.CoreGraphics.CGGeometry$CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CGPointExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class CCLabelBMFont extends CCSpriteBatchNode implements CCProtocols$CCLabelProtocol, CCProtocols$CCRGBAProtocol{
    CCTypes$ccColor3B	color_;
    int			opacity_;
    boolean						opacityModifyRGB_;
    String string_;

    CCLabelBMFont$CCBitmapFontConfiguration configuration_;

    /**
     * Character codes must be below this value; the definition table has exactly this many
     * entries.
     */
    public static final int	kBitmapFontAtlasMaxChars = 2048;

    public CCLabelBMFont(){
    	color_ = new CCTypes$ccColor3B();
    }
    
    /**
     * Creates a label.
     *  @param label string The string to draw.
     *  @param fntFile FNT file
     *  @return the new label
     * */
    public static CCLabelBMFont bitmapFontAtlasWithString(String label,
    		String fntFile) {
        CCLabelBMFont bmfontAtlas = new CCLabelBMFont();
        bmfontAtlas.initWithString(label, fntFile);
        return bmfontAtlas;
    }
    
    public static CCLabelBMFont labelWithString(Class<?> c, String label,
    		String fntFile) {
        CCLabelBMFont bmfontAtlas = (CCLabelBMFont) NSObject.alloc(c);
        bmfontAtlas.initWithString(label, fntFile);
        return bmfontAtlas;
    }
    
    protected CCLabelBMFont$CCBitmapFontConfiguration FNTConfigLoadFile(String fntFile) {
        
        // configurations is an instance field, so this cache only spans loads made through this
        // label.
        if( configurations == null)
            configurations = new NSDictionary();
        
        CCLabelBMFont$CCBitmapFontConfiguration	pRet =
			(CCLabelBMFont$CCBitmapFontConfiguration) configurations.objectForKey(fntFile);
        
        if( pRet == null ) {
            
            pRet = CCLabelBMFont$CCBitmapFontConfiguration.configurationWithFNTFile(CCLabelBMFont$CCBitmapFontConfiguration.class,  fntFile );
            configurations.setObject(fntFile,pRet);
        }
        
        return pRet;
    }

    protected void FNTConfigRemoveCache() {
        throw new UnsupportedOperationException("implement me");
    }

    // 
    // CCLabelBMFont - Purge Cache
    //
    public static void purgeCachedData() {
    }
    
    // LabelBMFont - Creation & Init
    public void initWithString(String string, String fntFile) {
        // The batch capacity starts at the string's length. The atlas name comes from the fnt
        // file's page line.
        super.initWithFile(atlasNameFromFntFile(fntFile), string.length());
        
        // Set default values
        opacity_ = 255;
        color_.set(CCTypes.ccWHITE);
        
        contentSize_ = CGGeometry.CGSizeMake(0,.0f);
        // Opacity modifies RGB exactly when the texture has premultiplied alpha.
        opacityModifyRGB_ = textureAtlas_.texture().hasPremultipliedAlpha();
        anchorPoint_ = CGPointExtension.ccp(0.5f, 0.5f);
        
        // This must be loaded before setString, because createFontChars reads configuration_.
        configuration_ = FNTConfigLoadFile(fntFile);
        setString(string);
    }
    
    protected String atlasNameFromFntFile(String fntFile) {
        String atlasName=null;
        BufferedReader r;
		try {
			AssetManager assetM = ResHandler.getResources().getAssets();
			InputStream is = assetM.open(fntFile);
			r = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e1) {
			CCMacros.CCLOGERROR("Cannot open fnt file: " + fntFile);
			return null;
		}
        String line;
        try {
			while ((line = r.readLine()) != null) {
				line = line.trim();
				// Takes the quoted text after the second '='. For example, page id=0
				// file="font.png" gives font.png. The last page line wins.
				if (line.startsWith("page id=")) {
					String [] tokens = line.split("=");
					atlasName = tokens[2].split("\"")[1];
				}
			}			
		} catch (IOException e) {
			// a read error leaves no atlas name
			atlasName = null;
		} finally {
			try {
				r.close();
			} catch (IOException ignore) {				
			}
		}

        // The atlas path is taken relative to the fnt file's folder, e.g. fonts/a.fnt with
        // font.png gives fonts/font.png. Backslashes count as separators.
        int posLastPath = fntFile.replace("\\", "/").lastIndexOf("/");
        if (posLastPath != -1) {
        	return fntFile.substring(0, posLastPath) + "/" + atlasName;
        }
        return atlasName;
    }
    
    @Override
    public void dealloc() {
        super.dealloc();
    }

    public void createFontChars() {
        int nextFontPositionX = 0;
        int nextFontPositionY = 0;
        // 0xFFFF marks "no previous character" for the first kerning lookup.
        char prevChar = (char) -1;
        int kerningAmount	= 0;
        
        int longestLine	= 0;
        int totalHeight	= 0;
        
        int quantityOfLines = 1;
        
        int stringLen = string_.length();
        
        // The last character is not counted, so a trailing '\n' adds no line. For example, "a\nb"
        // gives 2 lines.
        for (int i = 0; i < stringLen - 1; i++) {
        	if (string_.charAt(i) == '\n'){
        		quantityOfLines++;
        	}
        }
        
        totalHeight = configuration_.commonHeight_ * quantityOfLines;
        // Starts at commonHeight*(lines-1), so the first line is on top, e.g. height 32 with 3
        // lines starts at 64 and totals 96.
        nextFontPositionY = -(configuration_.commonHeight_ - configuration_.commonHeight_ * quantityOfLines);
        
        for (int i = 0; i < stringLen; i++) {
        	char c = string_.charAt(i);

        	if (c == '\n') {
        		nextFontPositionX = 0;
        		nextFontPositionY -= configuration_.commonHeight_;
        		continue;
        	}
        	
        	kerningAmount = this.kerningAmountForFirst(prevChar, c);
        	
    		// Codes of 2048 or more, and undefined codes, are skipped. They neither move the pen
    		// nor change prevChar.
    		CCLabelBMFont$ccBMFontDef fontDef = c < configuration_.bitmapFontArray.length ? configuration_.bitmapFontArray[c] : null;

    		if( fontDef == null ) {
    			CCMacros.CCLOGERROR("createFontChars: Character: "+c + " Index: "+(int) c + " not defined");
    			continue;
    		}

    		CGGeometry$CGRect rect = fontDef.rect; 

    		// The child tag equals the string index, so sprites are reused across setString calls.
    		// Children left unused stay hidden.
    		CCSprite fontChar = (CCSprite) getChildByTag(i);
            if( fontChar == null ) {
                fontChar = new CCSprite();
                fontChar.initWithBatchNode(this, rect);
                addChild(fontChar,0,i);
                fontChar.release();
            }
            else {
                // reusing fonts
                
                // restore visibility
                fontChar.setTextureRectInPixels(rect, false, rect.size);
                fontChar.setVisible(true);
                
                // restore to default in case they were modified
                fontChar.setOpacity(255);
            }
            
            float yOffset = configuration_.commonHeight_ - fontDef.yOffset;
            // For example, width 10, xOffset 1, pen 20 and kerning -2 give x = 5 + 21 - 2 = 24.
            fontChar.setPositionInPixels(fontDef.rect.size.width*0.5f + ((float)nextFontPositionX + fontDef.xOffset) + kerningAmount,
                    (float)nextFontPositionY + yOffset - rect.size.height*0.5f );
            
            // advance to the next character position
            nextFontPositionX += configuration_.bitmapFontArray[c].xAdvance + kerningAmount;
            prevChar = c;
            
            // Apply label properties
            fontChar.setOpacityModifyRGB(opacityModifyRGB_);
            fontChar.setColor(color_);
            
            // only apply opacity if it is different than 255
            if( opacity_ != 255 )
                fontChar.setOpacity(opacity_);
            
            // The line width is the pen position after the advance, not the glyph's right edge.
            if (longestLine < nextFontPositionX)
            	longestLine = nextFontPositionX;
        }
        setContentSizeInPixels(longestLine, totalHeight);
    }

    
    public boolean doesOpacityModifyRGB() {
        return opacityModifyRGB_;
    }
    
    protected int kerningAmountForFirst(char first, char second) {
        int ret = 0;
        // first takes the upper 16 bits and second the lower 16, e.g. 'A','V' gives 65*65536+86 =
        // 4259926. This must match parseKerningEntry.
        int key = (first<<16) | (second & 0xffff);

        Hashtable<Integer, CCLabelBMFont$tKerningHashElement> kerningDictionary = configuration_.kerningDictionary_;
        if( kerningDictionary != null) {
        	CCLabelBMFont$tKerningHashElement element = (CCLabelBMFont$tKerningHashElement) kerningDictionary.get(key);
        	if( element != null) {
        		ret = element.amount;
        	}
        }
        return ret;
    }
    
    @Override
    public void draw() {
        super.draw();
        
        if (ccConfig. CC_BITMAPFONTATLAS_DEBUG_DRAW) {
            CGGeometry$CGSize s = this.contentSize();
            CGGeometry$CGPoint vertex[] = new CGGeometry$CGPoint[4];
            
            vertex[0] = CGPointExtension.ccp(0, 0);
            vertex[1] = CGPointExtension.ccp(s.width, 0);
            vertex[2] = CGPointExtension.ccp(s.width, s.height);
            vertex[3] = CGPointExtension.ccp(0, s.height);
            CCDrawingPrimitives.ccDrawPoly(vertex, 4, true);
        }
    }
    
    // LabelBMFont - CCLabelProtocol protocol
    public void setString(String newString) {

        // Everything is hidden first; createFontChars shows only the sprites it places.
        for(CCNode cna : (ArrayList<CCNode>) children_) {
        	cna.setVisible(false);
        }
        
        string_ = newString;

        this.createFontChars();
    }
    
    // LabelBMFont - CCRGBAProtocol protocol
    public int opacity() {
        return opacity_;
    }

    public CCTypes$ccColor3B color() {
        return color_;
    }

    public void setOpacity(int anOpacity) {
        opacity_ = anOpacity;

        // Every child must implement CCRGBAProtocol; createFontChars only ever adds CCSprite
        // children.
        for(CCNode cna : (ArrayList<CCNode>) children_) {
        	((CCProtocols$CCRGBAProtocol) cna).setOpacity(opacity_);
        }
    }

    public void setColor(CCTypes$ccColor3B Color) {
    	setColor(Color.r, Color.g, Color.b);
    }
    
    public void setColor(int r, int g, int b){
    	color_.set(r, g, b);
    	for(CCNode cna : (ArrayList<CCNode>) children_) {
        	((CCSprite) cna).setColor(r, g, b);
        }
    }

    public void setOpacityModifyRGB(boolean Value) {
        opacityModifyRGB_ = Value;

        for(CCNode cna : (ArrayList<CCNode>) children_) {
        	((CCProtocols$CCRGBAProtocol) cna).setOpacityModifyRGB(opacityModifyRGB_);
        }
    }
    
    
    @Override
    public void setAnchorPoint(float x, float y) {
    	CGGeometry$CGPoint pDummy = this.pDummy;
    	pDummy.x = x;
    	pDummy.y = y;
    	// The layout is rebuilt only when the anchor really changes.
    	if(!CGGeometry.CGPointEqualToPoint(pDummy, this.anchorPoint_)) {
    		super.setAnchorPoint(pDummy);
    		this.createFontChars();
    	}
    }
    
    @Override
    public void setAnchorPoint(CGGeometry$CGPoint a) {
    	// This forwards to the float overload so both share the change check.
    	super.setAnchorPoint(a.x, a.y);
    }


	NSDictionary configurations = null;
}
