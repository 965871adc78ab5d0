package com.hg.android.cocos2d;

import android.content.Context;
import android.content.res.AssetManager;

import com.hg.android.CoreGraphics.CGGeometry$CGSize;
import com.hg.android.CoreTypes.NSDictionary;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Parses a TMX asset during init and collects map and tile size, orientation, layers, tilesets,
 * object groups and property dictionaries.
 */
public class CCTMXXMLParser$CCTMXMapInfo extends com.hg.android.CoreTypes.NSObject {

    /// map orientation
    protected int orientation_;
    /// map size
    protected CGGeometry$CGSize mapSize_;
    /// tiles size
    protected CGGeometry$CGSize tileSize_;
    /// Layers
    ArrayList layers_;
    /// tilesets
    ArrayList tilesets_;
    /// ObjectGroups
    ArrayList objectGroups_;
    /// parent GID
    protected int parentGID_;
    /// layer attribs
    protected int layerAttribs;
    /// current string
    protected java.lang.StringBuffer currentString;
    /// XML filename
    protected String filename_;
    protected boolean storingCharacters;
    protected int parentElement;
    /// tile properties
    NSDictionary tileProperties_;
    /// properties
    NSDictionary properties_;

    public CCTMXXMLParser$CCTMXMapInfo() {
        super();
        mapSize_ = new CGGeometry$CGSize();
        tileSize_ = new CGGeometry$CGSize();
    }

    /** creates a TMX Format with a tmx file */
    public static CCTMXXMLParser$CCTMXMapInfo formatWithTMXFile(Class<?> c, String tmxFile) {
        CCTMXXMLParser$CCTMXMapInfo ret = (CCTMXXMLParser$CCTMXMapInfo) com.hg.android.CoreTypes.NSObject.alloc(c);
        ret.initWithTMXFile(tmxFile);
	    return ret;
    }

	/** initializes a TMX format with a  tmx file */
	public void initWithTMXFile(String tmxFile) {
        super.init();
        // The lists and dictionaries are created before parseXMLFile runs, so they exist, possibly
        // empty, even when parsing fails.
        setTilesets(new ArrayList(4));
        setLayers(new ArrayList(4));
        setFileName(tmxFile);
        setObjectGroups(new ArrayList(4));
        setProperties(new NSDictionary());
        setTileProperties(new NSDictionary());

        // tmp vars
        currentString = new java.lang.StringBuffer(1024);
        storingCharacters = false;
        layerAttribs = CCTMXXMLParser.TMXLayerAttribNone;
        parentElement = CCTMXXMLParser.TMXPropertyNone;

        // Parsing runs inside init. Failures are only logged, so the returned object may hold
        // partial or empty data.
        parseXMLFile (filename_);

    }

    @Override
    public void dealloc() {
        // The lists are cleared in place. A CCTMXTiledMap built from this info shares
        // objectGroups_ and sees it emptied.
        tilesets_.clear();
        layers_.clear();
        objectGroups_.clear();
        super.dealloc();
    }

    /// map orientation
    public int orientation() {
        return orientation_;
    }
    /// map size
    public CGGeometry$CGSize mapSize() {
        return mapSize_;
    }
    /// tiles size
    public CGGeometry$CGSize tileSize() {
        return tileSize_;
    }
    /// Layers
    public ArrayList layers() {
        return layers_;
    }
    /// tilesets
    public ArrayList tilesets() {
        return tilesets_;
    }
    /// ObjectGroups
    public ArrayList objectGroups() {
        return objectGroups_;
    }
    /// XML filename
    public String fileName() {
        return filename_;
    }

    /// properties
    public NSDictionary properties() {
        return properties_;
    }
    /// tile properties
    public NSDictionary tileProperties() {
        return tileProperties_;
    }

	public void setOrientation(int orientation) {
		this.orientation_ = orientation;
	}
	public void setMapSize(float width, float height) {
        mapSize_.set(width, height);
	}
    public void setMapSize(CGGeometry$CGSize size) {
        mapSize_.set(size);
    }
	public void setTileSize(float width, float height) {
        tileSize_.set(width, height);
	}
    public void setTileSize(CGGeometry$CGSize size) {
        tileSize_.set(size);
    }
	public void setLayers(ArrayList layers) {
		this.layers_ = layers;
	}
	public void setTilesets(ArrayList tilesets) {
		this.tilesets_=tilesets;
	}
	public void setObjectGroups(ArrayList objectGroups) {
		this.objectGroups_ = objectGroups;
	}

	public void setFileName(String filename) {
		this.filename_ = filename;
	}

	public void setProperties(NSDictionary properties) {
		this.properties_ = properties;
	}
	public void setTileProperties(NSDictionary tileProperties) {
		this.tileProperties_ = tileProperties;
	}

    /**
     * Logs the message and prints the stack trace. The parser may be null when the failure
     * happened before it was created.
     */
    public void parseErrorOccurred(SAXParser parser, Exception e) {
        CCMacros.CCLOG("cocos2d: Error on XML Parse: " + e.getMessage());
        e.printStackTrace();
    }

    /// parses a TMX file from the application's assets
    protected void parseXMLFile(String xmlFilename) {
        InputStream _stream = null;
        SAXParser _parser = null;
        try {
            Context mContext = com.hg.android.CoreGraphics.ResHandler.getContext();
            AssetManager mAssets = mContext.getAssets();
            // Each non-overlapping "//" becomes "/", so "maps//a.tmx" becomes "maps/a.tmx" and
            // "a///b" becomes "a//b".
            xmlFilename = xmlFilename.replace("//", "/");
            // ACCESS_BUFFER asks the AssetManager to load the asset into memory for fast reads.
            _stream = mAssets.open(xmlFilename, AssetManager.ACCESS_BUFFER);
            _parser =  SAXParserFactory.newInstance().newSAXParser();
            _parser.parse(_stream, new TMXMapContentHandler(this));
        }
        catch (Exception e) {
            // Any exception, including a missing asset, ends here and is not rethrown.
            parseErrorOccurred(_parser, e);
        }
        finally {
            // Exceptions from close are ignored, including the case where the stream was never
            // opened.
            try {
                _stream.close();
            }
            catch (Exception e) {}
        }
    }

}
