package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry$CGPoint;
import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * One parsed layer: its size in tiles, a row-major GID array of width*height entries, opacity,
 * visibility, offset and properties.
 */
public class CCTMXXMLParser$CCTMXLayerInfo extends com.hg.android.CoreTypes.NSObject {
	protected String name_;
	/** width and height measured in tiles */
    protected CGGeometry$CGSize layerSize_;
	/** tiles (int) */
	protected int[] tiles_;
	/** opacity */
	protected int opacity_;
	/** is the layer visible ? */
	protected boolean visible_;
	/** layer offset */
    protected CGGeometry$CGPoint offset_;

	/** min and max values of the GIDs used in this layer */
	protected int minGID_;
	protected int maxGID_;

    /** list of properties values for the given key */
    protected com.hg.android.CoreTypes.NSDictionary properties_;

	/** whether this layer info still owns the tiles array */
	protected boolean ownTiles_;

	public CCTMXXMLParser$CCTMXLayerInfo() {
		super();
        layerSize_ = new CGGeometry$CGSize();
        offset_ = new CGGeometry$CGPoint();
	}

	@Override
	public void init() {
		super.init();

		// A fresh info owns its tile array until CCTMXTiledMap.parseLayer hands it to a CCTMXLayer
		// with setOwnTiles(false).
		ownTiles_ = true;
		// minGID_ starts at 100000 and maxGID_ at 0, so until both are set the minimum stays above
		// the maximum.
		minGID_ = 100000;
		maxGID_ = 0;
		setName(null);
		tiles_ = null;
        // The offset is reset in place, so the instance created in the constructor is kept.
        offset_.set(CGGeometry.CGPointZero);

		setProperties(new com.hg.android.CoreTypes.NSDictionary());
	}

    /** name */
    public String name() {
        return name_;
    }
	/** width and height measured in tiles */
    public CGGeometry$CGSize layerSize() {
        return layerSize_;
    }
	/** tiles (int) */
	public int[] tiles() {
		// Returns the array itself; tile x, y is at width*y+x.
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
    public CGGeometry$CGPoint offset() {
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
    public void setLayerSize(CGGeometry$CGSize size) {
        this.layerSize_.set(size);
    }
	/** tiles (int) */
	public void setTiles(int[] tiles) {
		// Stores the reference only; the ownership flag is left unchanged.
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
    public void setOffset(CGGeometry$CGPoint offset) {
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
