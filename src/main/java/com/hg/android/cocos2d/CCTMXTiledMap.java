package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;

import java.util.ArrayList;

/** CCTMXTiledMap knows how to parse and represent a TMX map.
 The CCTMXTiledMap objects are created with an XML .tmx file.
 The file contents are parsed and are turned into CCTMXLayer objects.
 Each visible CCTMXLayer object is added to it as a child.
 You can obtain each of the layers with the layerNamed method.

 Limitations:
 - It only supports one tileset per layer.

 Tiles can have metadata. You can get the metadata of each tile with the propertiesForGID method.

 www: http://mapeditor.org
 */
public class CCTMXTiledMap extends CCNode
{
    /**
     * Orientation codes as returned by the map info's orientation(); the value is stored unchanged
     * in mapOrientation_.
     */
    public static final int CCTMXOrientationOrtho = 0;
    public static final int CCTMXOrientationHex = 1;
    public static final int CCTMXOrientationIso = 2;
    
    /** the map's size property measured in tiles */
    protected CGGeometry.CGSize mapSize_;
    /** the tiles's size property measured in pixels */
    protected CGGeometry.CGSize tileSize_;
    /** map orientation */
    protected int mapOrientation_;
    /** object groups */
    protected ArrayList objectGroups_;
    /** properties */
    protected com.hg.android.CoreTypes.NSDictionary properties_;
    /** tile properties */
    protected com.hg.android.CoreTypes.NSDictionary tileProperties_;

    public CCTMXTiledMap() {
        super();
        
        // The size objects are created once and later filled in place with set(), so the instances
        // returned by mapSize() and tileSize() stay the same.
        mapSize_ = new CGGeometry.CGSize();
        tileSize_ = new CGGeometry.CGSize();
    }
    
    @Override
    public void dealloc() {
        if (objectGroups_ != null)
            objectGroups_.clear();
        super.dealloc();
    }

    /** creates a TMX Tiled Map with a TMX file.*/
    public static CCTMXTiledMap tiledMapWithTMXFile(Class<?> c, String tmxFile) {
        // The instance comes from NSObject.alloc(c) and is cast to CCTMXTiledMap, so c must be
        // this class or a subclass.
        CCTMXTiledMap ret = (CCTMXTiledMap) com.hg.android.CoreTypes.NSObject.alloc(c);
        ret.initWithTMXFile(tmxFile);
        return ret;
    }

    /** initializes a TMX Tiled Map with a TMX file */
    public void initWithTMXFile(String tmxFile) {
        super.init();
        // Content size starts at zero and grows to the widest and tallest visible layer in the
        // loop below.
        setContentSize(CGGeometry.CGSizeZero);
        
        CCTMXXMLParser.CCTMXMapInfo mapInfo = CCTMXXMLParser.CCTMXMapInfo.formatWithTMXFile(CCTMXXMLParser.CCTMXMapInfo.class, tmxFile);

        mapSize_.set(mapInfo.mapSize());
        
        tileSize_.set(mapInfo.tileSize());
        
        mapOrientation_ = mapInfo.orientation();
        
        // The map keeps the parser's own list, not a copy, so clearing it on either side empties
        // it for both.
        objectGroups_ = mapInfo.objectGroups();
        
        properties_ = mapInfo.properties();
        
        tileProperties_ = mapInfo.tileProperties();
        
        // parse every visible layer

        int idx=0;
        int totalNodes = mapInfo.layers().size();

        for( int i = 0; i < totalNodes; i++ ) {
            CCTMXXMLParser.CCTMXLayerInfo layerInfo = (CCTMXXMLParser.CCTMXLayerInfo) mapInfo.layers().get(i);

            // Hidden layers get no node, so idx counts only visible layers and serves as both z
            // order and tag. Layers visible, hidden, visible get tags 0 and 1.
            if( layerInfo.visible() ) {
                CCNode child = parseLayer(layerInfo, mapInfo);
                addChild(child, idx, idx);

                // update content size with the max size
                CGGeometry.CGSize childSize = child.contentSize();
                CGGeometry.CGSize currentSize = contentSize();
                // Width and height are maxed separately: layers of 10x4 and 6x8 give a 10x8
                // content size.
                setContentSize( Math.max( currentSize.width, childSize.width ), Math.max( currentSize.height, childSize.height ) );

                idx++;
            }
        }
    }

