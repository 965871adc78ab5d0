/*
 * Renders a text string as a batch of sprites cut from one bitmap-font texture, laid out from a
 * parsed FNT description. Setup reads the FNT file twice: once to find the texture page name for
 * the sprite batch, and once through CCBitmapFontConfiguration to fill a per-character table of
 * texture rectangles, offsets and advances, plus an optional kerning table. setString hides all
 * existing children, then createFontChars places one sprite per defined, non-newline character,
 * reusing children by their index tag and applying the label's color, opacity and alpha mode. The
 * color, opacity and alpha-mode setters push their values to every child afterwards, and a changed
 * anchor point rebuilds the layout.
 */
package com.hg.android.cocos2d;

import android.content.res.AssetManager;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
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
import com.hg.android.cocos2d.support.CCFileUtils;

public class CCLabelBMFont extends CCSpriteBatchNode implements CCProtocols.CCLabelProtocol, CCProtocols.CCRGBAProtocol{
    CCTypes.ccColor3B	color_;
    int			opacity_;
    boolean						opacityModifyRGB_;
    String string_;

    /**
     * Glyph table, line height and kerning for this label; it must be set before setString,
     * because createFontChars reads it on every call.
     */
    CCLabelBMFont.CCBitmapFontConfiguration configuration_;

    /**
     * Size of the glyph table in CCBitmapFontConfiguration, so only character codes 0 to 2047 can
     * have a glyph; larger codes are logged and skipped during layout.
     */
    public static final int	kBitmapFontAtlasMaxChars = 2048;

