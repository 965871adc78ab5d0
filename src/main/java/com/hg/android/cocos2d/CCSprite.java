package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGAffineTransform;
import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.cocos2d.CCTypes.ccColor3B;
import com.hg.android.cocos2d.support.CGPointExtension;

/**
 * A textured quad that can be rendered on its own or through a
 * CCSpriteBatchNode. Sprites can be scaled, moved, rotated, flipped, have
 * opacity and a tint color, and display animation frames.
 */
public class CCSprite extends CCNode implements CCProtocols.CCRGBAProtocol,
		CCProtocols.CCTextureProtocol {
	/**
	 * -1 marks a sprite whose quad is not placed in a texture atlas.
	 */
	public static final int CCSpriteIndexNotInitialized = -1;
	/**
	 * The bits are translate=1, rotate=2 and scale=4, so all three together is 7.
	 */
	public static final int CC_HONOR_PARENT_TRANSFORM_ALL = 1 | 2 | 4;
	public static final int CC_HONOR_PARENT_TRANSFORM_ROTATE = 2;
	public static final int CC_HONOR_PARENT_TRANSFORM_SCALE = 4;
	public static final int CC_HONOR_PARENT_TRANSFORM_TRANSLATE = 1;

	NSDictionary animations_;
	int atlasIndex_;
	CCSpriteBatchNode batchNode_;
	int[] blendFunc_;
	CCTypes.ccColor3B color_;
	CCTypes.ccColor3B colorUnmodified_;
	private CGPoint __relativeOffsetInPixels;
	private CGRect __rectCache;
	boolean dirty_;
	boolean flipX_;
	boolean flipY_;
	boolean hasChildren_;
	int honorParentTransform_;
	int opacity_;
	boolean rectRotated_;

	boolean opacityModifyRGB_;

	/**
	 * Native quad handle. It stays 0 until init calls createQuad.
	 */
	long quad_;
	boolean recursiveDirty_;
	CCTextureAtlas textureAtlas_;
	CGGeometry.CGPoint offsetPositionInPixels_;
	CCTexture2D texture_;
	CGAffineTransform matrix_;
	CGGeometry.CGRect rect_;

	CGGeometry.CGRect rectInPixels_;
	boolean usesBatchNode_;

	CGGeometry.CGPoint unflippedOffsetPositionFromCenter_;

	// creates the native quad and returns its handle
	private native long createQuad();

	private native void nativeDraw(long quad, int textureName);

	private native void setQuadColor(long quad, int cr, int cg, int cb, int ca);

	private native void setQuadCoordinates(long quad, float tlu, float tlv,
			float blu, float blv, float tru, float trv, float bru, float brv);

	private native void setQuadCoordinatess(long quad, float leftCoord,
			float rightCoord, float topCoord, float bottomCoord);

	private native void setQuadVerticesEx(long quad, float tlx, float tly,
			float tlz, float blx, float bly, float blz, float trx, float tryy,
			float trz, float brx, float bry, float brz);

	public native void setQuadVertices(long quad, float leftCoord,
			float rightCoord, float topCoord, float bottomCoord);

	/**
	 * creates a sprite with a batch node and a rectangle
	 * 
	 * @param batchNode
	 *            The batch node used for rendering.
	 * @param rect
	 *            The rectangle assigned the sprite.
	 * @return new sprite object.
	 */
	public static CCSprite spriteWithBatchNode(CCSpriteBatchNode batchNode,
			CGRect rect) {
		CCSprite sprite = new CCSprite();
		sprite.initWithBatchNode(batchNode, rect);
		return sprite;
	}

	/**
	 * creates a sprite with an image filename
	 * 
	 * @param fileName
	 *            The file name (filename) of an image file.
	 * @return new sprite object.
	 */
	public static CCSprite spriteWithFile(String fileName) {
		CCSprite sprite = new CCSprite();
		sprite.initWithFile(fileName);
		return sprite;
	}

	public static CCSprite spriteWithFile(String fileName, CGRect rect) {
		CCSprite sprite = new CCSprite();
		sprite.initWithFile(fileName, rect);
		return sprite;
	}

	/**
	 * creates a sprite with an sprite frame
	 * 
	 * @param spriteFrame
	 *            CCSpriteFrame to get the Sprite from.
	 * @return new sprite object.
	 */
	public static CCSprite spriteWithSpriteFrame(CCSpriteFrame spriteFrame) {
		CCSprite sprite = new CCSprite();
		sprite.initWithSpriteFrame(spriteFrame);
		return sprite;
	}

	/**
	 * creates a sprite with an sprite frame name
	 * 
	 * @param spriteFrameName
	 *            CCSpriteFrame name.
	 * @return sprite object.
	 */
	public static CCSprite spriteWithSpriteFrameName(String spriteFrameName) {
		return SpriteFrameSprites.spriteWithFrameName(spriteFrameName);
	}

	/**
	 * creates a sprite with an sprite sheet and a rectangle
	 * 
	 * @param spritesheet
	 *            CCSpriteBatchNode as batch node reference
	 * @param rect
	 *            The rectangle assigned the sprite.
	 * @return new sprite object.
	 */
	public static CCSprite spriteWithSpriteSheet(CCSpriteSheet spritesheet,
			CGRect rect) {
		return spriteWithBatchNode(spritesheet, rect);
	}

	/**
	 * creates a sprite with a texture. The rect used will be the size of the
	 * texture.
	 * 
	 * @param texture
	 *            CCTexture2D to get the Sprite from.
	 * @return new sprite object.
	 */
	public static CCSprite spriteWithTexture(CCTexture2D texture) {
		CCSprite sprite = new CCSprite();
		sprite.initWithTexture(texture);
		return sprite;
	}

	/**
	 * creates a sprite with a texture and a rectangle
	 * 
	 * @param texture
	 *            CCTexture2D to get the Sprite from.
	 * @param rect
	 *            Rectangle for assigning the Sprite.
	 * @return new sprite object.
	 */
	public static CCSprite spriteWithTexture(CCTexture2D texture, CGRect rect) {
		CCSprite sprite = new CCSprite();
		sprite.initWithTexture(texture, rect);
		return sprite;
	}

	public CCSprite() {
		super();

		matrix_ = CGAffineTransform.CGAffineTransformMake(0, 0, 0, 0, 0, 0);

		blendFunc_ = new int[2];

		rect_ = new CGGeometry.CGRect();

		rectInPixels_ = new CGGeometry.CGRect();

		offsetPositionInPixels_ = new CGGeometry.CGPoint();

		unflippedOffsetPositionFromCenter_ = new CGGeometry.CGPoint();

		color_ = new CCTypes.ccColor3B();

		colorUnmodified_ = new CCTypes.ccColor3B();

		__relativeOffsetInPixels = new CGGeometry.CGPoint();

		__rectCache = new CGGeometry.CGRect();

	}

	/**
	 * adds an animation
	 * 
	 * @param animation
	 *            instance of CCAnimation
	 */
	public void addAnimation(CCAnimation animation) {
		if (animations_ == null) {
			initAnimationDictionary();
		}

		animations_.setObject(animation.name(), animation);
	}

	@Override
	public CCNode addChild(CCNode child, int z, int aTag) {
		CCNode ret = super.addChild(child, z, aTag);

		if (usesBatchNode_) {
			// This runs after super.addChild so the child is already listed when its atlas index
			// is computed. In batch mode every child must be a CCSprite.
			int index = batchNode_.atlasIndexForChild((CCSprite) child, z);
			batchNode_.insertChildInAtlas((CCSprite) child, index);
		}

		hasChildren_ = true;

		return ret;
	}

	/**
	 * gets an animation from the animation dictionary
	 * 
	 * @param animationName
	 *            name of the animation to get
	 * @return the animation with the specified name
	 */
	public CCAnimation animationByName(String animationName) {
		// animations_ stays null until addAnimation or setDisplayFrame(String, int) creates it, so
		// this needs one of those first.
		return (CCAnimation) animations_.objectForKey(animationName);
	}

	/**
	 * index of the sprite on the atlas
	 * 
	 * @return index of the sprite
	 */
	public int atlasIndex() {
		return atlasIndex_;
	}

	/**
	 * the batch node
	 * 
	 * @return the CCSpriteBatchNode used for the sprite
	 */
	public CCSpriteBatchNode batchNode() {
		return batchNode_;
	}

	/**
	 * returns the blending function used for the sprite
	 * 
	 * @return the GL blending function currently set for the sprite
	 */
	@Override
	public int[] blendFunc() {
		return blendFunc_;
	}

	/**
	 * returns the RGB color of the sprite, see opacity-property
	 * 
	 * @return RGB color
	 */
	@Override
	public CCTypes.ccColor3B color() {
		// When RGB is premultiplied, callers get back the color they set, not the scaled one.
		if (opacityModifyRGB_) {
			return colorUnmodified_;
		}
		return color_;
	}

	@Override
	public void dealloc() {
		super.dealloc();
	}

	/**
	 * returns whether or not the sprite needs to be updated in the TextureAtlas
	 * 
	 * @return whether or not the sprite needs to be updated in the TextureAtlas
	 */
	public boolean dirty() {
		return dirty_;
	}

	/**
	 * returns the current displayed frame
	 * 
	 * @return current displayed frame
	 */
	public CCSpriteFrame displayedFrame() {
		// The frame is built from the texture and point rect only.
		return CCSpriteFrame.frameWithTexture(texture(), rect_);
	}

	/**
	 * returns whether or not the opacity will be applied using
	 * glColor(R,G,B,opacity) or glColor(opacity, opacity, opacity, opacity)
	 * 
	 * @return the boolean of the opacity modify rgb
	 */
	public boolean doesOpacityModifyRGB() {
		return opacityModifyRGB_;
	}

	/**
	 * draws the sprite's quad with its texture, switching the blend function
	 * only when it differs from the default one.
	 */
	@Override
	public void draw() {
		// Without a texture, name 0 is passed.
		int pTextId = texture_ != null ? texture_.name() : 0;
		boolean needDefaultBlendStateBack = false;

		// The blend function is changed only when it differs from GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
		// It is restored after drawing so later nodes see that default.
		if (blendFunc_[0] != GLES10.GL_ONE
				|| blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA) {
			needDefaultBlendStateBack = true;
			GLES10.glBlendFunc(blendFunc_[0], blendFunc_[1]);
		}

		// Native draw method.
		nativeDraw(quad_, pTextId);

		if (needDefaultBlendStateBack) {
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}

		if (ccConfig.CC_SPRITE_DEBUG_DRAW) {
			CGSize size = contentSize();
			CGPoint[] vertices = new CGPoint[4];
			vertices[0] = CGPointExtension.ccp(0, 0);
			vertices[1] = CGPointExtension.ccp(size.width, 0);
			vertices[2] = CGPointExtension.ccp(size.width, size.height);
			vertices[3] = CGPointExtension.ccp(0, size.height);
			CCDrawingPrimitives.ccDrawPoly(vertices, 4, true);
		}
	}

	/**
	 * whether or not the sprite is flipped horizontally. False by default.
	 * 
	 * @return <code>true</code> if the sprite is flipped horizontally,
	 *         <code>false</code> otherwise.
	 */
	public boolean flipX() {
		return flipX_;
	}

	/**
	 * whether or not the sprite is flipped vertically. False by default.
	 * 
	 * @return <code>true</code> if the sprite is flipped vertically,
	 *         <code>false</code> otherwise.
	 */
	public boolean flipY() {
		return flipY_;
	}

	/**
	 * which parent transformations (translate, rotate, scale) the sprite
	 * honors when rendered through a batch node
	 * 
	 * @return bit mask of CC_HONOR_PARENT_TRANSFORM_* flags
	 */
	public int honorParentTransform() {
		return honorParentTransform_;
	}

	@Override
	public void init() {
		super.init();

		dirty_ = recursiveDirty_ = false;

		// On the first init quad_ is still 0, so useSelfRender skips its vertex update.
		useSelfRender();
		opacityModifyRGB_ = true;

		opacity_ = 255;
		color_.set(CCTypes.ccWHITE);
		colorUnmodified_.set(CCTypes.ccWHITE);

		blendFunc_[0] = GLES10.GL_ONE;
		blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;

		// The quad must exist before setTexture, because setTexture reaches updateColor, which
		// writes into quad_.
		quad_ = createQuad();

		// updateBlendFunc runs from here, so for a null texture opacityModifyRGB_ ends up false
		// despite the earlier assignment. Color and opacity must already be set when this runs.
		setTexture(null);

		flipX_ = flipY_ = false;

		// default transform anchor: center
		anchorPoint_ = CGGeometry.CGPointMake(0.5f, 0.5f);

		offsetPositionInPixels_.set(CGGeometry.CGPointZero);

		honorParentTransform_ = CC_HONOR_PARENT_TRANSFORM_ALL;
		hasChildren_ = false;

		setQuadColor(quad_, 255, 255, 255, 255);

		// This starts every sprite with a zero rect, zero content size and zero offset until a
		// real rect is set.
		setTextureRectInPixels(CGGeometry.CGRectZero, false,
				CGGeometry.CGSizeZero);
	}

	/**
	 * Initializes an empty animation dictionary
	 */
	public void initAnimationDictionary() {
		animations_ = new NSDictionary();
	}

	/**
	 * Initializes a sprite with a batch node and a rectangle
	 * 
	 * @param batchNode
	 *            The batch node used for rendering.
	 * @param rect
	 *            The rectangle assigned to the sprite.
	 */
	public void initWithBatchNode(CCSpriteBatchNode batchNode, CGRect rect) {
		this.initWithTexture(batchNode.texture(), rect);

		useBatchNode(batchNode);
	}

	/**
	 * Initializes a sprite with a batch node and a rectangle in pixels
	 * 
	 * @param batchNode
	 *            The batch node used for rendering.
	 * @param rectInPixels
	 *            The rectangle assigned to the sprite.
	 */
	public void initWithBatchNodeInPixels(CCSpriteBatchNode batchNode,
			CGRect rectInPixels) {
		initWithTexture(batchNode.texture());
		// In the pixel variant, the untrimmed size equals the rect size.
		setTextureRectInPixels(rectInPixels, false, rectInPixels.size);
		useBatchNode(batchNode);
	}

	/**
	 * initializes a sprite with an image filename
	 * 
	 * @param fileName
	 *            The file name (filename) of an image file.
	 */
	public void initWithFile(String fileName) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				fileName);
		// If the image fails to load, the sprite is left uninitialized.
		if (texture != null) {
			CGRect rect = CGGeometry.CGRectMake(CGGeometry.CGPointZero,
					texture.contentSize());
			initWithTexture(texture, rect);
		}
	}

	public void initWithFile(String fileName, CGRect rect) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(
				fileName);
		if (texture != null) {
			initWithTexture(texture, rect);
		}
	}

	/**
	 * Initializes a sprite with an sprite frame.
	 * 
	 * @param spriteFrame
	 *            CCSpriteFrame to get the Sprite from.
	 */
	public void initWithSpriteFrame(CCSpriteFrame spriteFrame) {
		initWithTexture(spriteFrame.texture(), spriteFrame.rect());
		// initWithTexture sets only a plain rect. The frame then applies its offset, rotation and
		// original size.
		setDisplayFrame(spriteFrame);
	}

	/**
	 * Initializes a sprite with an sprite frame name.
	 * 
	 * @param spriteFrameName
	 *            CCSpriteFrame name, which serves as a key in the
	 *            CCSpriteFrameCache.
	 */
	public void initWithSpriteFrameName(String spriteFrameName) {
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache()
				.spriteFrameByName(spriteFrameName);
		initWithSpriteFrame(frame);
	}

	/**
	 * Initializes a sprite with a sprite sheet and a rectangle
	 * 
	 * @param spritesheet
	 *            The sprite sheet used as a batch node.
	 * @param rect
	 *            The rectangle assigned to the sprite.
	 */
	public void initWithSpriteSheet(CCSpriteSheet spritesheet, CGRect rect) {
		initWithBatchNode(spritesheet, rect);
	}

	/**
	 * Initializes a sprite with a texture. If no rect is passed, the whole
	 * texture will be used as sprite.
	 * 
	 * @param texture
	 *            CCTexture2D to get the Sprite from.
	 */
	public void initWithTexture(CCTexture2D texture) {
		// texture must not be null, because its content size sets the rect.
		CGRect rect = CGGeometry.CGRectMake(CGGeometry.CGPointZero,
				texture.contentSize());
		initWithTexture(texture, rect);
	}

	/**
	 * initializes the sprite with a texture and a rectangle in points.
	 * 
	 * @param texture
	 *            The given texture.
	 * @param rect
	 *            The given rectangle.
	 */
	public void initWithTexture(CCTexture2D texture, CGRect rect) {
		init();

		setTexture(texture);
		setTextureRect(rect);
	}

	/**
	 * Returns whether or not a CCSpriteFrame is being displayed
	 * 
	 * @param frame
	 *            CCSpriteFrame whose display status of it to be checked.
	 */
	public boolean isFrameDisplayed(CCSpriteFrame frame) {
		// Both this sprite and the frame must have a texture.
		return CGGeometry.CGRectEqualToRect(frame.rect(), rect_)
				&& (frame.texture().name() == texture().name());
	}

	/**
	 * offset of the quad inside the sprite's content size
	 * 
	 * @return return a offset position in pixels of image
	 */
	public CGPoint offsetPositionInPixels() {
		return offsetPositionInPixels_;
	}

	@Override
	public int opacity() {
		return opacity_;
	}

	/**
	 * Return the native quad of the sprite
	 * 
	 * @return the native handle of the sprite's quad
	 */
	public long quad() {
		return quad_;
	}

	/**
	 * removes all children, also from the batch node's atlas when one is used
	 * 
	 * @param cleanup
	 *            whether or not to clean up the removed children.
	 */
	@Override
	public void removeAllChildrenWithCleanup(boolean cleanup) {
		if (usesBatchNode_) {
			for (int i = 0, count = children_.size(); i < count; i++) {
				// Quads are taken out of the atlas before the superclass empties children_.
				batchNode_.removeSpriteFromAtlas((CCSprite) children_.get(i));
			}
		}

		super.removeAllChildrenWithCleanup(cleanup);

		hasChildren_ = false;
	}

	@Override
	public void removeChild(CCNode child, boolean cleanup) {
		if (usesBatchNode_) {
			// The quad leaves the atlas before the child leaves the list.
			batchNode_.removeSpriteFromAtlas((CCSprite) child);
		}
		super.removeChild(child, cleanup);

		hasChildren_ = children_.size() > 0;
	}

	@Override
	public void reorderChild(CCNode child, int z) {
		if (usesBatchNode_) {
			// The retain keeps the child alive while it is out of the list. Removing and re-adding
			// moves its quad to the atlas index for the new z.
			child.retain();
			removeChild(child, false);
			addChild(child, z);
			child.release();
		} else {
			super.reorderChild(child, z);
		}
	}

	/**
	 * Sets the anchor point in percent and marks the sprite dirty.
	 * 
	 * @param x
	 *            Anchor point x.
	 * @param y
	 *            Anchor point y.
	 */
	@Override
	public void setAnchorPoint(float x, float y) {
		super.setAnchorPoint(x, y);
		setDirtyRecursively();
	}

	@Override
	public void setAnchorPoint(CGPoint anchorPoint) {
		setAnchorPoint(anchorPoint.x, anchorPoint.y);
	}

	/**
	 * set the index on the atlas with which this sprite will be rendered
	 * 
	 * @param atlasIndex
	 *            the atlas index of the sprite.
	 */
	public void setAtlasIndex(int atlasIndex) {
		atlasIndex_ = atlasIndex;
	}

	/**
	 * set the batch node where this sprite will be rendered
	 * 
	 * @param spritesheet
	 *            CCSpriteBatchNode of the sprite
	 */
	public void setBatchNode(CCSpriteBatchNode spritesheet) {
		batchNode_ = spritesheet;
	}

	/**
	 * sets the blending function that is being used
	 * 
	 * @param bf
	 *            the new value of GL blending function.
	 */
	@Override
	public void setBlendFunc(int[] bf) {
		blendFunc_ = bf;
	}

	/**
	 * changes the RGB color.
	 * 
	 * @param cr
	 *            Required Red color component.
	 * @param cg
	 *            Required Green color component.
	 * @param cb
	 *            Required Blue color component.
	 */
	@Override
	public void setColor(int cr, int cg, int cb) {
		color_.r = cr;
		color_.g = cg;
		color_.b = cb;
		colorUnmodified_.r = cr;
		colorUnmodified_.g = cg;
		colorUnmodified_.b = cb;
		if (opacityModifyRGB_) {
			// With premultiplied alpha, RGB is scaled by opacity using integer division. For
			// example, 200 at opacity 128 gives 25600/255 = 100.
			color_.r = cr * opacity_ / 255;
			color_.g = cg * opacity_ / 255;
			color_.b = cb * opacity_ / 255;
		}

		updateColor();
	}

	@Override
	public void setColor(ccColor3B color) {
		setColor(color.r, color.g, color.b);
	}

	/**
	 * sets whether or not the sprite needs to be updated in the texture atlas
	 */
	public void setDirty(boolean b) {
		dirty_ = b;
	}

	/**
	 * make the sprite dirty and its children too if it has any, result in
	 * update recursively
	 */
	public void setDirtyRecursively() {
		// recursiveDirty_ stops repeated walks until updateTransform clears it. Self-rendered
		// sprites are never marked.
		if (usesBatchNode_ && !recursiveDirty_) {
			recursiveDirty_ = true;
			dirty_ = true;
			if (hasChildren_) {
				setDirtyRecursively(true);
			}
		}
	}

	/**
	 * sets the dirty state of the sprite and marks its children dirty
	 * 
	 * @param val
	 *            whether or not to make the recursive dirty variable true.
	 */
	public void setDirtyRecursively(boolean val) {
		recursiveDirty_ = val;
		dirty_ = val;
		// recursively set dirty
		if (hasChildren_) {
			for (int i = 0, count = children_.size(); i < count; i++) {
				CCSprite child = (CCSprite) children_.get(i);
				// Every child must be a CCSprite, or this cast throws.
				child.setDirtyRecursively(true);
			}
		}
	}

	/**
	 * Sets a new display frame to the sprite.
	 * 
	 * @param newFrame
	 *            The new display frame.
	 */
	public void setDisplayFrame(CCSpriteFrame newFrame) {
		CGPoint offset = newFrame.offsetInPixels();
		unflippedOffsetPositionFromCenter_.x = offset.x;
		unflippedOffsetPositionFromCenter_.y = offset.y;
		CCTexture2D newTexture = newFrame.texture();
		// update texture before updating texture rect
		if (newTexture != null) {
			// Textures are compared by GL name, so a frame on the same texture does not go through
			// setTexture and its blend and color reset.
			if (texture() == null || newTexture.name() != texture().name()) {
				setTexture(newTexture);
			}
		}

		// update rect
		rectRotated_ = newFrame.rotated();
		// The unflipped offset must be stored before this call, because the call reads it to place
		// the quad.
		setTextureRectInPixels(newFrame.rectInPixels(), newFrame.rotated(),
				newFrame.originalSizeInPixels());
	}

	/**
	 * Sets a new display frame to the sprite with animation name and index.
	 * 
	 * @param animationName
	 *            The name of an animation added to this sprite.
	 * @param frameIndex
	 *            The index of the frame in the animation.
	 */
	public void setDisplayFrame(String animationName, int frameIndex) {
		if (animations_ == null) {
			initAnimationDictionary();
		}

		CCAnimation a = (CCAnimation) animations_.objectForKey(animationName);
		// The animation name must be registered on this sprite, and frameIndex must be within its
		// frame list.
		CCSpriteFrame frame = (CCSpriteFrame) a.frames().get(frameIndex);
		setDisplayFrame(frame);
	}

	/**
	 * sets a new display frame to the sprite, taken from an animation of the
	 * shared animation cache
	 */
	public void setDisplayFrameWithAnimationName(String animationName, int frameIndex) {
		CCAnimation a = CCAnimationCache.sharedAnimationCache()
				.animationByName(animationName);
		// The name must exist in the shared cache, and frameIndex must be within its frame list.
		CCSpriteFrame frame = (CCSpriteFrame) a.frames().get(frameIndex);
		setDisplayFrame(frame);

	}

	/**
	 * flips the sprite horizontally
	 * 
	 * @param flip
	 *            new value for the flip
	 */
	public void setFlipX(boolean flip) {
		if (flipX_ != flip) {
			flipX_ = flip;
			// Reapplying the current rect recomputes the texture coordinates and offset for the
			// new flip.
			setTextureRectInPixels(rectInPixels_, rectRotated_,
					contentSizeInPixels_);
		}
	}

	/**
	 * flips the sprite vertically
	 * 
	 * @param flip
	 *            new value for the flip
	 */
	public void setFlipY(boolean flip) {
		if (flipY_ != flip) {
			flipY_ = flip;
			setTextureRectInPixels(rectInPixels_, rectRotated_,
					contentSizeInPixels_);
		}
	}

	/**
	 * sets which parent transformations the sprite honors when rendered
	 * through a batch node
	 * 
	 * @param honor
	 *            bit mask of CC_HONOR_PARENT_TRANSFORM_* flags
	 */
	public void setHonorParentTransform(int honor) {
		honorParentTransform_ = honor;
	}

	/**
	 * set is relative anchor point
	 */
	@Override
	public void setIsRelativeAnchorPoint(boolean relative) {
		super.setIsRelativeAnchorPoint(relative);
	}

	/**
	 * sets the opacity. If the opacity modifies RGB, the R, G, B channels
	 * will be modified too. Values goes from 0 to 255, where 255 means fully
	 * opaque.
	 * 
	 * @param opacity
	 *            A int value between 0 and 255.
	 */
	@Override
	public void setOpacity(int opacity) {
		opacity_ = opacity;

		// special opacity for premultiplied textures
		if (opacityModifyRGB_) {
			// setColor recomputes color_ from the unscaled color with the new opacity_.
			setColor(opacityModifyRGB_ ? colorUnmodified_ : color_);
		}

		updateColor();
	}

	/**
	 * sets whether opacity modifies RGB or not.
	 * 
	 * @param value
	 *            the boolean value for the opacity modifies rgb.
	 */
	@Override
	public void setOpacityModifyRGB(boolean value) {
		// The current color is read before the flag changes, so it is reapplied under the new
		// rule.
		ccColor3B oldColor = new ccColor3B(this.color());
		opacityModifyRGB_ = value;
		setColor(oldColor);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		setDirtyRecursively();
	}

	@Override
	public void setPosition(CGPoint pos) {
		setPosition(pos.x, pos.y);
	}

	@Override
	public void setPositionInPixels(float x, float y) {
		super.setPositionInPixels(x, y);
		setDirtyRecursively();
	}

	@Override
	public void setPositionInPixels(CGPoint pos) {
		setPositionInPixels(pos.x, pos.y);
	}

	/**
	 * sets the rotation and marks the sprite dirty
	 * 
	 * @param rotation
	 *            the rotation angle in degrees
	 */
	@Override
	public void setRotation(float rotation) {
		super.setRotation(rotation);
		setDirtyRecursively();
	}

	@Override
	public void setScale(float s) {
		super.setScale(s);
		setDirtyRecursively();
	}

	@Override
	public void setScaleX(float sx) {
		super.setScaleX(sx);
		setDirtyRecursively();
	}

	@Override
	public void setScaleY(float sy) {
		super.setScaleY(sy);
		setDirtyRecursively();
	}

	@Override
	public void setTexture(CCTexture2D texture) {
		if (texture_ != null) {
			texture_.release();
		}
		// The sprite holds a retained reference to its texture. null is allowed and yields an
		// untextured sprite.
		texture_ = texture == null ? texture : (CCTexture2D) texture.retain();
		updateBlendFunc();
	}

	public void setTextureAtlas(CCTextureAtlas atlas) {
		textureAtlas_ = atlas;
	}

	/**
	 * updates the texture rect of the CCSprite in points.
	 * 
	 * @param rect
	 *            updates texture in this rect.
	 */
	public void setTextureRect(CGRect rect) {
		// The shared cache rect avoids an allocation on each call. The pixel-to-point conversion
		// in setTextureRectInPixels then rebuilds rect_ from it.
		CCMacros.CC_RECT_POINTS_TO_PIXELS(rect, __rectCache);
		
		setTextureRectInPixels(__rectCache, false, __rectCache.size);
	}

	/**
	 * <p>
	 * updates the texture rect, rectRotated and untrimmed size of the CCSprite
	 * in pixels
	 * </p>
	 * 
	 * @param rect
	 *            texture rect of image.
	 * @param rotated
	 *            Whether or not to have the texture rotated.
	 * @param untrimmedSize
	 *            The size of the texture.
	 */
	public void setTextureRectInPixels(CGRect rect, boolean rotated,
			CGSize untrimmedSize) {
		// rect may be __rectCache or rectInPixels_ itself. set copies the values, so later reads
		// use rectInPixels_.
		rectInPixels_.set(rect);
		CCMacros.CC_RECT_PIXELS_TO_POINTS(rect, rect_);

		rectRotated_ = rotated;

		// The content size must be set before the offset below, because the offset is computed
		// from contentSizeInPixels_.
		setContentSizeInPixels(untrimmedSize.width, untrimmedSize.height);

		updateTextureCoords(rectInPixels_);

		// This reuses a scratch point, so no object is allocated on every rect change.
		CGPoint relativeOffset = __relativeOffsetInPixels;
		relativeOffset.set(unflippedOffsetPositionFromCenter_);

		// Flipping mirrors the frame offset, so trimmed space stays on the correct side.
		if (flipX_)
			relativeOffset.x = -relativeOffset.x;
		if (flipY_)
			relativeOffset.y = -relativeOffset.y;

		// This centers the trimmed rect in the untrimmed size and adds the frame offset. For an
		// untrimmed size of 100x80, a rect of 60x40 and an offset of (5,-3), the result is
		// (25,17). With flipX, x becomes 15.
		offsetPositionInPixels_.x = relativeOffset.x
				+ (contentSizeInPixels_.width - rectInPixels_.size.width)
				/ 2;
		offsetPositionInPixels_.y = relativeOffset.y
				+ (contentSizeInPixels_.height - rectInPixels_.size.height)
				/ 2;

		// rendering using batch node
		if (usesBatchNode_) {
			// update dirty_, don't update recursiveDirty_
			dirty_ = true;
		} else {
			// self rendering
			float x1 = 0 + offsetPositionInPixels_.x;

			float y1 = 0 + offsetPositionInPixels_.y;
			float x2 = x1 + rectInPixels_.size.width;
			float y2 = y1 + rectInPixels_.size.height;

			// set vertices
			setQuadVertices(quad_, x1, x2, y1, y2);
		}
	}

	/**
	 * whether or not the Sprite is rendered using a CCSpriteSheet
	 * 
	 * @param usesBatchNode
	 *            boolean value indicates using batch node
	 */
	public void setUsesBatchNode(boolean usesBatchNode) {
		usesBatchNode_ = usesBatchNode;
	}

	/**
	 * sets the vertex z of the sprite.
	 * 
	 * @param vertexZ
	 *            how far or near the sprite is to the screen.
	 */
	@Override
	public void setVertexZ(float vertexZ) {
		super.setVertexZ(vertexZ);
		setDirtyRecursively();
	}

	/**
	 * sets whether this node is visible; with a batch node the children
	 * follow.
	 * 
	 * @param visible
	 *            Indicates if this sprite should be drawn or not.
	 */
	@Override
	public void setVisible(boolean visible) {
		// Setting the same visibility does nothing.
		if (visible != visible_) {
			super.setVisible(visible);
			// Children follow the new visibility only in batch mode, and only when a recursive
			// update is not already pending.
			if (usesBatchNode_ && !recursiveDirty_) {
				recursiveDirty_ = true;
				dirty_ = true;

				for (int i = 0; i < children_.size(); i++) {
					((CCNode) children_.get(i)).setVisible(visible);
				}
			}
		}
	}

	/**
	 * conforms to CCTextureProtocol protocol
	 * 
	 * @return texture of sprite
	 */
	@Override
	public CCTexture2D texture() {
		return texture_;
	}

	// CCSprite - BatchNode methods

	/**
	 * returns the texture atlas of the sprite
	 * 
	 * @return the texture atlas of the sprite
	 */
	public CCTextureAtlas textureAtlas() {
		return textureAtlas_;
	}

	/**
	 * returns the rect of the CCSprite in points
	 * 
	 * @return the texture rectangle in texture
	 */
	public CGRect textureRect() {
		return rect_;
	}

	/**
	 * returns whether or not the texture rectangle is rotated
	 * 
	 * @return a boolean whether or not the texture rectangle is rotated
	 */
	public boolean textureRectRotated() {
		return rectRotated_;
	}

	/**
	 * chooses the blend function from whether the texture has premultiplied
	 * alpha
	 */
	public void updateBlendFunc() {
		// it's possible to have an untextured sprite
		if (texture_ == null || !texture_.hasPremultipliedAlpha()) {
			blendFunc_[0] = GLES10.GL_SRC_ALPHA;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
			// Changing the blend mode also changes opacityModifyRGB_, which re-runs setColor and
			// pushes the color to the quad.
			setOpacityModifyRGB(false);
		} else {
			blendFunc_[0] = GLES10.GL_ONE;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
			setOpacityModifyRGB(true);
		}
	}

	/**
	 * Update the vertex color and opacity by the current color_ and opacity_
	 */
	public void updateColor() {
		setQuadColor(quad_, color_.r, color_.g, color_.b, opacity_);

		// renders using batch node
		if (usesBatchNode_) {
			// An index of -1 means the quad is not in the atlas yet, so the update is deferred by
			// marking the sprite dirty.
			if (atlasIndex_ != CCSpriteIndexNotInitialized) {
				textureAtlas_.updateQuad(quad_, atlasIndex_);
			} else {
				// update dirty_, don't update recursiveDirty_
				dirty_ = true;
			}
		}

	}

	/**
	 * Update the texture coordinates by the textureRect in pixels.
	 */
	public void updateTextureCoords(CGRect convertedRect) {

		// In batch mode, coordinates are relative to the atlas texture, because that is the
		// texture actually bound when drawing.
		CCTexture2D tex = (usesBatchNode_) ? textureAtlas_.texture() : texture_;
		// Without a texture the existing coordinates are left untouched.
		if (tex == null) {
			return;
		}
		// This is the full pixel size of the texture, which can be larger than its content, so
		// coordinates are fractions of the whole texture.
		float atlasWidth = (float) tex.pixelsWide();
		float atlasHeight = (float) tex.pixelsHigh();

		float left;
		float right;
		float top;
		float bottom;
		float x = convertedRect.origin.x;
		float y = convertedRect.origin.y;
		float w = convertedRect.size.width;
		float h = convertedRect.size.height;

		// A rotated frame lies on its side in the texture, so the horizontal span uses h and the
		// vertical span uses w.
		if (rectRotated_) {
			if (ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL) {
				// This insets by half a texel on each side. For x=0, w=32 and a width of 64, left
				// is 1/128 and right is 63/128 instead of 0 and 64/128.
				left = (2 * x + 1) / (2 * atlasWidth);
				right = left + (h * 2 - 2) / (2 * atlasWidth);
				top = (2 * y + 1) / (2 * atlasHeight);
				bottom = top + (w * 2 - 2) / (2 * atlasHeight);
			} else {
				left = x / atlasWidth;
				right = left + h / atlasWidth;
				top = y / atlasHeight;
				bottom = top + w / atlasHeight;
			}

			// Because the axes are swapped in a rotated frame, a horizontal flip swaps top and
			// bottom here, and a vertical flip swaps left and right.
			if (flipX_) {
				float temp = top;
				top = bottom;
				bottom = temp;
			}

			if (flipY_) {
				float temp = left;
				left = right;
				right = temp;
			}

			setQuadCoordinates(quad_, left, top, left, bottom, right, top,
					right, bottom);

		} else {
			if (ccConfig.CC_FIX_ARTIFACTS_BY_STRECHING_TEXEL) {
				left = (2 * x + 1) / (2 * atlasWidth);
				right = left + (w * 2 - 2) / (2 * atlasWidth);
				top = (2 * y + 1) / (2 * atlasHeight);
				bottom = top + (h * 2 - 2) / (2 * atlasHeight);
			} else {
				left = x / atlasWidth;
				right = left + w / atlasWidth;
				top = y / atlasHeight;
				bottom = top + h / atlasHeight;
			}

			if (flipX_) {
				float temp = left;
				left = right;
				right = temp;
			}

			if (flipY_) {
				float temp = top;
				top = bottom;
				bottom = temp;
			}

			setQuadCoordinates(quad_, left, bottom, right, bottom, left, top,
					right, top);
		}
	}

	/**
	 * computes the quad vertices from the sprite's transform and writes the
	 * quad into the texture atlas of the batch node
	 */
	public void updateTransform() {
		matrix_.setIdentity();

		// if it is not visible, collapse the quad
		if (!visible_) {
			// The quad keeps its atlas slot but has zero area, so it draws nothing while the atlas
			// indices stay unchanged.
			setQuadVertices(quad_, 0, 0, 0, 0);
			textureAtlas_.updateQuad(quad_, atlasIndex_);
			dirty_ = recursiveDirty_ = false;
			return;
		}

		// A sprite with no parent takes this branch too and uses only its own transform.
		if (parent_ == null || parent_ == batchNode_) {
			// direct child of the batch node: only the sprite's own transform
			double rad = -(float) Math.toRadians(rotation_);
			float c = (float) Math.cos(rad);
			float s = (float) Math.sin(rad);
			// The angle is negated so positive rotation_ turns clockwise. For 90 degrees, c=0 and
			// s=-1, giving a=0, b=-scaleX, c=scaleY, d=0, so the local point (1,0) lands at
			// (0,-scaleX).
			matrix_.setValues(c * scaleX_, s * scaleX_, -s * scaleY_,
					c * scaleY_, positionInPixels_.x, positionInPixels_.y);
			// Shifting by the negative anchor makes the sprite rotate and scale around its anchor
			// point rather than its corner.
			matrix_.translate(-anchorPointInPixels_.x, -anchorPointInPixels_.y);
		} else {
			// combine the transforms of all ancestors up to the batch node,
			// honoring each sprite's honorParentTransform flags
			matrix_.setIdentity();
			// Starts with all bits set so the sprite's own translate, rotate and scale are always
			// applied.
			int prevHonor = CC_HONOR_PARENT_TRANSFORM_ALL;
			CGAffineTransform newMatrix = CGAffineTransform
					.CGAffineTransformMake(0, 0, 0, 0, 0, 0);
			for (CCNode node = this; node != null && node != batchNode_; node = node
					.parent()) {
				// an invisible ancestor hides the sprite
				if (!node.visible()) {
					setQuadVertices(quad_, 0, 0, 0, 0);
					textureAtlas_.updateQuad(quad_, atlasIndex_);
					dirty_ = recursiveDirty_ = false;
					return;
				}

				newMatrix.setIdentity();

				if ((prevHonor & CC_HONOR_PARENT_TRANSFORM_TRANSLATE) != 0) {
					if (node.positionInPixels_.x != 0
							|| node.positionInPixels_.y != 0) {
						newMatrix.translate(node.positionInPixels_.x,
								node.positionInPixels_.y);
					}
				}

				if ((prevHonor & CC_HONOR_PARENT_TRANSFORM_ROTATE) != 0
						&& node.rotation_ != 0) {
					newMatrix.rotate(-(float) Math.toRadians(node.rotation()));
				}

				if ((prevHonor & CC_HONOR_PARENT_TRANSFORM_SCALE) != 0) {
					if (node.scaleX_ != 1 || node.scaleY_ != 1) {
						newMatrix.scale(node.scaleX_, node.scaleY_);
					}
				}

				if (node.anchorPointInPixels_.x != 0
						|| node.anchorPointInPixels_.y != 0) {
					newMatrix.translate(-node.anchorPointInPixels_.x,
							-node.anchorPointInPixels_.y);
				}

				matrix_.concat(newMatrix);
				// The child's flags decide how its parent's transform is applied in the next pass,
				// so each step reads the honor flags of the node just combined. Every ancestor
				// below the batch node must be a CCSprite, or this cast throws.
				prevHonor = ((CCSprite) node).honorParentTransform();
			}
		}

		CGSize size = rectInPixels_.size;
		CGPoint offsetPixels = offsetPositionInPixels_;
		float x1 = offsetPixels.x;
		float y1 = offsetPixels.y;
		float x2 = size.width + x1;
		float y2 = size.height + y1;

		float tx = matrix_.tx();
		float ty = matrix_.ty();
		float cr = matrix_.a();
		float sr = matrix_.b();
		float cr2 = matrix_.d();
		// With sr2 = -c, each corner maps as x' = a*x + c*y + tx and y' = b*x + d*y + ty. For no
		// rotation and scale 1 (a=d=1, b=c=0), ax is x1 + tx.
		float sr2 = -matrix_.c();

		float ax = x1 * cr - y1 * sr2 + tx;
		float ay = x1 * sr + y1 * cr2 + ty;

		float bx = x2 * cr - y1 * sr2 + tx;
		float by = y1 * cr2 + x2 * sr + ty;

		float cx = x2 * cr - y2 * sr2 + tx;
		float cy = x2 * sr + y2 * cr2 + ty;

		float dx = x1 * cr - y2 * sr2 + tx;
		float dy = x1 * sr + y2 * cr2 + ty;

		// snap vertices to whole pixels unless subpixel rendering is enabled
		if (!ccConfig.CC_SPRITEBATCHNODE_RENDER_SUBPIXEL) {
			// Casting to int truncates toward zero rather than rounding, so 2.7 becomes 2 and -0.5
			// becomes 0.
			ax = (int) ax;
			ay = (int) ay;
			bx = (int) bx;
			by = (int) by;
			cx = (int) cx;
			cy = (int) cy;
			dx = (int) dx;
			dy = (int) dy;
		}

		float z = vertexZ_;
		// Corners go in the order (x1,y1), (x2,y1), (x1,y2), (x2,y2). This matches the unrotated
		// order in updateTextureCoords: (left,bottom), (right,bottom), (left,top), (right,top).
		// Changing one without the other mismatches texture and vertices.
		setQuadVerticesEx(quad_, ax, ay, z, bx, by, z, dx, dy, z, cx, cy, z);

		textureAtlas_.updateQuad(quad_, atlasIndex_);

		// Clearing both flags lets the next setDirtyRecursively walk the children again.
		dirty_ = recursiveDirty_ = false;
	}

	/**
	 * use batch node for rendering
	 * 
	 * @param batchNode
	 *            CCSpriteBatchNode where sprite will be a child of
	 */
	public void useBatchNode(CCSpriteBatchNode batchNode) {
		usesBatchNode_ = true;
		textureAtlas_ = batchNode.textureAtlas();
		batchNode_ = batchNode;
	}

	/**
	 * use self rendering
	 */
	public void useSelfRender() {
		atlasIndex_ = CCSpriteIndexNotInitialized;

		usesBatchNode_ = false;

		textureAtlas_ = null;

		batchNode_ = null;

		dirty_ = recursiveDirty_ = false;

		// The vertices are only written once a native quad exists.
		if (quad_ != 0) {
			CGPoint itemXY = offsetPositionInPixels_;

			float left = 0 + itemXY.x;

			float right = left + rectInPixels_.size.width;
			float bottom = 0 + itemXY.y;
			float top = bottom + rectInPixels_.size.height;

			setQuadVertices(quad_, left, right, bottom, top);
		}
	}

	/**
	 * use batch node for rendering, same as useBatchNode
	 * 
	 * @param spritesheet
	 *            CCSpriteBatchNode where sprite will be a child of
	 */
	public void useSpriteSheetRender(CCSpriteSheet spritesheet) {
		useBatchNode(spritesheet);
	}

	/**
	 * returns whether or not the Sprite is rendered using a batch node
	 * 
	 * @return a boolean whether or not the Sprite is rendered using a batch
	 *         node
	 */
	public boolean usesBatchNode() {
		return usesBatchNode_;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append('<');
		sb.append(getClass() + " = ");
		sb.append(hashCode());

		sb.append(" | Rect = (");
		sb.append(rect_.origin.x).append(',').append(rect_.origin.y)
				.append(',');
		sb.append(rect_.size.width).append(',')
				.append(rect_.size.height);
		sb.append(") | tag = ");
		sb.append(tag_);
		sb.append(" | atlasIndex = ");
		sb.append(atlasIndex_);
		sb.append('>');
		return sb.toString();
	}
}
