package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.support.CCFileUtils;
import com.hg.android.cocos2d.support.TGALib;
import com.hg.android.cocos2d.support.TGALib.tImageTGA;

/**
 * TileMapAtlas is a subclass of AtlasNode.
 * 
 * It knows how to render a map based of tiles.
 * The map is read from a .TGA file.
 * 
 * All features from CCAtlasNode are valid in TileMapAtlas
 * 
 * TileMapAtlas only supports tiles of type: ccc3 (no alpha)
 */ 
public class CCTileMapAtlas extends CCAtlasNode {

	/**
	 * The image data holds 3 bytes per pixel, row after row. Only the first byte is read as the
	 * tile value; cell (x,y) sits at (x + y*width)*3, e.g. width 10 and (2,1) give 36.
	 */
	TGALib.tImageTGA tgaInfo;
	/**
	 * Maps the key "x,y" to the quad index in the atlas.
	 */
	NSDictionary posToAtlasIndex;
	
	int itemsToRender;
	
	public static CCTileMapAtlas tileMapAtlasWithTileFile(Class atlasClass, String tile, String mapFile, int tileWidth, int tileHeight) {
		
		// atlasClass must be CCTileMapAtlas or a subclass, otherwise the cast throws
		// ClassCastException.
		CCTileMapAtlas atlas = (CCTileMapAtlas)NSObject.alloc(atlasClass);
		atlas.initWithTileFile(tile, mapFile, tileWidth, tileHeight);
			
		return atlas;
	}
	
	public void calculateItemsToRender() {
		itemsToRender = 0;
		byte[] data = tgaInfo.imageData;
		for(int x=0;x<tgaInfo.width;x++) {
			for(int y=0;y<tgaInfo.height;y++) {
				// Bytes are signed, but values above 127 are still non-zero and are counted.
				if (data[(x+y*tgaInfo.width)*3] != 0)
					itemsToRender++;
			}
		}
	}
	
	@Override
	public void dealloc() {
		
		if (tgaInfo != null)
			TGALib.tgaDestroy(tgaInfo);
		
		super.dealloc();
	}

	/** initializes a TileMap with a tile file (atlas) with the a map file and the width and height of each tile.
	 */
	public void initWithTileFile(String tile, String mapFile, int tileWidth, int tileHeight) {

		// Order matters: the map must be loaded and counted before the super init sizes the atlas
		// to itemsToRender, and posToAtlasIndex must exist before updateAtlasValues fills it.
		this.loadTGAfile(mapFile);
		
		this.calculateItemsToRender();
		
		super.initWithTileFile(tile, tileWidth, tileHeight, itemsToRender);
        
		posToAtlasIndex = new NSDictionary();
		
		this.updateAtlasValues();
		
		// For example, a 10x8 map with 32x32 tiles gives 320x256.
		setContentSize(tgaInfo.width*itemWidth_, tgaInfo.height*itemHeight_);
	}

	public void loadTGAfile(String file) {
		
		String fullpath = CCFileUtils.fullPathFromRelativePath(file);
		
		tgaInfo = TGALib.tgaLoad(fullpath);
		
		if (tgaInfo.status != 0)
			throw new RuntimeException("TileMapAtlasLoadTGA: TileMapAtas cannot load TGA file");
	}
	
	public void releaseMap() {
		
		if(tgaInfo != null)
			TGALib.tgaDestroy(tgaInfo);
		tgaInfo = null;
		
		if(posToAtlasIndex != null)
			posToAtlasIndex = null;
	}
	
	/** sets a new tile value at the given grid position.
	  The current value at that position must be non 0.
	  */
	public void setTile(int tile, CCTypes.ccGridSize point) {

		byte[] data = tgaInfo.imageData;
		
		
		// Only an occupied cell has a quad and an index entry, so a zero cell cannot be changed.
		if (  data[(point.y*tgaInfo.width + point.x)*3] == 0) {
			CCMacros.CCLOG("cocos2d: Value.r must be non 0.");
			return;
		} else {
			// Only the low 8 bits of tile are stored.
			data[(point.y*tgaInfo.width + point.x)*3] = (byte)tile;
		}
		
		//Find the Atlas's index
		StringBuilder builder = new StringBuilder();
		builder.append(point.x).append(",").append(point.y);
		String key = builder.toString();
		
		// The key must match the "x,y" format written by updateAtlasValues.
		int num = posToAtlasIndex.getIntValue( key );
		updateAtlasValueAt(point, (int)tile, num);
	}
	