    public CCLabelBMFont(){
    	color_ = new CCTypes.ccColor3B();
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
    
    /**
     * Returns the configuration for fntFile from the configurations dictionary, parsing the file
     * only on the first request for that name. The dictionary is an instance field, so the cache
     * lives per label object, not across labels.
     */
    protected CCLabelBMFont.CCBitmapFontConfiguration FNTConfigLoadFile(String fntFile) {
        
        if( configurations == null)
            configurations = new NSDictionary();
        
        CCLabelBMFont.CCBitmapFontConfiguration	pRet =
			(CCLabelBMFont.CCBitmapFontConfiguration) configurations.objectForKey(fntFile);
        
        if( pRet == null ) {
            
            pRet = CCLabelBMFont.CCBitmapFontConfiguration.configurationWithFNTFile(CCLabelBMFont.CCBitmapFontConfiguration.class,  fntFile );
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
        // The batch capacity starts at the string length, and the texture path comes from the page
        // line of the FNT file.
        super.initWithFile(atlasNameFromFntFile(fntFile), string.length());
        
        // Set default values
        opacity_ = 255;
        color_.set(CCTypes.ccWHITE);
        
        contentSize_ = CGGeometry.CGSizeMake(0,.0f);
        // Copied to each glyph sprite during layout, so the sprites' alpha mode follows whether
        // the texture has premultiplied alpha.
        opacityModifyRGB_ = textureAtlas_.texture().hasPremultipliedAlpha();
        anchorPoint_ = CGPointExtension.ccp(0.5f, 0.5f);
        
        // Loaded before setString because createFontChars indexes configuration_ directly.
        configuration_ = FNTConfigLoadFile(fntFile);
        setString(string);
    }
    
    /**
     * Reads every line of the FNT asset and keeps the quoted file value of the last "page id="
     * line; for page id=0 file="font.png" the split on '=' gives "page id", "0 file" and
     * "\"font.png\"", and the split on quotes yields font.png. Returns null if the asset cannot be
     * opened.
     */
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

        // Backslashes become slashes only to find the directory; the replacement keeps the length,
        // so the index is valid in the original string. For "fonts/arial.fnt" with page font.png
        // the result is "fonts/font.png", and a bare name is returned unchanged.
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

    /**
     * Lays out the glyphs of string_ in pixel coordinates, top line first, and sets the content
     * size to the widest line by the line count times commonHeight_. Sprite children are keyed by
     * string index, so the sprite at index i is reused across calls; indices holding a newline or
     * an undefined character keep the hidden state setString gave them.
     */
    public void createFontChars() {
        int nextFontPositionX = 0;
        int nextFontPositionY = 0;
        char prevChar = (char) -1;
        int kerningAmount	= 0;
        
        int longestLine	= 0;
        int totalHeight	= 0;
        
        int quantityOfLines = 1;
        
        int stringLen = string_.length();
        
        // Stops before the last character so a trailing newline adds no empty line: "ab\ncd\n"
        // counts 2 lines.
        for (int i = 0; i < stringLen - 1; i++) {
        	if (string_.charAt(i) == '\n'){
        		quantityOfLines++;
        	}
        }
        
        totalHeight = configuration_.commonHeight_ * quantityOfLines;
        // Equals commonHeight_ * (lines - 1): with height 20 and 3 lines the first line starts at
        // y = 40, each newline subtracts 20, and the last line sits at y = 0.
        nextFontPositionY = -(configuration_.commonHeight_ - configuration_.commonHeight_ * quantityOfLines);
        
        for (int i = 0; i < stringLen; i++) {
        	char c = string_.charAt(i);

        	if (c == '\n') {
        		nextFontPositionX = 0;
        		nextFontPositionY -= configuration_.commonHeight_;
        		continue;
        	}
        	
        	// prevChar starts at 0xFFFF and changes only when a glyph is placed, so neither a
        	// newline nor an undefined character breaks the pair: the next glyph is kerned against
        	// the last placed one.
        	kerningAmount = this.kerningAmountForFirst(prevChar, c);
        	
    		// The length check keeps codes of 2048 and above from indexing past the table; they
    		// are treated like codes with no definition.
    		CCLabelBMFont.ccBMFontDef fontDef = c < configuration_.bitmapFontArray.length ? configuration_.bitmapFontArray[c] : null;

    		if( fontDef == null ) {
    			CCMacros.CCLOGERROR("createFontChars: Character: "+c + " Index: "+(int) c + " not defined");
    			continue;
    		}

    		CGGeometry.CGRect rect = fontDef.rect; 

    		// New sprites are tagged with their string index and released right after addChild; an
    		// existing sprite gets the new rect, is made visible again and is reset to full
    		// opacity.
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
            
            // Positions are sprite centers: x adds half the glyph width to the pen position,
            // xoffset and kerning, and y turns yoffset into a distance from the line top and
            // subtracts half the height. Pen (10, 0), commonHeight_ 20, rect 8x12, xoffset 1,
            // yoffset 2 and no kerning give (15, 12).
            float yOffset = configuration_.commonHeight_ - fontDef.yOffset;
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
            
            // Measured after the advance, so the width includes the last glyph's xadvance, and the
            // maximum is taken over all lines.
            if (longestLine < nextFontPositionX)
            	longestLine = nextFontPositionX;
        }
        setContentSizeInPixels(longestLine, totalHeight);
    }

    
    public boolean doesOpacityModifyRGB() {
        return opacityModifyRGB_;
    }
    
    /**
     * Packs the pair into one int with first in the high 16 bits, the same key parseKerningEntry
     * stores; first 121 and second 44 give 121 * 65536 + 44 = 7929900. Returns 0 when the font has
     * no kerning table or no entry for the pair.
     */
    protected int kerningAmountForFirst(char first, char second) {
        int ret = 0;
        int key = (first<<16) | (second & 0xffff);

        Hashtable<Integer, CCLabelBMFont.tKerningHashElement> kerningDictionary = configuration_.kerningDictionary_;
        if( kerningDictionary != null) {
        	CCLabelBMFont.tKerningHashElement element = (CCLabelBMFont.tKerningHashElement) kerningDictionary.get(key);
        	if( element != null) {
        		ret = element.amount;
        	}
        }
        return ret;
    }
    
    @Override
    public void draw() {
        super.draw();
        
        // Outlines the content rectangle on top of the glyphs when the debug flag is set.
        if (ccConfig. CC_BITMAPFONTATLAS_DEBUG_DRAW) {
            CGGeometry.CGSize s = this.contentSize();
            CGGeometry.CGPoint vertex[] = new CGGeometry.CGPoint[4];
            
            vertex[0] = CGPointExtension.ccp(0, 0);
            vertex[1] = CGPointExtension.ccp(s.width, 0);
            vertex[2] = CGPointExtension.ccp(s.width, s.height);
            vertex[3] = CGPointExtension.ccp(0, s.height);
            CCDrawingPrimitives.ccDrawPoly(vertex, 4, true);
        }
    }
    
    // LabelBMFont - CCLabelProtocol protocol
    public void setString(String newString) {

        // createFontChars makes visible only the sprites it places, so sprites left over from a
        // longer previous string stay hidden rather than being removed.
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

    public CCTypes.ccColor3B color() {
        return color_;
    }

    public void setOpacity(int anOpacity) {
        opacity_ = anOpacity;

        // Each child is cast to CCRGBAProtocol, so all children must be the sprites added by
        // createFontChars; opacity_ is also applied to sprites created in later layouts.
        for(CCNode cna : (ArrayList<CCNode>) children_) {
        	((CCProtocols.CCRGBAProtocol) cna).setOpacity(opacity_);
        }
    }

    public void setColor(CCTypes.ccColor3B Color) {
    	setColor(Color.r, Color.g, Color.b);
    }
    
    /**
     * color_ is stored so later layouts color new sprites the same way; each child is cast to
     * CCSprite.
     */
    public void setColor(int r, int g, int b){
    	color_.set(r, g, b);
    	for(CCNode cna : (ArrayList<CCNode>) children_) {
        	((CCSprite) cna).setColor(r, g, b);
        }
    }

    public void setOpacityModifyRGB(boolean Value) {
        opacityModifyRGB_ = Value;

        for(CCNode cna : (ArrayList<CCNode>) children_) {
        	((CCProtocols.CCRGBAProtocol) cna).setOpacityModifyRGB(opacityModifyRGB_);
        }
    }
    
    
    @Override
    public void setAnchorPoint(float x, float y) {
    	// Fills the pDummy scratch point instead of allocating a new one, and rebuilds the layout
    	// only when the anchor actually changes.
    	CGGeometry.CGPoint pDummy = this.pDummy;
    	pDummy.x = x;
    	pDummy.y = y;
    	if(!CGGeometry.CGPointEqualToPoint(pDummy, this.anchorPoint_)) {
    		super.setAnchorPoint(x, y);
    		this.createFontChars();
    	}
    }
    
    @Override
    public void setAnchorPoint(CGGeometry.CGPoint a) {
    	setAnchorPoint(a.x, a.y);
    }


	/**
	 * Parsed configurations keyed by FNT path, created lazily by FNTConfigLoadFile.
	 */
	NSDictionary configurations = null;

	public static class ccBMFontPadding
	{
		public int left;
		public int top;
		public int right;
		public int bottom;
	}

	public static class tKerningHashElement
	{
		public char    first;
		public char    second;
		public int   amount;
	
		/**
		 * Two elements are equal when both characters match; amount is not compared.
		 */
		public static boolean targetSetEql(CCLabelBMFont.tKerningHashElement element,
				CCLabelBMFont.tKerningHashElement other) {
			return element.first == other.first && element.second == other.second;
		}
	}

	/**
	 * Parsed contents of one FNT file: glyph definitions indexed by character id, the common line
	 * height and a kerning table keyed by packed character pairs.
	 */
	public static class CCBitmapFontConfiguration extends NSObject
	{
		public Hashtable<Integer, CCLabelBMFont.tKerningHashElement> kerningDictionary_;
	    public CCLabelBMFont.ccBMFontDef bitmapFontArray[] = new CCLabelBMFont.ccBMFontDef[CCLabelBMFont.kBitmapFontAtlasMaxChars];
    
	    public int commonHeight_;
	    public CCLabelBMFont.ccBMFontPadding padding_;
    
	    /** creates and initializes a BitmapFontConfiguration with a FNT file */
	    public static CCLabelBMFont.CCBitmapFontConfiguration configurationWithFNTFile(Class<?> c,
	    		String FNTfile) {
	        CCLabelBMFont.CCBitmapFontConfiguration theConfiguration = (CCLabelBMFont.CCBitmapFontConfiguration) NSObject.alloc(c);
	        theConfiguration.initWithFNTfile(FNTfile);
	        return theConfiguration;
	    }
    
		@Override
		public void dealloc() {			
			// The kerning table stays null for fonts without a "kernings count" line.
			if (kerningDictionary_ != null) {
				kerningDictionary_.clear();				
			}
			super.dealloc();
		}

  
	    /**
	     * Resolves the path through CCFileUtils, unlike atlasNameFromFntFile, which opens the name
	     * as given, and returns silently when the asset cannot be opened, leaving every glyph
	     * undefined. The "chars c" test must stay ahead of the "char" test, since a line starting
	     * "chars c" also starts with "char".
	     */
	    private void parseConfigFile(String controlFile)  {
	    	String data = CCFileUtils.fullPathFromRelativePath(controlFile);
    	
	    	AssetManager assetM = ResHandler.getResources().getAssets();
	    	InputStream is = null;
    	
	    	try {
				is = assetM.open(data);
			} catch (IOException e1) {
				return;
			}
			BufferedReader r = new BufferedReader(new InputStreamReader(is));
			String line;

			try {
				while ((line = r.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("info face")) {
						// Ignore this line
					} else if (line.startsWith("common lineHeight")) {
						parseCommonArguments(line);
					} else if (line.startsWith("chars c")) {
						// Ignore this line
					} else if (line.startsWith("char")) {
						// Parse the current line and create a new CharDef
						CCLabelBMFont.ccBMFontDef characterDefinition = parseCharacterDefinition(line);
						// Add the CharDef returned to the BitmapFontConfiguration array
						bitmapFontArray[characterDefinition.charID] = characterDefinition;
					} else if (line.startsWith("kernings count")){
						parseKerningCapacity(line);
					} else if (line.startsWith("kerning first")) {
						parseKerningEntry(line);
					}
				}
			} catch (IOException e) {
				// reading stops on error
			} finally {
				try {
					r.close();
				} catch (IOException e) {
					// ignored
				}
			}
	    }
       
	    /**
	     * For "common lineHeight=32 base=26 scaleW=256 scaleH=256 pages=1", tokens[1] is "32 base"
	     * and the text before its first space, 32, becomes commonHeight_; the line needs at least
	     * six '='-separated tokens.
	     */
	    private void parseCommonArguments(String line) {
	    	String[] tokens = line.split("=");
    	
	    	// line height
	    	tokens[ 1 ] = tokens[ 1 ].substring( 0, tokens[ 1 ].indexOf(" ") );
	    	commonHeight_ = Integer.parseInt( tokens[ 1 ] );
    	
	    	// scaleW, scaleH and pages are read but not used
	    	String scaleW = tokens[ 3 ];
	    	String scaleH = tokens[ 4 ];
	    	String pages = tokens[ 5 ];
	    	}
    
    
	    /**
	     * Each value is the text between an '=' and the next space, in fixed order: id, x, y,
	     * width, height, xoffset, yoffset, xadvance. For "char id=65 x=10 y=20 width=8 height=12
	     * xoffset=0 yoffset=2 xadvance=9 page=0", data[1] is "65 x", giving 65, and data[8] is "9
	     * page", giving 9; each of these values must be followed by a space and another field.
	     */
	    private CCLabelBMFont.ccBMFontDef parseCharacterDefinition(String line ) {
	        CCLabelBMFont.ccBMFontDef characterDefinition = new CCLabelBMFont.ccBMFontDef();
        
	        // Split at '=' to get each value of the character
	    	String data[] = line.split("=");
    	
	        // Get the ID of the character
	        data[1] = data[1].substring(0, data[1].indexOf(" ") );
	        // charID later indexes bitmapFontArray, so it must be below kBitmapFontAtlasMaxChars.
	        characterDefinition.charID = Integer.parseInt(data[1]);
	        // Get the rectangle of the character
	        data[2] = data[2].substring(0, data[2].indexOf(" ") );
	        float x = Integer.parseInt(data[2]);
	        data[3] = data[3].substring(0, data[3].indexOf(" ") );
	        float y = Integer.parseInt(data[3]);
	        data[4] = data[4].substring(0, data[4].indexOf(" ") );
	        float width = Integer.parseInt(data[4]);
	        data[5] = data[5].substring(0, data[5].indexOf(" ") );
	        float height = Integer.parseInt(data[5]);
        
	        characterDefinition.rect = CGGeometry.CGRectMake(x, y, width, height);
	        // Get the offset of the character
	        data[6] = data[6].substring( 0, data[6].indexOf(" ") );
	        characterDefinition.xOffset = Integer.parseInt(data[6]);
	        data[7] = data[7].substring(0, data[7].indexOf(" ") );
	        characterDefinition.yOffset = Integer.parseInt(data[7]);
	        // Get the xAdvance of the character
	        data[8] = data[8].substring(0, data[8].indexOf(" ") );
	        characterDefinition.xAdvance = Integer.parseInt(data[8]);
        
	        return characterDefinition;
	    	}
    
    
	    private void parseKerningCapacity(String line) {
	        String[] data = line.split("=");
	        // The count may end the line, so when there is no space the whole token is used.
	        data[1] = data[1].substring(0, data[1].indexOf(" ") == -1? data[1].length(): data[1].indexOf(" ") );
        
	        int capacity = Integer.parseInt(data[1]);

	        // Creates the table for any count except -1; the count is not used as a size.
	        if (capacity != -1) {
				kerningDictionary_ = new Hashtable<Integer, CCLabelBMFont.tKerningHashElement>();
			}
	    }
    
	    /**
	    * @param line like this:
	    * line = "kerning first=121  second=44  amount=-7"
	    */

	    private void parseKerningEntry(String line) {
	    	// In the example above, data[1] is "121  second", giving 121, and data[3] is "-7" with
	    	// no trailing space, so the whole token is parsed.
	    	String[] data = line.split("=");
	    	data[1] = data[1].substring( 0, data[1].indexOf(" ") );
	    	int first = Integer.parseInt(data[1]);
	    	data[2] = data[2].substring( 0, data[2].indexOf(" ")  );
	        int second = Integer.parseInt(data[2]);
    	
	        data[3] = data[3].substring(0, data[3].indexOf(" ") == -1? data[3].length(): data[3].indexOf(" "));
	        int amount = Integer.parseInt(data[3]);
        
	        CCLabelBMFont.tKerningHashElement element = new CCLabelBMFont.tKerningHashElement();
        
	        element.amount = amount;
	        element.first = (char) first;
	        element.second = (char) second;
 
			// Must match the key built in kerningAmountForFirst, or lookups miss.
			int key =  (first << 16) | (second & 0xffff);
        
	        kerningDictionary_.put(key, element);
	    }
    
	
	    /**
	     * kerningDictionary_ is set to null before parsing, so a font without kerning leaves it
	     * null, which kerningAmountForFirst treats as no kerning.
	     */
	    public void initWithFNTfile(String FNTfile) {
	        super.init();
	        kerningDictionary_ = null;
	        parseConfigFile(FNTfile);
	    }

	    @Override
	    public String toString() {
	    	return super.toString();
	    }
    
	}

	/**
	 * One glyph: its texture rectangle in pixels plus the offsets and advance used by
	 * createFontChars.
	 */
	public static class ccBMFontDef
	{
	    // ID of the character
	    public int charID;
	    // origin and size in the font texture
	    public CGGeometry.CGRect rect;
	    // The X amount the image should be offset when drawing the image (in pixels)
	    public int xOffset;
	    // The Y amount the image should be offset when drawing the image (in pixels)
	    public int yOffset;
	    // The amount to move the current position after drawing the character (in pixels)
	    public int xAdvance;
	}
}
