package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * CCTMXLayer represents the TMX layer.
 * 
 * It is a subclass of CCSpriteBatchNode. By default the tiles are rendered using a CCTextureAtlas.
 * If you modify a tile on runtime, then, that tile will become a CCSprite, otherwise no CCSprite objects are created.
 * The benefits of using CCSprite objects as tiles are:
 * - tiles (CCSprite) can be rotated/scaled/moved with a nice API
 * 
 * If the layer contains a property named "cc_vertexz" with an integer value, like:
 * 
 * "0"
 * "1"
 * "2"
 * 
 * then all the tiles will be placed on the "z" axis, using that value.
 * if "cc_vertexz" is "automatic", then vertexZ will be calculated based on the position and type of layer.
 *
 */
public class CCTMXLayer extends CCSpriteBatchNode {

	/** size of the layer in tiles */
	protected CGGeometry.CGSize layerSize_ = new CGGeometry.CGSize();
	/** size of the map's tile (could be different from the tile's size) */
	protected CGGeometry.CGSize mapTileSize_ = new CGGeometry.CGSize();
	/** pointer to the map of gid's. The gid's are stored in a flattened list. See CCTMXXMLParser's tileCoordsToIndex */
	protected int[] tiles_;
	/** Tilset information for the layer */
	protected CCTMXXMLParser.CCTMXTilesetInfo tileset_;
	/** Layer orientation, which is the same as the map orientation */
	protected int layerOrientation_;
	/** properties from the layer. They can be added using Tiled */
	protected NSDictionary properties_;
	/** Name of the layer */
	protected String layerName_;
	/** Opacity of the layer's tiles */
	public int opacity_;

	/** tile indices (z) of the tiles in the texture atlas, sorted ascending */
	protected TreeSet atlasIndexArray_;
	/**
	 * positionAt, the positionFor*At helpers and calculateLayerOffset all write into this one
	 * point and return it, so each result is overwritten by the next such call. Copy it or use it
	 * before calling again.
	 */
	protected CGGeometry.CGPoint _pointCache = new CGGeometry.CGPoint();

	protected int vertexZvalue_;
	protected boolean useAutomaticVertexZ_;
	protected float alphaFuncValue_;

	public int minGID_;
	public int maxGID_;
	
	/* optimization to avoid creating sprites for every cell */
	protected CCSprite reusedTile_;



	/**
	 * creates a CCTMXLayer with an tileset info, a layer info and a map info
	 */
	public static CCTMXLayer layerWithTilesetInfo(Class type, CCTMXXMLParser.CCTMXTilesetInfo tilesetInfo, CCTMXXMLParser.CCTMXLayerInfo layerInfo, CCTMXXMLParser.CCTMXMapInfo mapInfo) {
		CCTMXLayer result = (CCTMXLayer) NSObject.alloc(type);
		result.initWithTilesetInfo(tilesetInfo, layerInfo, mapInfo);
		return result;
	}

	/**
	 * CCTMXLayer doesn't support adding a CCSprite manually.
	 * @param node A  CCSprite NSObject.
	 * @return this.
	 */
	public CCNode addChild(CCNode node, int z, int tag) {
		// Children are ignored here. Tiles enter only through setTileGID, tileAt or setupTiles.
		return this;
	}

	/**
	 * dealloc
	 */
	public void dealloc() {
		super.dealloc();
	}

	/**
	 * draw
	 */
	public void draw() {
		// When automatic vertex Z is on, fragments with alpha not above cc_alpha_func are
		// discarded. Alpha test is turned off again afterwards so later nodes are not affected.
		if (useAutomaticVertexZ_) {
			GLES10.glEnable(GLES10.GL_ALPHA_TEST);
			GLES10.glAlphaFunc(GLES10.GL_GREATER, alphaFuncValue_);
		}

		super.draw();

		if (useAutomaticVertexZ_) {
			GLES10.glDisable(GLES10.GL_ALPHA_TEST);
		}
	}

