/*
 * Holds the data read from a TMX map file and the parse state used while reading it.
 * CCTMXMapInfo.initWithTMXFile creates empty tileset, layer and object-group lists plus property
 * dictionaries, resets the parse state, then parses the named asset with a SAX parser whose
 * TMXMapContentHandler is handed this object. Afterwards callers read orientation, sizes, layers,
 * tilesets, object groups and properties through the getters. CCTMXTilesetInfo turns a global tile
 * id into a texture rectangle inside its tileset image, and CCTMXLayerInfo carries one layer's
 * tile ids, visibility, offset and GID range.
 */
package com.hg.android.cocos2d;

import android.content.Context;
import android.content.res.AssetManager;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSDictionary;
import java.io.InputStream;
import java.util.ArrayList;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

public class CCTMXXMLParser {
    /* TMX Layer attribute */
    public static final int TMXLayerAttribNone = (1 << 0);
    /**
     * Each layer attribute is a distinct power of two (1, 2, 4), so several can be combined in one
     * int; layerAttribs starts at None, which is 1, not 0.
     */
    public static final int TMXLayerAttribBase64 = (1 << 1);
    public static final int TMXLayerAttribGzip = (1 << 2);

    /* TMX parser current values */
    public static final int TMXPropertyNone = 0;
    /**
     * Parent-element kinds are plain sequential values, not bits; parentElement holds exactly one
     * of them at a time.
     */
    public static final int TMXPropertyMap = 1;
    public static final int TMXPropertyLayer = 2;
    public static final int TMXPropertyObjectGroup = 3;
    public static final int TMXPropertyObject = 4;
    public static final int TMXPropertyTile = 5;

	public static class CCTMXMapInfo extends com.hg.android.CoreTypes.NSObject {

	    /// map orientation
	    protected int orientation_;
	    /// map size
	    protected CGGeometry.CGSize mapSize_;
	    /// tiles size
	    protected CGGeometry.CGSize tileSize_;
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
	    /**
	     * Parse-time state, reset to false and TMXPropertyNone by initWithTMXFile before parsing
	     * starts.
	     */
	    protected boolean storingCharacters;
	    protected int parentElement;
	    /// tile properties
	    NSDictionary tileProperties_;
	    /// properties
	    NSDictionary properties_;

	    public CCTMXMapInfo() {
	        super();
	        mapSize_ = new CGGeometry.CGSize();
	        tileSize_ = new CGGeometry.CGSize();
	    }

	    /** creates a TMX Format with a tmx file */
	    public static CCTMXXMLParser.CCTMXMapInfo formatWithTMXFile(Class<?> c, String tmxFile) {
	        // The allocated object is cast to CCTMXMapInfo, so c must be this class or a subclass
	        // or the cast throws.
	        CCTMXXMLParser.CCTMXMapInfo ret = (CCTMXXMLParser.CCTMXMapInfo) com.hg.android.CoreTypes.NSObject.alloc(c);
	        ret.initWithTMXFile(tmxFile);
		    return ret;
	    }

		/** initializes a TMX format with a  tmx file */
		public void initWithTMXFile(String tmxFile) {
	        super.init();
	        // Lists start with room for 4 entries and grow as parsing adds to them.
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

	        // Parsing runs synchronously inside initialization; errors are only logged, so the
	        // caller may get a partly filled or empty map info.
	        parseXMLFile (filename_);

	    }

