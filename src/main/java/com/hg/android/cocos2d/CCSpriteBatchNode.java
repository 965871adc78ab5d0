/*
 * Draws all of its sprite descendants from one texture atlas, with a single drawQuads call,
 * instead of visiting each child. Each sprite added through addChild, and each sprite nested under
 * one, gets a quad inserted into the atlas at an index chosen by atlasIndexForChild. descendants_
 * holds those sprites sorted by atlas index, and each insertion or removal shifts the indices of
 * later sprites by one. draw refreshes dirty sprites, then renders the quads, switching the GL
 * blend function only while it differs from ONE / ONE_MINUS_SRC_ALPHA. An init method must run
 * first, since the atlas and both lists are created there.
 */
package com.hg.android.cocos2d;

import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry.CGRect;

import java.util.ArrayList;

public class CCSpriteBatchNode extends CCNode implements CCProtocols.CCTextureProtocol 
{
	
	// Static Members
	static final int defaultCapacity = 29;

	// Members
	CCTextureAtlas textureAtlas_;
	/**
	 * Source and destination blend factors, in that order; they start as ONE / ONE_MINUS_SRC_ALPHA
	 * and become SRC_ALPHA / ONE_MINUS_SRC_ALPHA for a texture without premultiplied alpha.
	 */
	int[] blendFunc_ = new int[2];
	/**
	 * Sprites in atlas order; insertChildInAtlas and removeSpriteFromAtlas keep each sprite's
	 * position here equal to its atlas index.
	 */
	ArrayList descendants_;
	
	// Properties
	public ArrayList descendants() {
		// Returns the list itself, so a caller that changes it breaks the index ordering.
		return descendants_;
	}
	
	
	// toString
	public String toString() {
		return new StringBuilder()
			.append( "<" )
			.append( getClass().getName() )
			.append( " = " )
			.append( hashCode() )
			.append( " | Tag = " )
			.append( tag_ )
			.append( ">" )
			.toString();
	}

	
	// Factory Methods
	
	public static CCSpriteBatchNode batchNodeWithFile(String fileImage) {
		return batchNodeWithFile( fileImage, defaultCapacity );
	}
	
	public static CCSpriteBatchNode batchNodeWithFile(String fileImage, int capacity) {
		
		CCSpriteBatchNode ret = new CCSpriteBatchNode();
		ret.initWithFile( fileImage, capacity );
		
		return ret;
	}

	public static CCSpriteBatchNode batchNodeWithTexture(CCTexture2D tex) {
	
		return batchNodeWithTexture( tex, defaultCapacity );
	}

	public static CCSpriteBatchNode batchNodeWithTexture(CCTexture2D tex, int capacity) {
	
		CCSpriteBatchNode ret = new CCSpriteBatchNode();
		ret.initWithTexture( tex, capacity );
		
		return ret;
	}
	
	public static CCSpriteSheet spriteSheetWithFile(String fileImage) {
		return spriteSheetWithFile( fileImage, defaultCapacity );
	}
	
	public static CCSpriteSheet spriteSheetWithFile(String fileImage, int capacity) {
		
		CCSpriteSheet ret = new CCSpriteSheet();
		ret.initWithFile( fileImage, capacity );
		
		return ret;
	}

	public static CCSpriteSheet spriteSheetWithTexture(CCTexture2D tex) {
	
		return spriteSheetWithTexture( tex, defaultCapacity );
	}

	public static CCSpriteSheet spriteSheetWithTexture(CCTexture2D tex, int capacity) {
	
		CCSpriteSheet ret = new CCSpriteSheet();
		ret.initWithTexture( tex, capacity );
		
		return ret;
	}
	
	
	/**
	 * Children are skipped because their quads live in the atlas and are rendered by draw.
	 */
	public void visit() {

		// CAREFUL:
		// This visit is almost identical to CocosNode#visit
		// with the exception that it doesn't call visit on it's children
		//
		if (visible_ == false )
			return;
		
		GLES10.glPushMatrix();
		
		if ( grid_ != null && grid_.active() ) {
			grid_.beforeDraw();
			transformAncestors();
		}
		
		transform();
		
		draw();
		
		if (grid_ != null && grid_.active())
			grid_.afterDraw( this );

		// Restores the matrix pushed above, so this node's transform does not leak to siblings.
		GLES10.glPopMatrix();
	}
	

	public void dealloc() {
		
		textureAtlas_.release();
		descendants_.clear();
		
		super.dealloc();
	}
	