	/**
	 * Initializes a layer with a tileset info and a layer info
	 * @param tilesetInfo
	 * @param layerInfo
	 * @param mapInfo
	 */
	public void initWithTilesetInfo(CCTMXXMLParser.CCTMXTilesetInfo tilesetInfo, CCTMXXMLParser.CCTMXLayerInfo layerInfo, CCTMXXMLParser.CCTMXMapInfo mapInfo) {
		CGGeometry.CGSize size = layerInfo.layerSize();
		float totalNumberOfTiles = (float)(size.width * size.height);
		// Capacity is 35% of the tile count plus one. For example, a 20x10 layer gives 200*0.35+1
		// = 71 quads, and an empty layer still gets 1.
		float capacity = totalNumberOfTiles * 0.35f + 1;		// 35 percent is occupied ?

		super.initWithTexture(tilesetInfo != null ? CCTextureCache.sharedTextureCache().addImage(tilesetInfo.sourceImage()) : null, (int)capacity);

		// layerInfo
		setLayerName(layerInfo.name());
		layerSize_.set(layerInfo.layerSize());
		tiles_ = layerInfo.tiles();
		minGID_ = layerInfo.minGID();
		maxGID_ = layerInfo.maxGID();
		opacity_ = layerInfo.opacity();
		
		// A new dictionary receives the entries, so the layer does not share layerInfo's
		// dictionary object.
		NSDictionary dictTmp = new NSDictionary();
		dictTmp.addEntriesFromDictionary(layerInfo.properties());
		setProperties(dictTmp);
		
		

		// tilesetInfo
		setTileset(tilesetInfo);
		
		// mapInfo
		mapTileSize_.set(mapInfo.tileSize());
		layerOrientation_ = mapInfo.orientation();

		// offset (after layer orientation is set);
		CGGeometry.CGPoint offset = calculateLayerOffset(layerInfo.offset());
		setPositionInPixels(offset);

		atlasIndexArray_ = new TreeSet();

		setContentSizeInPixels(layerSize_.width * mapTileSize_.width, layerSize_.height * mapTileSize_.height);

		useAutomaticVertexZ_ = false;
		vertexZvalue_ = 0;
		alphaFuncValue_ = 0;
	}

	/**
	 * Used only when parsing the map. Don't call it publicly.
	 */
	protected int compareInts(int a , int b) {
		return a-b;
	}

	/**
	 * used only when parsing the map. useless after the map was parsed
	 * since lot's of assumptions are no longer true
	 */
	protected CCSprite appendTileForGID(int gid, float x , float y) {
		CGGeometry.CGRect rect = tileset_.rectForGID(gid);

		// This is the row-major index into tiles_, also used as the sprite tag. For example, with
		// width 10, tile (3,2) gives z = 3 + 2*10 = 23.
		int indexForZ = (int)x + (int)y * (int)layerSize_.width;

		// One sprite is re-initialized for every tile written straight into the atlas. The sprite
		// returned is the same object each call.
		if( reusedTile_ == null ) {
			reusedTile_ = new CCSprite();
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		} else {
			// reusing tile
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		}
		
        reusedTile_.setPositionInPixels(positionAt(x, y));
		reusedTile_.setVertexZ(vertexZForPos(x,y));
		reusedTile_.setAnchorPoint(CGGeometry.CGPointZero);
		reusedTile_.setOpacity(opacity_);

		// This only holds while parsing. setupTiles appends tiles in increasing z, so each new
		// quad goes at the end, at an index equal to the current count.
		int indexForAtlas = atlasIndexArray_.size();

		addQuadFromSprite(reusedTile_, indexForAtlas);

		// The TreeSet keeps z values in ascending order, so a z's rank in the set is its quad's
		// atlas index. Atlas order and set order must always match.
		atlasIndexArray_.add(indexForZ);

		return reusedTile_;
	}



