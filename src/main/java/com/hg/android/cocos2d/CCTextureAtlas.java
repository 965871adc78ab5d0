package com.hg.android.cocos2d;

/** A texture atlas: a texture plus a native array of quads and indices
 that are drawn together with that texture.
 Quads can be updated, inserted, moved and removed in runtime,
 and the capacity can be increased or decreased in runtime.
 */
public class CCTextureAtlas extends com.hg.android.CoreTypes.NSObject {
    /**
     * Native handles from createQuad and createIndices; Java only passes them back to the native
     * methods.
     */
    long quads_;
	long indices;
	int buffersVBO[] = new int[2];
	int capacity_;                     // capacity of the array
	int totalQuads_;                   // Total number of quads that are going to be drawn
	CCTexture2D texture_;                  // texture

	/** initialices the texture atlas with a texture2d and a capacity */
	public static CCTextureAtlas textureAtlasWithTexture(CCTexture2D texture, int capacity) {
		CCTextureAtlas ret = new CCTextureAtlas();
		ret.initWithTexture(texture, capacity);
		return ret;
	}

	/** initializes the texture atlas with a texture filename and a capacity */
	public static CCTextureAtlas textureAtlasWithFile(String file, int capacity) {
		CCTextureAtlas ret = new CCTextureAtlas();
		ret.initWithFile(file, capacity);
		return ret;
	}

	/** total number of quads that can be stored with the texture atlas */
	public int capacity() {
        return capacity_;
	}

	/** Texture of the texture atlas */
	public CCTexture2D texture() {
		return texture_;
	}
	public void setTexture(CCTexture2D texture) {
		if (texture != null)
			texture.retain();
		if (texture_ != null)
			texture_.release();
		texture_ = texture;
	}

	/** quads to be rendered */
	public long quads() {
		return quads_;
	}
	public void setQuads(long quads) {
		quads_ = quads;
	}

	/** Quantity of quads that are going to be drawn */
	public int totalQuads() {
		return totalQuads_;
	}

	/** Creates a TextureAtlas with an filename and with an initial capacity for Quads.
	 * The TextureAtlas capacity can be increased in runtime.
	 */
	public void initWithFile(String filename, int capacity) {
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addFile(filename);
		initWithTexture(tex, capacity);
	}

	/** Creates a TextureAtlas with a previously initialized Texture2D object, and
	 * with an initial capacity for Quads.
	 * The TextureAtlas capacity can be increased in runtime.
	*/
	public void initWithTexture(CCTexture2D tex, int capacity) {
		// capacity_ is the number of allocated slots, and totalQuads_ is the count drawn by
		// drawQuads. Callers must keep totalQuads_ at or below capacity_.
		this.capacity_ = capacity;
		this.totalQuads_ = 0;

		setTexture(tex);

        quads_ = createQuad(this.capacity_);
        indices = createIndices(this.capacity_);

        // Indices are built for the full capacity at once, so any count up to capacity_ can be
        // drawn.
        initIndices();
	}

	/** updates a Quad (texture, vertex and color) at a certain index
	 * index must be between 0 and the atlas capacity - 1
	 */
	public void updateQuad(long quad, int index) {
		// Writing past the end raises the drawn count to index+1. With 3 quads, updating index 5
		// gives 6, and slots 3 and 4 are drawn with no new data written here.
		totalQuads_ = Math.max(index+1, totalQuads_);

		setQuad( quads_, index, quad );
	}

	/** updates a Quad (texture, vertex and color) at a certain index
	 index must be between 0 and the atlas capacity - 1
	 */
	public void updateQuad(CCTypes.ccV3F_C4B_T2F_Quad quad, int index) {

		totalQuads_ = Math.max(index+1, totalQuads_);

		// Arguments go tl, tr, bl, br, each as x, y, z, a, r, g, b, u, v, with alpha first. The
		// order must match setQuadEx's parameter list.
		setQuadEx( quads_, index,
			quad.tl.vertices.x, // 0 - vert
			quad.tl.vertices.y, // 0 - vert
		    quad.tl.vertices.z, // 0 - vert
		    quad.tl.colors.a, // 0 - color
			quad.tl.colors.r, // 0 - color
			quad.tl.colors.g, // 0 - color
			quad.tl.colors.b, // 0 - color
			quad.tl.texCoords.u, // 0 - text
		    quad.tl.texCoords.v, // 0 - text
			quad.tr.vertices.x, // 1 - vert
		    quad.tr.vertices.y, // 1 - vert
			quad.tr.vertices.z, // 1 - vert
			quad.tr.colors.a, // 1 - color
			quad.tr.colors.r, // 1 - color
			quad.tr.colors.g, // 1 - color
		    quad.tr.colors.b, // 1 - color
			quad.tr.texCoords.u, // 1 - text
		    quad.tr.texCoords.v, // 1 - text
			quad.bl.vertices.x, // 2 - vert
		    quad.bl.vertices.y, // 2 - vert
			quad.bl.vertices.z, // 2 - vert
			quad.bl.colors.a, // 2 - color
			quad.bl.colors.r, // 2 - color
			quad.bl.colors.g, // 2 - color
		    quad.bl.colors.b, // 2 - color
			quad.bl.texCoords.u, // 2 - text
		    quad.bl.texCoords.v, // 2 - text
			quad.br.vertices.x, // 3 - vert
		    quad.br.vertices.y, // 3 - vert
			quad.br.vertices.z, // 3 - vert
			quad.br.colors.a, // 3 - color
			quad.br.colors.r, // 3 - color
			quad.br.colors.g, // 3 - color
			quad.br.colors.b, // 3 - color
			quad.br.texCoords.u, // 3 - text
			quad.br.texCoords.v  // 3 - text
		);
	}