    /**
     * Tilesets are tried from last to first, and each one against the layer's tiles in row order.
     * The first tileset reached with a non-zero GID at or above its firstGid is returned. Returns
     * null after logging when no tileset matches, for example when every tile is 0 or there are no
     * tilesets.
     */
    protected CCTMXXMLParser.CCTMXTilesetInfo tilesetForLayer(CCTMXXMLParser.CCTMXLayerInfo layerInfo, CCTMXXMLParser.CCTMXMapInfo mapInfo)
    {
        CCTMXXMLParser.CCTMXTilesetInfo tileset = null;
        ArrayList tilesets = mapInfo.tilesets();
        for( int i= tilesets.size()-1; i>= 0;i-- )
        {
            tileset = (CCTMXXMLParser.CCTMXTilesetInfo) tilesets.get(i);
            for( int y=0; y < layerInfo.layerSize().height; y++ )
                for( int x=0; x < layerInfo.layerSize().width; x++ )
                {
                    // Tiles are row-major: in a 5-wide layer, tile x=2, y=3 is at 5*3+2 = 17.
                    int pos = (int) layerInfo.layerSize().width * y + x;
                    int gid = layerInfo.tiles()[pos];

                    // gid == 0 is an empty tile
                    if( gid != 0 ) {
                        // quick return on the first tile that belongs to this tileset
                        if( gid >= tileset.firstGid() )
                            return tileset;
                    }
                }
        }

        // all the tiles are 0
        CCMacros.CCLOG("cocos2d: Warning: TMX Layer '" + layerInfo.name() + "' has no tiles");
        return null;

    }

    protected CCNode parseLayer(CCTMXXMLParser.CCTMXLayerInfo layerInfo, CCTMXXMLParser.CCTMXMapInfo mapInfo)
    {
        CCTMXXMLParser.CCTMXTilesetInfo tileset = tilesetForLayer(layerInfo, mapInfo);
        CCTMXLayer layer = CCTMXLayer.layerWithTilesetInfo(CCTMXLayer.class, tileset, layerInfo, mapInfo);

        // tell the layerinfo to release the ownership of the tiles map.
        layerInfo.setOwnTiles(false);

        // Tiles are set up only after the layer info has given up ownership of its tile array.
        layer.setupTiles();

        return layer;
    }

    /** return the TMXLayer for the specific layer */
    public CCTMXLayer layerNamed(String layerName)
    {
        // Only CCTMXLayer children are compared. Returns the first match in child order, or null
        // if none matches.
        int nodes = children_.size();
        for (int i = 0; i < nodes; i++) {
            if (children_.get(i) instanceof CCTMXLayer && ((CCTMXLayer) children_.get(i)).layerName().equals(layerName)) {
                return (CCTMXLayer) children_.get(i);
            }
        }
        return null;
    }

    /** return the TMXObjectGroup for the secific group */
    public CCTMXObjectGroup groupNamed(String groupName)
    {
        return objectGroupNamed(groupName);
    }

    /** return the value for the specific property name */
    public Object propertyNamed(String propertyName)
    {
        return properties_.objectForKey(propertyName);
    }

    /** map orientation */
    public int mapOrientation()
    {
        return mapOrientation_;
    }

    /** map size */
    public CGGeometry.CGSize mapSize()
    {
        return mapSize_;
    }

    /** tiles size */
    public CGGeometry.CGSize tileSize()
    {
        return tileSize_;
    }

    /** Get the TMXObjectGroup named 'objectsName'.
     @return Returns the TMXObjectGroup named 'objectsName' */
    public CCTMXObjectGroup objectGroupNamed( String objectsName)
    {
        ArrayList arTmxObjGroups = objectGroups();
        CCTMXObjectGroup tmxObjGroup;
        int count = arTmxObjGroups.size();
        for (int i = 0; i < count; i++) {
            tmxObjGroup = (CCTMXObjectGroup) arTmxObjGroups.get(i);
            // Returns the first group with a matching name, or null when none matches.
            if( tmxObjGroup.groupName().equals(objectsName))
                return (CCTMXObjectGroup) arTmxObjGroups.get(i);
        }
        // object group not found
        tmxObjGroup = null;
        return tmxObjGroup;
    }

    /** Object Groups */
    public ArrayList objectGroups() {
        return objectGroups_;
    }

    /** properties */
    public com.hg.android.CoreTypes.NSDictionary properties() {
        return properties_;
    }

    public com.hg.android.CoreTypes.NSDictionary propertiesForGID(int GID) {
        // Tile properties are keyed by the decimal string of the GID, so GID 12 is looked up as
        // "12".
        return (com.hg.android.CoreTypes.NSDictionary) tileProperties_.objectForKey(String.valueOf(GID));
    }

    /**
     * Replaces the reference only; dealloc clears whichever list is set at that time.
     */
    public void setObjectGroups(ArrayList objectGroups) {
        this.objectGroups_ = objectGroups;
    }

    public void setProperties(com.hg.android.CoreTypes.NSDictionary properties) {
        this.properties_ = properties;
    }
}