	/** Returns a tile from position x,y.
	*/
	public int tileAt(CCTypes.ccGridSize point) {
		return tgaInfo.imageData[(point.y*tgaInfo.width + point.x)*3] & 0xFF;
	}
	
	/** returns the TGA info information
	*/
	public TGALib.tImageTGA tgaInfo() {
		return tgaInfo;
	}
	
	public void updateAtlasValueAt(CCTypes.ccGridSize pos, int value, int index) {
		CCTypes.ccV3F_C4B_T2F_Quad quad = new CCTypes.ccV3F_C4B_T2F_Quad();
		
		int x = pos.x;
		int y = pos.y;
		
		// Integer division happens before the float conversion: with itemsPerRow_ 8, value 10
		// gives row 2 and col 1.
		float row = value % itemsPerRow_;
		float col = value / itemsPerRow_;
		
		float textureWide = (float) textureAtlas_.texture().pixelsWide();
		float textureHigh = (float) textureAtlas_.texture().pixelsHigh();
		
		float left,right,top,bottom;
		
		if (ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL)
		{
			// Insets by half a texel on each side. With itemWidth_ 32, row 2 and textureWide 256,
			// left is 129/512.
			left		= (2*row * itemWidth_+1)/(2*textureWide);
			right		= left + (itemWidth_*2-2)/(2*textureWide);
			top			= (2*col*itemHeight_+1)/(2*textureHigh);
			bottom		= top + (itemHeight_*2-2)/(2*textureHigh);
		} else {
			left		= (row*itemWidth_)/textureWide;
			right		= left+itemWidth_/textureWide;
			top			= (col*itemHeight_)/textureHigh;
			bottom		= top+itemHeight_/textureHigh;
		}
		
		quad.tl.texCoords.u = left;
		quad.tl.texCoords.v = top;
		quad.tr.texCoords.u = right;
		quad.tr.texCoords.v = top;
		quad.bl.texCoords.u = left;
		quad.bl.texCoords.v = bottom;
		quad.br.texCoords.u = right;
		quad.br.texCoords.v = bottom;
		
		quad.bl.vertices.x =  (x * itemWidth_);
		quad.bl.vertices.y =  (y * itemHeight_);
		quad.bl.vertices.z = 0.0f;
		quad.br.vertices.x = (x * itemWidth_+itemWidth_);
		quad.br.vertices.y = (y * itemHeight_);
		quad.br.vertices.z = 0.0f;
		quad.tl.vertices.x = (x * itemWidth_);
		quad.tl.vertices.y = (y * itemHeight_+itemHeight_);
		quad.tl.vertices.z = 0.0f;
		quad.tr.vertices.x = (x * itemWidth_+itemWidth_);
		quad.tr.vertices.y = (y * itemHeight_+itemHeight_);
		quad.tr.vertices.z = 0.0f;
		
		textureAtlas_.updateQuad(quad, index);
	}
	
	/*
	 * @pre map file loaded
	 * @pre texture atlas file loaded
	 */
	@Override
	public void updateAtlasValues() {
		int total = 0;
		byte[] data = tgaInfo.imageData;
		// Quad indices are assigned column by column (x outer, y inner) and are capped at the
		// itemsToRender capacity.
		for(int x=0;x<tgaInfo.width;x++) {
			for(int y=0;y<tgaInfo.height;y++) {
				
				if (total < itemsToRender) {
					int value = data[(x+y*tgaInfo.width)*3] & 0xFF;
					
					if(value != 0) {

						this.updateAtlasValueAt(CCTypes.ccg(x,y), value, total);
						// key format: "x,y"
						StringBuilder builder = null;
						builder = new StringBuilder();
						builder.append(x).append(",").append(y);
						String key = builder.toString();
						
						posToAtlasIndex.setObject(key, total);		
						total++;
					}
				}
			}
		}
	}

}