	// CCTMXLayer - adding / remove tiles
	/**
	 * Sets the tile gid (gid = tile global id) at a given tile coordinate.
	 * The Tile GID can be obtained by using the method "tileGIDAt" or by using the TMX editor . Tileset Mgr +1.
	 * If a tile is already placed at that position, then it will be removed.
	 * @param gid A tile identifier
	 * @param tileCoordinate Tile coordinate
	 */
	public final void setTileGID(int gid, CGGeometry.CGPoint tileCoordinate) {
		setTileGID(gid, tileCoordinate.x, tileCoordinate.y);
	}


	/**
	 * Sets the tile gid (gid = tile global id) at a given tile coordinate.
	 * The Tile GID can be obtained by using the method "tileGIDAt" or by using the TMX editor . Tileset Mgr +1.
	 * If a tile is already placed at that position, then it will be removed.
	 * @param gid A tile identifier
	 * @param x Tile coordinate x
	 * @param y Tile coordinate y
	 */
	public void setTileGID(int gid, float x , float y) {
		int currentGID = tileGIDAt(x,y);
		
		// Setting the same gid does nothing, and gid 0 means remove.
		if( currentGID != gid ) {
			if( gid == 0 ) {
				removeTileAt(x,y);
			} else if( currentGID == 0 ) {
				// The new identifier is not null and the old identifier was null. So a new tile will be added
				insertTileForGID(gid, x, y);
			} else {
				// optimization:
				// The gid was already stored in the texture atlas
				// We don't need to remove the sprite definition. Just update it
				int z = (int)x + (int)y * (int)layerSize_.width;
				// Sprites made by tileAt carry z as their tag, so a match means this tile already
				// has its own sprite.
				CCSprite sprite = (CCSprite) this.getChildByTag(z);

				if( sprite != null ) {
					CGGeometry.CGRect rect = tileset_.rectForGID(gid);

					// Changing the texture rect in place keeps the sprite's existing atlas slot,
					// so no atlas indices shift.
					sprite.setTextureRectInPixels(rect, false, rect.size);
					tiles_[z] = gid;
				} else {
					// If the tile has no sprite, the quad already at z's atlas index is rewritten
					// through reusedTile_.
					updateTileForGID(gid,x,y);
				}
			}
		}
	}


	/**
	 * Returns the tile (CCSprite) at a given a tile coordinate.
	 * The returned CCSprite will be already added to the CCTMXLayer. Don't add it again.
	 * The CCSprite can be treated like any other CCSprite: rotated, scaled, translated, opacity, color, etc.
	 * The CCSprite will also be visible on the TileMap
	 * 
	 * You can remove either by calling:
	 * - layer.removeChild(sprite, cleanup)
	 * - or layer.removeTileAt(ccp(x,y))
	 * @param tileCoordinate The tile coordinate.
	 * @return
	 */
	public final CCSprite tileAt(CGGeometry.CGPoint tileCoordinate) {
		return tileAt(tileCoordinate.x, tileCoordinate.y);
	}


	/**
	 * Returns the tile (CCSprite) at a given a tile coordinate.
	 * The returned CCSprite will be already added to the CCTMXLayer. Don't add it again.
	 * The CCSprite can be treated like any other CCSprite: rotated, scaled, translated, opacity, color, etc.
	 * You can remove either by calling:
	 * - layer.removeChild(sprite, cleanup)
	 * - or layer.removeTileAt(ccp(x,y))
	 * @param x the x position of the tile coordinate.
	 * @param y the y position of the tile coordinate.
	 * @return
	 */
	public CCSprite tileAt(float x, float y) {
		CCSprite tile = null;
		int gid = tileGIDAt(x,y);

		// if GID == 0, then no tile is present
		if( gid != 0 ) {
			int z = (int)x + (int)y * (int)layerSize_.width;
			tile = (CCSprite) getChildByTag(z);

			// tile not created yet. create it
			if( tile == null ) {
				CGGeometry.CGRect rect = tileset_.rectForGID(gid);
				
				tile = new CCSprite();
				tile.initWithBatchNodeInPixels(this, rect);

				CGGeometry.CGPoint pos = positionAt(x,y);
				tile.setPositionInPixels(pos);
				tile.setVertexZ(vertexZForPos(x, y));
				tile.setAnchorPoint(CGGeometry.CGPointZero);
				tile.setOpacity(opacity_);
				
				// The tile already has a quad, so the new sprite takes over that slot instead of
				// adding one.
				int indexForZ = atlasIndexForExistantZ(z);

				addSpriteWithoutQuad(tile, indexForZ, z);
			}
		}
		
		return tile;
	}


