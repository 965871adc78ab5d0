package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry$CGRect;
import com.hg.android.CoreGraphics.CGGeometry$CGSize;

/**
 * One tileset: firstGid_ is the GID of its first tile, and rectForGID maps a GID to a pixel rect
 * in the source image.
 */
public class CCTMXXMLParser$CCTMXTilesetInfo extends com.hg.android.CoreTypes.NSObject
{
	protected String name_;
	protected int firstGid_;
    protected CGGeometry$CGSize tileSize_;
	protected int spacing_;
	protected int margin_;
	/** filename containing the tiles image */
	protected String sourceImage_;
	/** size in pixels of the tileset */
    protected CGGeometry$CGSize imageSize_;
    /**
     * Shared result of rectForGID; every call overwrites it, so callers must copy it before the
     * next call.
     */
    protected CGGeometry$CGRect _rect;

	public CCTMXXMLParser$CCTMXTilesetInfo() {
        super();
        tileSize_ = new CGGeometry$CGSize();
        imageSize_ = new CGGeometry$CGSize();
        _rect = new CGGeometry$CGRect();
	}

    public String name() {
	    return name_;
    }
    public int firstGid() {
        return  firstGid_;
    }
    public CGGeometry$CGSize tileSize() {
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
    public CGGeometry$CGSize imageSize() {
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
    public void setTileSize(CGGeometry$CGSize size) {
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
    public void setImageSize(CGGeometry$CGSize size) {
        imageSize_.set(size);
    }

	/** returns the texture rect of the given GID (the same rect instance is reused) */
	public CGGeometry$CGRect rectForGID(int gid)
    {
		CGGeometry$CGRect rect = _rect;
        rect.size.set(tileSize_);

		// Makes the GID relative to this tileset, so the first tile of the set is 0.
		gid = gid - firstGid_;

		// number of tiles per row
		int max_x = ((int) imageSize_.width - margin_*2 + spacing_) / ((int) tileSize_.width + spacing_);

		// Example: image width 100, margin 2, spacing 1, tiles 32x32 give max_x = (100-4+1)/33 =
		// 2. Relative gid 3 then gives origin x = 1*33+2 = 35 and y = 1*33+2 = 35.
		rect.origin.x = ((int)(gid % max_x)) * (tileSize_.width + spacing_) + margin_;
		rect.origin.y = ((int)(gid / max_x)) * (tileSize_.height + spacing_) + margin_;

		return rect;

	}

	@Override
	public void dealloc() {
		super.dealloc();
	}
}