	public void initWithTexture(CCTexture2D tex, int capacity) {
	
		super.init();
		
		// The defaults are set before updateBlendFunc, which may override them for the chosen
		// texture.
		blendFunc_[0] = GLES10.GL_ONE;
		blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		
		textureAtlas_ = new CCTextureAtlas();
		
		textureAtlas_.initWithTexture( tex, capacity );
		
		updateBlendFunc();

		// no lazy alloc in this node
		children_ = new ArrayList(capacity);

		descendants_ = new ArrayList(capacity);
	}
	
	public void initWithFile(String fileImage, int capacity) {
		
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addFile( fileImage );
		
		initWithTexture(tex, capacity);
	}
	
	private void updateBlendFunc() {
		
		// A null texture leaves the current factors unchanged.
		if( textureAtlas_.texture() != null && !textureAtlas_.texture().hasPremultipliedAlpha() ) {
			blendFunc_[0] = GLES10.GL_SRC_ALPHA;
			blendFunc_[1] = GLES10.GL_ONE_MINUS_SRC_ALPHA;
		}
	}
	
	
	// implementation CCSpriteBatchNode (composition)

	private void increaseAtlasCapacity() {
		// grow the atlas by about a third
		int quantity = (textureAtlas_.capacity() + 1) * 4 / 3;
			
		CCMacros.CCLOG( new StringBuilder()
			.append( "cocos2d: CCSpriteBatchNode: resizing TextureAtlas capacity from " )
			.append( textureAtlas_.capacity() )
			.append( " to " )
			.append( quantity )
			.append( "." )
			.toString() );
				
		if( !textureAtlas_.resizeCapacity( quantity ) ) {
			// serious problems
			CCMacros.CCLOG( "WARNING: Not enough memory to resize the atlas" );
		}
	}
	
	public void removeChildAtIndex(int index, boolean doCleanup) {

		// The index counts direct children, not descendants_.
		removeChild( (CCSprite)children_.get(index), doCleanup );
	}
	
	public void removeSpriteFromAtlas(CCSprite sprite) {

		// remove from TextureAtlas
		textureAtlas_.removeQuadAtIndex( sprite.atlasIndex() );
	
		// Cleanup sprite. It might be reused
		sprite.useSelfRender();
	
		// After the removal, every later sprite moves down one slot: with indices 0..4 and 2
		// removed, the former 3 and 4 become 2 and 3. Because this runs before the children are
		// removed, a child whose index was above the removed one already holds its shifted index
		// when its own quad is taken out.
		int index = descendants_.indexOf( sprite );
		if( index != -1 ) {
			descendants_.remove( index );

			// update all sprites beyond this one
			int count = descendants_.size();
	
			for(; index < count ; ++index) {
				CCSprite s = (CCSprite)descendants_.get(index);
				s.setAtlasIndex( s.atlasIndex() - 1 );
			}
		}
	
		// remove children
		int i=0,c=sprite.children_.size();
		
		for(; i < c; ++i)
			removeSpriteFromAtlas ( (CCSprite)sprite.children_.get(i) );
	}
	
	/**
	 * Follows the last child of each level down to a sprite with no children and returns that
	 * sprite's index; a sprite with no children yields its own index.
	 */
	public int highestAtlasIndexInChild(CCSprite sprite) {

		if( sprite.children_.size() == 0 ) {
			return sprite.atlasIndex();
		} else {
			return highestAtlasIndexInChild( (CCSprite)sprite.children_.get(sprite.children_.size()-1) );
		}
	}
	
	/**
	 * Mirrors highestAtlasIndexInChild, following first children instead.
	 */
	public int lowestAtlasIndexInChild(CCSprite sprite) {

		if( sprite.children_.size() == 0 ) {
			return sprite.atlasIndex();
		} else {
			return lowestAtlasIndexInChild( (CCSprite)sprite.children_.get(0) );
		}
	}
	
	// returns:
	//  the index of the sprite that has the lowest value available
	public int atlasIndexForChild(CCSprite sprite, int z) {

		// The sprite must already be in its parent's child list, as addChild ensures, because its
		// position there picks the previous sibling.
		ArrayList brothers = sprite.parent().children_;
		int childIndex = brothers.indexOf( sprite );
		
		// ignore parent Z if parent is spriteSheet
		boolean ignoreParent = (sprite.parent() == this);
		CCSprite previous = null;
		
		if( childIndex > 0 ) {
			previous = (CCSprite)brothers.get(childIndex - 1);
		}
	
		// first child of the sprite sheet
		if( ignoreParent ) {
			
			// For a direct child of the batch node, a later child is placed right after the
			// previous sibling's subtree: if that subtree's deepest last child sits at 4, the
			// result is 5.
			if( childIndex == 0 )
				return 0;
			
			return highestAtlasIndexInChild(previous) + 1;
		}
	
		// parent is a CCSprite, so, it must be taken into account
	
		// first child of an CCSprite ?
		if( childIndex == 0 ) {
			
			CCSprite p = (CCSprite)sprite.parent();
			
			// less than parent and brothers
			if( z < 0 ) {
				return p.atlasIndex();
			} else {
				return p.atlasIndex() + 1;
			}
			
		} else	{
			
			// previous & sprite belong to the same branch
			if( (previous.zOrder() <0 && z<0) || (previous.zOrder()>=0 && z>=0) ) {
				return highestAtlasIndexInChild(previous) + 1;
			}

			// else (previous < 0 and sprite >=0 )
			CCSprite p = (CCSprite)sprite.parent();
			return p.atlasIndex() + 1;
		}
	}
	