	/**
	 * Returns the tile gid at a given tile coordinate. 
	 * if it returns 0, it means that the tile is empty.
	 * This method requires the the tile map has not been previously released (eg. don't call [layer releaseMap])
	 * @param tileCoordinate The tile coordinate
	 * @return
	 */
	public final int tileGIDAt(CGGeometry.CGPoint tileCoordinate) {
		return tileGIDAt(tileCoordinate.x, tileCoordinate.y);
	}


	/**
	 * Returns the tile gid at a given tile coordinate.
	 * The Tile GID can be obtained by using the method "tileGIDAt" or by using the TMX editor . Tileset Mgr +1.
	 * if it returns 0, it means that the tile is empty.
	 * This method requires the the tile map has not been previously released (eg. don't call [layer releaseMap])
	 * @param x X of the tile coordinate
	 * @param y Y of the tile coordinate
	 * @return
	 */
	public int tileGIDAt(float x, float y) {
		// Coordinates are truncated to int and not range-checked. An x at or past the width reads
		// from the next row, and an index outside the array throws.
		int idx = (int)x + (int)y * (int)layerSize_.width;
		return tiles_[idx];
	}


	/**
	 * Removes a tile at given tile coordinate.
	 * @param tileCoordinate The tile coordinate
	 */
	public final void removeTileAt(CGGeometry.CGPoint tileCoordinate) {
		removeTileAt(tileCoordinate.x, tileCoordinate.y);
	}


	/**
	 * Removes a tile at given tile coordinate.
	 * @param x X of the tile coordinate
	 * @param y Y of the tile coordinate
	 */
	public void removeTileAt(float x, float y) {
		int gid = tileGIDAt(x,y);

		if( gid != 0 ) {
			int z = (int)x + (int)y * (int)layerSize_.width;

			// The atlas index is derived from z's rank in the set, so it must be read before z is
			// removed from atlasIndexArray_.
			int indexForZ = atlasIndexForExistantZ(z);

			// remove tile from GID map
			tiles_[z] = 0;

			// remove z info
			atlasIndexArray_.remove(z);

			// remove it from sprites and/or texture atlas
			CCSprite sprite = (CCSprite) getChildByTag(z);
			if( sprite != null ) {
				super.removeChild(sprite, true);
			} else {
				textureAtlas_.removeQuadAtIndex(indexForZ);

				// update possible children
				Iterator i = children_.iterator();
				while (i.hasNext())
	            {
					sprite = (CCSprite)i.next();
					int ai = sprite.atlasIndex();
					if( ai >=  indexForZ )
						sprite.setAtlasIndex(ai - 1);
	            }
			}
		}
	}


	//
	// CCNode overrides
	//

	/**
	 * removeChild:cleanup:
	 */
	public void removeChild(CCNode node, boolean cleanup) {
		if( node == null )
			return;

		CCSprite sprite = (CCSprite) node;
		int atlasIndex = sprite.atlasIndex();
		int zz = 0;
		int indexToZ = 0;
		// This walks the sorted z set to the entry whose rank equals the sprite's atlas index,
		// recovering the sprite's z.
		Iterator i = atlasIndexArray_.iterator();
		while (i.hasNext())
	    {
			int intToZ = ((Integer)(i.next())).intValue();
			if (indexToZ == atlasIndex) {
				zz = intToZ;
				break;
			}
			indexToZ++;
        }
		tiles_[zz] = 0;

		atlasIndexArray_.remove(zz);

		super.removeChild(sprite, cleanup);
	}



	//
	// CCTMXLayer - obtaining tiles/gids
	//