	    @Override
	    public void dealloc() {
	        // Expects initWithTMXFile to have run, since only it creates these lists.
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
	    public CGGeometry.CGSize mapSize() {
	        // Returns the live size object rather than a copy; CCTMXTiledMap copies it with set()
	        // instead of keeping the reference.
	        return mapSize_;
	    }
	    /// tiles size
	    public CGGeometry.CGSize tileSize() {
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
	        // Updates the existing size object in place, so references obtained earlier from
	        // mapSize() see the new values.
	        mapSize_.set(width, height);
		}
	    public void setMapSize(CGGeometry.CGSize size) {
	        mapSize_.set(size);
	    }
		public void setTileSize(float width, float height) {
	        tileSize_.set(width, height);
		}
	    public void setTileSize(CGGeometry.CGSize size) {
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

	    public void parseErrorOccurred(SAXParser parser, Exception e) {
	        // Logs the message and stack trace and rethrows nothing, so parsing simply stops at
	        // the failure.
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
	            // Collapses doubled slashes from joined paths, e.g. "maps//level.tmx" becomes
	            // "maps/level.tmx"; "a///b" only becomes "a//b" because replace scans left to
	            // right without overlap.
	            xmlFilename = xmlFilename.replace("//", "/");
	            // Opens the file from the application's assets, not the file system, so tmxFile is
	            // an asset-relative path.
	            _stream = mAssets.open(xmlFilename, AssetManager.ACCESS_BUFFER);
	            _parser =  SAXParserFactory.newInstance().newSAXParser();
	            // Blocks until the whole document has been delivered to the content handler.
	            _parser.parse(_stream, new TMXMapContentHandler(this));
	        }
	        catch (Exception e) {
	            // Catches every exception, including a missing asset; _parser is still null if the
	            // failure happened before the parser was created.
	            parseErrorOccurred(_parser, e);
	        }
	        finally {
	            try {
	                // If opening failed, _stream is null and the exception from close() is
	                // absorbed by the empty catch.
	                _stream.close();
	            }
	            catch (Exception e) {}
	        }
	    }

	}

	/**
	 * Describes one tileset: its first global id, tile size, spacing, margin and source image
	 * size, used to locate tiles in the image.
	 */
	public static class CCTMXTilesetInfo extends com.hg.android.CoreTypes.NSObject
	{
		protected String name_;
		protected int firstGid_;
	    protected CGGeometry.CGSize tileSize_;
		protected int spacing_;
		protected int margin_;
		/** filename containing the tiles image */
		protected String sourceImage_;
		/** size in pixels of the tileset */
	    protected CGGeometry.CGSize imageSize_;
	    /**
	     * Scratch rectangle returned by rectForGID on every call.
	     */
	    protected CGGeometry.CGRect _rect;

		public CCTMXTilesetInfo() {
	        super();
	        tileSize_ = new CGGeometry.CGSize();
	        imageSize_ = new CGGeometry.CGSize();
	        _rect = new CGGeometry.CGRect();
		}

	    public String name() {
		    return name_;
	    }
	    public int firstGid() {
	        return  firstGid_;
	    }
	    public CGGeometry.CGSize tileSize() {
	        return tileSize_;
	    }
	    public int spacing() {
	        return spacing_;
	    }
	    public int margin() {
	        return  margin_;
	    }
	    public String sourceImage() {
	        return  sourceImage_;
	    }
	    public CGGeometry.CGSize imageSize() {
	        return  imageSize_;
	    }

		public void setName(String name) {
			this.name_ = name;
		}
		public void setFirstGid(int firstGid) {
			this.firstGid_ = firstGid;
		}
	    public void setTileSize(float width, float height) {
	        tileSize_.set(width, height);
	    }
	    public void setTileSize(CGGeometry.CGSize size) {
	        tileSize_.set(size);
	    }
	    public void setSpacing(int spacing) {
			this.spacing_ = spacing;
		}
	    public void setMargin(int margin) {
			this.margin_ = margin;
		}
	    public void setSourceImage(String sourceImage) {
			this.sourceImage_ = sourceImage;
		}
	    public void setImageSize(float width, float height) {
	        imageSize_.set(width, height);
	    }
	    public void setImageSize(CGGeometry.CGSize size) {
	        imageSize_.set(size);
	    }

		/** returns the texture rect of the given GID (the same rect instance is reused) */
		public CGGeometry.CGRect rectForGID(int gid)
	    {
			// Returns this shared instance, so a caller must copy the result before calling
			// rectForGID again.
			CGGeometry.CGRect rect = _rect;
	        rect.size.set(tileSize_);

			// Converts the global id to an index within this tileset, counted from zero.
			gid = gid - firstGid_;

			// number of tiles per row
			int max_x = ((int) imageSize_.width - margin_*2 + spacing_) / ((int) tileSize_.width + spacing_);

			// Column and row come from integer division by tiles per row; e.g. image width 256,
			// tile 32x32, spacing 2, margin 1 gives max_x = 256/34 = 7, and gid 10 with firstGid 1
			// gives index 9, column 2, row 1, origin (2*34+1, 1*34+1) = (69, 35).
			rect.origin.x = ((int)(gid % max_x)) * (tileSize_.width + spacing_) + margin_;
			rect.origin.y = ((int)(gid / max_x)) * (tileSize_.height + spacing_) + margin_;

			return rect;

		}