	// add child helper
	public void insertChildInAtlas(CCSprite sprite, int index) {
		
		// The sprite is linked and marked dirty, so the next draw refreshes its quad.
		sprite.useBatchNode( this );
		sprite.setAtlasIndex( index );
		sprite.setDirty( true );
	
		// Grows only when the atlas is exactly full, one step at a time.
		if( textureAtlas_.totalQuads() == textureAtlas_.capacity() )
			increaseAtlasCapacity();
	
		long quad = sprite.quad();
		
		textureAtlas_.insertQuad( quad, index );

		descendants_.add( index, sprite );
	
		// update indices
		int i=index+1;
		// Every sprite after the insertion point moves up one: inserting at 2 among five turns the
		// former 2..4 into 3..5.
		int count = descendants_.size();

		for (; i < count; ++i) {
			CCSprite s = (CCSprite)descendants_.get(i);
			s.setAtlasIndex( s.atlasIndex() + 1);
		}

		// add children recursively
		int c = sprite.children_.size();
		for (i=0; i<c; i++) {
			CCSprite s = (CCSprite)sprite.children_.get(i);
			// Each child's index is computed only after its parent is in place, since
			// atlasIndexForChild reads the parent's index.
			int idx = atlasIndexForChild( s, s.zOrder() );
			insertChildInAtlas( s, idx );
		}
	}
	
	/**
	 * Unlike insertChildInAtlas, this touches neither descendants_ nor the sprite's children, and
	 * it updates the transform at once instead of waiting for draw.
	 */
	protected void addQuadFromSprite(CCSprite sprite, int index) {
		
		// make room for the quad at the given index
		while( index >= textureAtlas_.capacity() || textureAtlas_.capacity() == textureAtlas_.totalQuads() )
			increaseAtlasCapacity();
		
		sprite.useBatchNode( this );
		sprite.setAtlasIndex( index );
		
		textureAtlas_.insertQuad( sprite.quad(), index );
		
		sprite.setDirty( true );
		sprite.updateTransform();
	}
	
	/**
	 * No quad is inserted and no other atlas index is shifted; only descendants_ and the child
	 * list change.
	 */
	public CCSpriteBatchNode addSpriteWithoutQuad(CCSprite sprite, int z, int aTag) {
		
		// the z order is used as atlas index
		sprite.setAtlasIndex( z );
		
		// find the first descendant whose atlas index is not lower
		int i=0;
		int count = descendants_.size();
		// With descendant indices [0, 2, 5] and z 3, this stops at i = 2, giving [0, 2, sprite,
		// 5]; an equal index places the new sprite before the existing one.
		for(; i < count && ((CCSprite)descendants_.get(i)).atlasIndex() < z; ++i) {
		}
		
		if( i >= descendants_.size() ) {
			descendants_.add( sprite );
		} else {
			// shift the tail up by one slot and put the sprite into the gap
			descendants_.add( (CCSprite)descendants_.get(descendants_.size() - 1) );
			int j = descendants_.size() - 1;
			while( --j >= i ) {
				descendants_.set( j + 1, (CCSprite)descendants_.get(j) );
			}
			descendants_.set( i, sprite );
		}
		
		// Calls the base addChild, bypassing this class's override, so no atlas insertion happens.
		super.addChild( sprite, z, aTag );
		return this;
	}
	