	/**
	 * name
	 */
	public String layerName() {
		return layerName_;
	}


	/**
	 * size
	 */
	public CGGeometry.CGSize layerSize() {
		return layerSize_;
	}


	/**
	 * tileset
	 */
	public CCTMXXMLParser.CCTMXTilesetInfo tileset() {
		return tileset_;
	}


	/**
	 * layer orientation
	 */
	public int layerOrientation() {
		return layerOrientation_;
	}


	/**
	 * map tile size
	 */
	public CGGeometry.CGSize mapTileSize() {
		return mapTileSize_;
	}


	/**
	 * tiles
	 */
	public int[] tiles() {
		return tiles_;
	}


	/**
	 * properties
	 */
	public NSDictionary properties() {
		return properties_;
	}

	/**
	 * Property for the specified key
	 * @param propertyName
	 * @return The property for the specified key
	 */
	public Object propertyNamed(String propertyName) {
		return properties_.objectForKey(propertyName);
	}

	// CCTMXLayer - adding helper methods
	/**
	 * 
	 * @param gid
	 * @param pos
	 * @return
	 */
	protected final CCSprite insertTileForGID(int gid, CGGeometry.CGPoint pos) {
		return insertTileForGID(gid, pos.x, pos.y);
	}

	protected CCSprite insertTileForGID(int gid, float x, float y) {
		CGGeometry.CGRect rect = tileset_.rectForGID(gid);

		int z = (int)x + (int)y * (int)layerSize_.width;

		if( reusedTile_ == null ) {
			reusedTile_ = new CCSprite();
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		} else {
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		}

		reusedTile_.setPositionInPixels(positionAt(x, y));
		reusedTile_.setVertexZ(vertexZForPos(x, y));
		
		reusedTile_.setAnchorPoint(CGGeometry.CGPointZero);
		reusedTile_.setOpacity(opacity_);

		// This counts the stored z values that are <= z. For example, with {2,5,9} and z=7 the
		// quad is inserted at atlas index 2.
		int indexForZ = atlasIndexForNewZ(z);

		addQuadFromSprite(reusedTile_, indexForZ);

		atlasIndexArray_.add(z);

		// update possible children
		Iterator i = children_.iterator();
		while (i.hasNext()) {
			CCSprite sprite = (CCSprite) i.next();

			int ai = sprite.atlasIndex();
			if( ai >= indexForZ ) {
				sprite.setAtlasIndex(ai+1);
			}
		}
		
		tiles_[z] = gid;
		return reusedTile_;
	}





	protected CCSprite updateTileForGID(int gid, CGGeometry.CGPoint pos) {
		return updateTileForGID(gid, pos.x, pos.y);
	}

	protected CCSprite updateTileForGID(int gid, float x, float y) {
		CGGeometry.CGRect rect = tileset_.rectForGID(gid);
		int z = (int)x + (int)y * (int)layerSize_.width;

		if( reusedTile_ == null ) {
			reusedTile_ = new CCSprite();
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		} else {
			reusedTile_.initWithBatchNodeInPixels(this, rect);
		}
		
		reusedTile_.setPositionInPixels(positionAt(x, y));
		reusedTile_.setVertexZ(vertexZForPos(x, y));
		reusedTile_.setAnchorPoint(CGGeometry.CGPointZero);
		reusedTile_.setOpacity(opacity_);

		int indexForZ = atlasIndexForExistantZ(z);

		reusedTile_.setAtlasIndex(indexForZ);
		// Marking the sprite dirty and updating its transform rewrites the quad at the atlas index
		// set above.
		reusedTile_.setDirty(true);
		reusedTile_.updateTransform();
		tiles_[z] = gid;
		return reusedTile_;
	}

	/**
	 * returns the position in pixels of a given tile coordinate
	 * @param tileCoordinate The tile coordinate
	 * @return
	 */
	public final CGGeometry.CGPoint positionAt(CGGeometry.CGPoint tileCoordinate) {
		return positionAt(tileCoordinate.x, tileCoordinate.y);
	}