	/** Inserts a Quad (texture, vertex and color) at a certain index
	 index must be between 0 and the atlas capacity - 1
	 */
	public void insertQuad(long quad, int index) {

		// The count is raised first so remaining is measured against the new total. With 5 quads,
		// inserting at 2 gives 6, and quads 2..4 move to 3..5. index must be at most the previous
		// total, and the new total must fit the capacity.
		totalQuads_++;

        int remaining = (totalQuads_-1) - index;

		// last object doesn't need to be moved
		if( remaining > 0)
			moveQuad(quads_, index + 1, index, remaining);

        setQuad(quads_, index, quad);
	}

	/** Moves the quad at fromIndex to newIndex, shifting the quads in between */
	public void insertQuadFromIndex(int fromIndex, int newIndex) {
		// Moving a quad onto its own index does nothing. In all cases totalQuads_ is unchanged.
		if(fromIndex == newIndex)
			return;

		nativeInsertQuadFromIndex(quads_, newIndex, fromIndex);
	}

	/** removes a quad at a given index number.
	The capacity remains the same, but the total number of quads to be drawn is reduced in 1
	*/
	public void removeQuadAtIndex(int index) {

        // With 6 quads, removing index 2 gives remaining 3: quads 3..5 shift to 2..4 and the count
        // drops to 5. Removing the last quad gives 0 and moves nothing.
        int remaining = (totalQuads_) - index - 1;

		// last object doesn't need to be moved
		if( remaining != 0)
			moveQuad(quads_, index, index + 1, remaining);

		totalQuads_--;
	}

	/** removes all Quads.
	 The TextureAtlas capacity remains untouched. No memory is freed.
	 The total number of quads to be drawn will be 0
	 */
	public void removeAllQuads() {
		totalQuads_ = 0;
	}

	/** resize the capacity of the CCTextureAtlas.
	The new capacity can be lower or higher than the current one
	It always returns true.
	 */
	public boolean resizeCapacity(int newCapacity) {
		// An unchanged capacity returns early without touching the native buffers.
		if( newCapacity == capacity_ )
			return true;

		// update capacity and totolQuads_
		totalQuads_ = Math.min(totalQuads_, newCapacity);
		// The count is clamped before resizing, so shrinking drops trailing quads: 10 quads
		// resized to capacity 4 keep 4.
		capacity_ = newCapacity;

        // Both handles are replaced by the native results, and the indices are rebuilt below for
        // the new capacity.
        quads_ = resizeCapacity(quads_, capacity_);
        indices = resizeIndices(indices, capacity_);

		// Update Indices
		initIndices();

		return true;
	}

	/** draws n quads
	 n can't be greater than the capacity of the Atlas
	 */
	public void drawNumberOfQuads(int n) {
        // With no texture set, texture name 0 is passed.
        drawNumberOfQuads(quads_, indices, n, texture_ != null ? texture_.name() : 0);
	}

	/** draws all the Atlas's Quads
	 */
	public void drawQuads() {
		drawNumberOfQuads(totalQuads_);
	}

	@Override
	public String toString() {
        return "<" + this.getClass() + " = " + hashCode() + " | totalQuads =  " + totalQuads_ + ">";
	}

	private void initIndices() {
		initIndices(indices, capacity_);
	}

	@Override
	public void dealloc() {

		CCMacros.CCLOGINFO("deallocing " + this);

		// setTexture retains the texture it stores, and dealloc releases whatever
		// texture is set.
		if (texture_ != null)
			texture_.release();

		super.dealloc();
	}

   private native long createQuad(int capacity);
   private native void setQuad(long quad, int index, long quadParam);
   private native void moveQuad(long quad, int dstIndex, int srcIndex, int moveCount);
   private native void nativeInsertQuadFromIndex(long quad, int index, int fromIndex);
   private native long resizeCapacity(long quad, int newCapacity);
   private native long createIndices(int capacity);
   private native long resizeIndices(long indices, int newCapacity);
   private native void initIndices(long indices, int capacity);
   
   private native void setQuadEx(long quad, int index,
		   float x0, float y0, float z0, float a0, float r0, float g0, float b0, float u0, float v0,
		   float x1, float y1, float z1, float a1, float r1, float g1, float b1, float u1, float v1,
		   float x2, float y2, float z2, float a2, float r2, float g2, float b2, float u2, float v2,
		   float x3, float y3, float z3, float a3, float r3, float g3, float b3, float u3, float v3);
   private native void drawNumberOfQuads(long quads, long indices, int n, int texName);
   
   public static final boolean USE_TRIANGLE_STRIP = false;

}