		@Override
		public void dealloc() {
			super.dealloc();
		}
	}

	/**
	 * One layer's data; tiles are stored row by row, so tile (x, y) is at index width * y + x, as
	 * CCTMXTiledMap.tilesetForLayer reads it.
	 */
	public static class CCTMXLayerInfo extends com.hg.android.CoreTypes.NSObject {
		protected String name_;
		/** width and height measured in tiles */
	    protected CGGeometry.CGSize layerSize_;
		/** tiles (int) */
		protected int[] tiles_;
		/** opacity */
		protected int opacity_;
		/** is the layer visible ? */
		protected boolean visible_;
		/** layer offset */
	    protected CGGeometry.CGPoint offset_;

		/** min and max values of the GIDs used in this layer */
		protected int minGID_;
		/**
		 * init sets min to 100000 and max to 0, so until real values are stored min stays above
		 * max.
		 */
		protected int maxGID_;

	    /** list of properties values for the given key */
	    protected com.hg.android.CoreTypes.NSDictionary properties_;

		/** whether this layer info still owns the tiles array */
		protected boolean ownTiles_;

		/**
		 * The constructor only allocates the size and offset objects; defaults such as ownTiles
		 * and the GID range are set in init.
		 */
		public CCTMXLayerInfo() {
			super();
	        layerSize_ = new CGGeometry.CGSize();
	        offset_ = new CGGeometry.CGPoint();
		}

		@Override
		public void init() {
			super.init();

			// A new layer info owns its tiles; CCTMXTiledMap.parseLayer sets this to false once a
			// CCTMXLayer has been built from them.
			ownTiles_ = true;
			minGID_ = 100000;
			maxGID_ = 0;
			setName(null);
			tiles_ = null;
	        offset_.set(CGGeometry.CGPointZero);

			// Each init gives the layer its own fresh, empty properties dictionary.
			setProperties(new com.hg.android.CoreTypes.NSDictionary());
		}

	    /** name */
	    public String name() {
	        return name_;
	    }
		/** width and height measured in tiles */
	    public CGGeometry.CGSize layerSize() {
	        return layerSize_;
	    }
		/** tiles (int) */
		public int[] tiles() {
			// Returns the array itself, so writes through it change this layer info's tiles.
			return tiles_;
		}
		/** opacity */
		public int opacity() {
			return opacity_;
		}
		/** is the layer visible ? */
		public boolean visible() {
			return visible_;
		}
		/** layer offset */
	    public CGGeometry.CGPoint offset() {
	        return offset_;
	    }

		/** min and max values of the GIDs used in this layer */
		public int minGID() {
			return minGID_;
		}
		public int maxGID() {
			return maxGID_;
		}

		/** list of properties values for the given key */
		public com.hg.android.CoreTypes.NSDictionary properties() {
			return properties_;
		}

	    /** name */
		public void setName(String name) {
			this.name_ = name;
		}
	    public void setLayerSize(float width, float height) {
	        this.layerSize_.set(width, height);
	    }
	    /** width and height measured in tiles */
	    public void setLayerSize(CGGeometry.CGSize size) {
	        this.layerSize_.set(size);
	    }
		/** tiles (int) */
		public void setTiles(int[] tiles) {
			// Stores the given array by reference without copying it.
			this.tiles_ = tiles;
		}
		/** opacity */
		public void setOpacity(int opacity) {
			opacity_ = opacity;
		}
		/** is the layer visible ? */
		public void setVisible(boolean visible) {
			visible_ = visible;
		}
		/** layer offset */
	    public void setOffset(float x, float y) {
	        offset_.set(x, y);
	    }
	    /** layer offset */
	    public void setOffset(CGGeometry.CGPoint offset) {
	        offset_.set(offset);
	    }

		public void setMinGID(int minGID) {
			this.minGID_ = minGID;
		}
		public void setMaxGID(int maxGID) {
			this.maxGID_ = maxGID;
		}

		/** list of properties values for the given key */
		public void setProperties(com.hg.android.CoreTypes.NSDictionary properties) {
			this.properties_ = properties;
		}

		/** whether this layer info still owns the tiles array */
		public void setOwnTiles(boolean ownTiles) {
			// Only records ownership; the tiles array reference is kept either way.
			this.ownTiles_ = ownTiles;
		}

		public boolean ownTiles() {
			return ownTiles_;
		}

		@Override
		public void dealloc() {
			super.dealloc();
		}
	}
}