	public CGGeometry.CGPoint positionAt(float x, float y) {
		_pointCache.set(CGGeometry.CGPointZero);

		// The orientation codes are 0 ortho, 2 iso and 1 hex. Any other value yields (0,0).
		switch( layerOrientation_ ) {
			case 0: // ortho
				_pointCache.set(positionForOrthoAt(x, y));
				break;
			case 2: // iso
				_pointCache.set(positionForIsoAt(x, y));
				break;
			case 1: // hex
				_pointCache.set(positionForHexAt(x, y));
				break;
		}
		return _pointCache;
	}


	protected CGGeometry.CGPoint positionForOrthoAt(float x, float y) {
		// Rows count downward but pixel y counts upward. For example, with height 10 and tile
		// height 32, row 0 lands at y=288.
		_pointCache.set(x * mapTileSize_.width, (layerSize_.height - y - 1) * mapTileSize_.height);
		return _pointCache;
	}


	protected CGGeometry.CGPoint positionForIsoAt(float x, float y) {
		// For example, with 64x32 tiles on a 10x10 layer, tile (0,0) lands at (32*9, 16*18) =
		// (288, 288).
		_pointCache.set((mapTileSize_.width /2) * (layerSize_.width + x - y - 1), (mapTileSize_.height /2 ) * ((layerSize_.height * 2 - x - y) - 2));
		return _pointCache;
	}


	protected CGGeometry.CGPoint positionForHexAt(float x, float y) {
		float diffY = 0;
		// Odd columns drop half a tile, and columns are spaced 3/4 of a tile width apart. For
		// example, with width 64, x=1 lands at 48.
		if((int)x % 2 == 1) {
			diffY = - mapTileSize_.height/2 ;
		}
		
		_pointCache.set(x * mapTileSize_.width * 3/4, (layerSize_.height - y - 1) * mapTileSize_.height + diffY);
		return _pointCache;
	}

	/**
	 * Converts the layer offset (in tiles) to a position in pixels for the layer orientation.
	 * Hex layers get no offset.
	 */

	protected CGGeometry.CGPoint calculateLayerOffset(CGGeometry.CGPoint offset)
	{
		_pointCache.set(CGGeometry.CGPointZero);

		switch (layerOrientation_)
		{
			case 0: // ortho
				// TMX offset y grows downward, so it is negated here.
				_pointCache.set(offset.x * mapTileSize_.width,
					-offset.y * mapTileSize_.height);
				break;
			case 2: // iso
				_pointCache.set((mapTileSize_.width / 2) * (offset.x - offset.y),
					(mapTileSize_.height / 2) * (-offset.x - offset.y));
				break;
			case 1: // hex
			default:
				break;

		}
		return _pointCache;
	}







	// CCTMXLayer - Properties
	public void setLayerName(String layername) {
		layerName_ = layername;
	}

	public void setLayerSize(CGGeometry.CGSize size) {
		layerSize_.set(size);
	}


	public void setLayerSize(float width , float height) {
		layerSize_.width = width;
		layerSize_.height = height;
	}


	public void setMapTileSize(CGGeometry.CGSize size) {
		mapTileSize_.set(size);
	}


	public void setMapTileSize(float width, float height) {
		mapTileSize_.width = width;
		mapTileSize_.height = height;
	}


	public void setTiles(int[] a) {
		tiles_ = a;
	}


	public void setTileset(CCTMXXMLParser.CCTMXTilesetInfo info) {
		tileset_ = info;
	}


	public void setLayerOrientation(int orientation) {
		layerOrientation_ = orientation;
	}


	public void setProperties(NSDictionary dict) {
		properties_ = dict;
	}


	//
	// Extra methods
	//

	/**
	 * Releases the tile map; gids can no longer be queried afterwards.
	 */
	public void releaseMap() {
		// After this, tileGIDAt, setTileGID, tileAt, removeTileAt and removeChild dereference null
		// and throw.
		tiles_ = null;
		atlasIndexArray_ = null;
	}