	/**
	 * Renumbers depth-first: negative-z children, then the node itself, then the others, returning
	 * the next free index. A sprite with children at z -1 and 1, starting from 0, gives the child
	 * 0, the sprite 1, the other child 2, and returns 3. Only the atlasIndex values change;
	 * neither the atlas nor descendants_ is reordered.
	 */
	public int rebuildIndexInOrder(CCNode parent, int index) {

		int c = parent.children_.size();
		int i=0;
		for(;i<c; i++) {
			if ( ((CCNode)parent.children_.get(i)).zOrder() < 0 )
				index = rebuildIndexInOrder((CCSprite)parent.children_.get(i), index);
		}
	
		// ignore self (batch node)
		if( !parent.equals(this) ) {
			((CCSprite)parent).setAtlasIndex(index);
			index++;
		}

		c = parent.children_.size();
		i=0;
		for(;i<c;i++) {
			if ( ((CCNode)parent.children_.get(i)).zOrder() >= 0 )
				index = rebuildIndexInOrder((CCSprite)parent.children_.get(i), index);
		}
		
		return index;
	}
	
	// eof implementation CCSpriteBatchNode
	
	public void setTextureAtlas(CCTextureAtlas atlas) {
		
		textureAtlas_ = atlas != null ? (CCTextureAtlas)atlas.retain() : null;
	}

	public CCTextureAtlas textureAtlas() {
		return textureAtlas_;
	}

	// override addChild:
	public CCNode addChild(CCNode node, int z, int aTag) {
		
		// The base addChild runs first so the sprite is already in its parent's child list when
		// its index is computed; the node must be a CCSprite.
		CCNode ret = super.addChild( node, z, aTag );
		
		CCSprite sprite = (CCSprite)node;
		int index = atlasIndexForChild(sprite, z);

		insertChildInAtlas(sprite, index);

		return ret;
	}

	
	// override removeChild:
	public void removeChild(CCNode node, boolean doCleanup) {
		if (node == null)
			return;
				
		// Atlas removal happens while the sprite is still linked to its parent.
		removeSpriteFromAtlas( (CCSprite)node );
		super.removeChild( node, doCleanup );
	}
	
	
	public void reorderChild(CCNode node, int z) {
		if( z == node.zOrder() )
			return;
		
		// Retaining keeps the node alive between its removal and its re-addition, which computes a
		// new atlas index from the new z.
		node.retain();
		removeChild( node, false );
		addChild( node, z );
		node.release();
	}
	
	public void draw() {

		// An empty atlas draws nothing and skips the dirty updates too.
		if( textureAtlas_.totalQuads() == 0 )
			return;
		
		
		int count = descendants_.size();
		
		for (int i = 0; i < count; i++) {
			CCSprite sprite = (CCSprite)descendants_.get(i);
			// Dirty sprites are refreshed first so the quads drawn reflect their latest
			// transforms.
			if ( sprite.dirty() )
				sprite.updateTransform();
		}
		
		boolean newBlend = false;
		
		if( blendFunc_[0] != GLES10.GL_ONE || blendFunc_[1] != GLES10.GL_ONE_MINUS_SRC_ALPHA ) {
			
			newBlend = true;
			GLES10.glBlendFunc( blendFunc_[0], blendFunc_[1] );
		}
		
		textureAtlas_.drawQuads();

		// Restores the default factors so nodes drawn afterwards are not affected.
		if( newBlend )
			GLES10.glBlendFunc( GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA );
	}
	

	// CCTextureProtocol
	
	public void setTexture(CCTexture2D texture) {
		
		textureAtlas_.setTexture(texture);
		updateBlendFunc();
	}
	
	public CCTexture2D texture() {
		
		return textureAtlas_.texture();
	}
	
	/**
	 * Copies the first two entries of the array.
	 */
	public void setBlendFunc(int[] blendFunc) {
		blendFunc_[0] = blendFunc[0];
		blendFunc_[1] = blendFunc[1];
	}
	
	public int[] blendFunc() {
		// Returns the internal array, so writes to it change this node's blending.
		return blendFunc_;
	}
	
	public CCSprite createSpriteWithRect(CGRect rect) {
		
		// The sprite is linked to this node but is not added as a child or to the atlas here.
		CCSprite sprite = CCSprite.spriteWithTexture( textureAtlas_.texture(), rect );
		sprite.useBatchNode( this );
		return sprite;
	}

	public void initSprite(CCSprite sprite, CGRect rect) {
		
		sprite.initWithTexture( textureAtlas_.texture(), rect );
		sprite.useBatchNode( this );
	}

	

	public void removeAllChildrenWithCleanup(boolean doCleanup) {
		
		int i=0, count = children_.size();
		
		for (; i < count; i++) {
			CCSprite sprite = (CCSprite)children_.get(i);
			
			// disconnect the sprite from this batch node
		    sprite.useSelfRender();
		}
	
		super.removeAllChildrenWithCleanup( doCleanup );

		// Runs after the base removal, which has already cleared the child list; then the
		// descendant list and every quad go too.
		descendants_.clear();
		
		textureAtlas_.removeAllQuads();
	}

}
