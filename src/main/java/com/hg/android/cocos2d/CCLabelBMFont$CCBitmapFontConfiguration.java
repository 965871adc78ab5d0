package com.hg.android.cocos2d;

import android.content.res.AssetManager;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class CCLabelBMFont$CCBitmapFontConfiguration extends NSObject
{
	public Hashtable<Integer, CCLabelBMFont$tKerningHashElement> kerningDictionary_;
    /**
     * Indexed by character code. A charID of 2048 or more throws ArrayIndexOutOfBoundsException
     * out of parseConfigFile.
     */
    public CCLabelBMFont$ccBMFontDef bitmapFontArray[] = new CCLabelBMFont$ccBMFontDef[CCLabelBMFont.kBitmapFontAtlasMaxChars];
    
    public int commonHeight_;
    public CCLabelBMFont$ccBMFontPadding padding_;
    
    /** creates and initializes a BitmapFontConfiguration with a FNT file */
    public static CCLabelBMFont$CCBitmapFontConfiguration configurationWithFNTFile(Class<?> c,
    		String FNTfile) {
        CCLabelBMFont$CCBitmapFontConfiguration theConfiguration = (CCLabelBMFont$CCBitmapFontConfiguration) NSObject.alloc(c);
        theConfiguration.initWithFNTfile(FNTfile);
        return theConfiguration;
    }
    
	@Override
	public void dealloc() {			
		if (kerningDictionary_ != null) {
			kerningDictionary_.clear();				
		}
		super.dealloc();
	}

  
    private void parseConfigFile(String controlFile)  {
    	String data = CCFileUtils.fullPathFromRelativePath(controlFile);
    	
    	AssetManager assetM = ResHandler.getResources().getAssets();
    	InputStream is = null;
    	
    	try {
			is = assetM.open(data);
		} catch (IOException e1) {
			// A missing file leaves an empty table and commonHeight_ 0.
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
					CCLabelBMFont$ccBMFontDef characterDefinition = parseCharacterDefinition(line);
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
       
    private void parseCommonArguments(String line) {
    	// For example, "common lineHeight=32 base=26 ..." gives "32 base" in tokens[1], which is
    	// cut at the space to 32.
    	String[] tokens = line.split("=");
    	
    	// line height
    	tokens[ 1 ] = tokens[ 1 ].substring( 0, tokens[ 1 ].indexOf(" ") );
    	commonHeight_ = Integer.parseInt( tokens[ 1 ] );
    	
    	// scaleW, scaleH and pages are read but not used
    	String scaleW = tokens[ 3 ];
    	String scaleH = tokens[ 4 ];
    	String pages = tokens[ 5 ];
    	}
    
    
    private CCLabelBMFont$ccBMFontDef parseCharacterDefinition(String line ) {
        CCLabelBMFont$ccBMFontDef characterDefinition = new CCLabelBMFont$ccBMFontDef();
        
        // Split at '=' to get each value of the character
    	String data[] = line.split("=");
    	
        // Get the ID of the character
        data[1] = data[1].substring(0, data[1].indexOf(" ") );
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
        // The count may end the line with no trailing space.
        data[1] = data[1].substring(0, data[1].indexOf(" ") == -1? data[1].length(): data[1].indexOf(" ") );
        
        int capacity = Integer.parseInt(data[1]);

        // Any count other than -1, including 0, enables kerning. Kerning entries need this line to
        // come first.
        if (capacity != -1) {
			kerningDictionary_ = new Hashtable<Integer, CCLabelBMFont$tKerningHashElement>();
		}
    }
    
    /**
    * @param line like this:
    * line = "kerning first=121  second=44  amount=-7"
    */

    private void parseKerningEntry(String line) {
    	String[] data = line.split("=");
    	data[1] = data[1].substring( 0, data[1].indexOf(" ") );
    	int first = Integer.parseInt(data[1]);
    	data[2] = data[2].substring( 0, data[2].indexOf(" ")  );
        int second = Integer.parseInt(data[2]);
    	
        data[3] = data[3].substring(0, data[3].indexOf(" ") == -1? data[3].length(): data[3].indexOf(" "));
        int amount = Integer.parseInt(data[3]);
        
        CCLabelBMFont$tKerningHashElement element = new CCLabelBMFont$tKerningHashElement();
        
        element.amount = amount;
        element.first = (char) first;
        element.second = (char) second;
 
		// Same packing as kerningAmountForFirst; both must stay identical.
		int key =  (first << 16) | (second & 0xffff);
        
        kerningDictionary_.put(key, element);
    }
    
	
    public void initWithFNTfile(String FNTfile) {
        super.init();
        // With no "kernings count" line, this stays null and labels apply no kerning.
        kerningDictionary_ = null;
        parseConfigFile(FNTfile);
    }

    @Override
    public String toString() {
    	return super.toString();
    }
    
}