	/**
	 * Creates the tiles
	 */
	public void setupTiles() {
		// Optimization: quick hack that sets the image size on the tileset
		if( tileset_ != null ){
			tileset_.setImageSize(textureAtlas_.texture().contentSizeInPixels());
		}

		// By default all the tiles are aliased
		// pros:
		//  - easier to render
		// cons:
		//  - difficult to scale / rotate / etc.
		if( textureAtlas_ != null && textureAtlas_.texture() != null ){
			textureAtlas_.texture().setAliasTexParameters();
		}

		// Parse cocos2d properties
		parseInternalProperties();
		
		// Visiting rows, then columns, gives ascending z (pos equals z), which appendTileForGID
		// relies on.
		for( int y=0; y < layerSize_.height; y++ ) {
			for( int x=0; x < layerSize_.width; x++ ) {
				
				int pos = (int) layerSize_.width * y + x;
				int gid = tiles_[ pos ];

				// gid == 0 --> empty tile
				if( gid != 0 ) {
					appendTileForGID(gid, x, y);
					// Optimization: update min and max GID rendered by the layer
					minGID_ = Math.min(gid, minGID_);
					maxGID_ = Math.max(gid, maxGID_);
				}
			}
		}
	}




	/**
	 * Reads the "cc_vertexz" and "cc_alpha_func" properties of the layer.
	 */
	public void parseInternalProperties() {
		// if cc_vertexz=automatic, then tiles will be rendered using vertexz

		String vertexz = (String) propertyNamed("cc_vertexz");
		
		if (vertexz != null) {
			if (vertexz.equals("automatic"))
	        {
	            useAutomaticVertexZ_ = true;
	            
	        } else{
	        	// Integer.parseInt throws NumberFormatException for any value other than
	        	// "automatic" that is not an integer.
	        	vertexZvalue_ = Integer.parseInt(vertexz);
	        }
		}
		
		
		String alphaFuncVal = (String) propertyNamed("cc_alpha_func");
		// This resets to 0 when cc_alpha_func is absent. A non-numeric value makes parseFloat
		// throw.
		alphaFuncValue_ = 0.0f;
		if(alphaFuncVal != null ){
			alphaFuncValue_ = Float.parseFloat(alphaFuncVal);
		}
		
	}
	
	/**
	 * This relies on ascending iteration and stops at the first stored z greater than z.
	 */
	public int atlasIndexForNewZ(int z) {
		int ii = 0;
		Iterator i = atlasIndexArray_.iterator();
		while (i.hasNext()) {
			int a = (((Integer)(i.next())).intValue());
			if (z >= a) {
				ii++;
			} else {
				break;
			}
        }
		return ii;
	}

	/**
	 * This returns z's rank in the set, or the set size if z is absent.
	 */
	public int atlasIndexForExistantZ(int z) {
		int ii = 0;
		Iterator i = atlasIndexArray_.iterator();
		while (i.hasNext()) {
			int a = (((Integer)(i.next())).intValue());
			if (z == a) {
				break;
			} else {
				ii++;
			}
        }
		return ii;
	}
	
	/**
	 * For iso, a 10x10 layer at (3,4) gives -(20-7) = -13. For ortho, height 10 at y=4 gives -6.
	 * Tiles nearer the bottom get higher values, and hex or other orientations give 0.
	 */
	public int vertexZForPos(float x, float y) {
		int ret = 0;
		int maxVal = 0;
		if (useAutomaticVertexZ_) {
		    switch (layerOrientation_) {
		    case 2: // iso
		        maxVal = ((int)layerSize_.width + (int)layerSize_.height);
		        ret = -(maxVal - ((int)x + (int)y));
		        break;
		    case 0: // ortho
		        ret = -((int)layerSize_.height-(int)y);
		        break;
		    case 1: // hex: not supported by automatic vertexZ
		        break;
		    default:
		        break;
		    }
		}
		else {
		    ret = vertexZvalue_;
		}
		return ret;
	}

}
