/*
 * A grid pairs an off-screen texture with a mesh of vertices, texture coordinates and triangle
 * indices. beforeDraw switches to a 2D projection and starts rendering into the texture. afterDraw
 * stops that, restores the saved projection and draws the texture through the mesh. Grid actions
 * read originalVertices_ and write vertices_. reuse makes the current vertices the new originals.
 * CCGrid3D shares each point between neighbouring cells, while CCTiledGrid3D gives every tile its
 * own four corners so tiles can separate.
 */
package com.hg.android.cocos2d;

import android.graphics.Bitmap;
import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCTypes.ccGridSize;
import com.hg.android.cocos2d.CCTypes.ccQuad3;
import com.hg.android.cocos2d.CCTypes.ccVertex3F;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Grids for the grid actions. While a grid is active its node is drawn into the grid's texture,
 * which is then drawn as a mesh whose vertices the actions move.
 */
public class CCGrid {

	/** the texture, the mesh's texture coordinates and its triangles */
	public static abstract class CCGridBase extends NSObject {
		protected boolean active_;
		/**
		 * Counts pending reuse requests; each reuse() call that copies the vertices spends one.
		 */
		public int reuseGrid_;
		protected ccGridSize gridSize_;
		protected CCTexture2D texture_;
		/**
		 * One cell's width and height in pixels.
		 */
		protected CGPoint step_ = new CGPoint();
		protected CCGrabber grabber_;
		/**
		 * Saved in beforeDraw and restored in afterDraw.
		 */
		protected CCDirector.ccDirectorProjection directorProjection_;
		/**
		 * vertices_ holds x, y, z triples and texCoordinates_ holds u, v pairs, one of each per
		 * mesh point. originalVertices_ starts as a copy of vertices_.
		 */
		protected float[] vertices_, originalVertices_, texCoordinates_;
		protected short[] indices_;

		public static CCGridBase gridWithSize(Class cls, ccGridSize gridSize) {
			CCGridBase ret = (CCGridBase) alloc(cls);
			ret.initWithSize(gridSize);
			return ret;
		}

		/** a grid of gridSize cells over the window */
		public void initWithSize(ccGridSize gridSize) {
			super.init();
			// Copying the size means later changes to the caller's object do not reach the grid.
			gridSize_ = new ccGridSize(gridSize);
			CGSize s = CCDirector.sharedDirector().winSizeInPixels();
			// The texture takes CCTexture2D.nextPOT of each window side, while the window size s
			// is passed on as the content size.
			int w = CCTexture2D.nextPOT((int) s.width), h = CCTexture2D.nextPOT((int) s.height);
			Bitmap empty = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			texture_ = new CCTexture2D();
			texture_.initWithData(empty, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888, w, h, s);
			// The blank bitmap is needed only to create the texture, so it is recycled right
			// after.
			empty.recycle();
			grabber_ = new CCGrabber();
			grabber_.init();
			grabber_.grab(texture_);
			// The step uses the window size, not the texture size. A 480x320 window with a 10x8
			// grid gives 48x40 cells.
			step_.set(s.width / gridSize.x, s.height / gridSize.y);
			// calculateVertexPoints needs texture_ and step_, so it runs after both are set. The
			// originals are cloned only once vertices_ exists.
			calculateVertexPoints();
			originalVertices_ = vertices_.clone();
		}

		protected abstract void calculateVertexPoints();

		public boolean active() {
			return active_;
		}

		public void setActive(boolean active) {
			active_ = active;
			if (!active) {
				CCDirector director = CCDirector.sharedDirector();
				// On deactivation, the director's current projection is applied again.
				director.setProjection(director.projection());
			}
		}

		public int reuseGrid() {
			return reuseGrid_;
		}

		public ccGridSize gridSize() {
			return gridSize_;
		}

		/** the next grid action starts from the vertices as they are now */
		public void reuse() {
			// Without a pending request, the originals stay as they were.
			if (reuseGrid_ > 0) {
				originalVertices_ = vertices_.clone();
				reuseGrid_--;
			}
		}

		/** from here on the node is drawn into the texture, in a 2D projection */
		public void beforeDraw() {
			CCDirector director = CCDirector.sharedDirector();
			directorProjection_ = director.projection();
			director.setProjection(CCDirector.ccDirectorProjection.kCCDirectorProjection2D);
			grabber_.beforeRender(texture_);
		}

		/** draws the texture as the mesh */
		public void afterDraw(CCNode target) {
			grabber_.afterRender(texture_);
			CCDirector.sharedDirector().setProjection(directorProjection_);
			// The mesh has no colour data, so the colour array is off while it is drawn and is
			// turned back on afterwards.
			GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
			GLES10.glBindTexture(GLES10.GL_TEXTURE_2D, texture_.name());
			// New direct buffers in native order are made on each draw: 4 bytes per float and 2
			// per short. position(0) makes GL read from the start.
			GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, direct(vertices_.length * 4).asFloatBuffer().put(vertices_).position(0));
			GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, direct(texCoordinates_.length * 4).asFloatBuffer().put(texCoordinates_).position(0));
			GLES10.glDrawElements(GLES10.GL_TRIANGLES, indices_.length, GLES10.GL_UNSIGNED_SHORT, direct(indices_.length * 2).asShortBuffer().put(indices_).position(0));
			GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		}

		private static ByteBuffer direct(int bytes) {
			return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
		}

		/**
		 * i is the array index of x. The vertex returned is a new object, so changing it leaves
		 * the array alone until setVertexAt writes it back.
		 */
		protected static ccVertex3F vertexAt(float[] v, int i) {
			ccVertex3F ret = new ccVertex3F();
			ret.x = v[i];
			ret.y = v[i + 1];
			ret.z = v[i + 2];
			return ret;
		}

		protected static void setVertexAt(float[] v, int i, ccVertex3F vertex) {
			v[i] = vertex.x;
			v[i + 1] = vertex.y;
			v[i + 2] = vertex.z;
		}
	}

	/** a mesh of (x+1) * (y+1) shared points */
	public static class CCGrid3D extends CCGridBase {

		@Override
		protected void calculateVertexPoints() {
			int gx = gridSize_.x, gy = gridSize_.y;
			float w = texture_.pixelsWide(), h = texture_.pixelsHigh();
			// A 2x2 grid gives 3*3 = 9 points: 27 vertex floats, 18 texture floats and 24 indices.
			vertices_ = new float[(gx + 1) * (gy + 1) * 3];
			texCoordinates_ = new float[(gx + 1) * (gy + 1) * 2];
			indices_ = new short[gx * gy * 6];
			for (int x = 0; x <= gx; x++) {
				for (int y = 0; y <= gy; y++) {
					// Points are stored column by column: a point's index is x*(gy+1) + y.
					int i = x * (gy + 1) + y;
					vertices_[i * 3] = x * step_.x;
					vertices_[i * 3 + 1] = y * step_.y;
					texCoordinates_[i * 2] = x * step_.x / w;
					texCoordinates_[i * 2 + 1] = y * step_.y / h;
					if (x < gx && y < gy) {
						// b is the same row in the next column. With gy = 2 and cell (0, 0), a = 0
						// and b = 3, giving triangles 0,3,1 and 3,4,1.
						int k = (x * gy + y) * 6, a = i, b = i + gy + 1;
						short[] cell = { (short) a, (short) b, (short) (a + 1), (short) b, (short) (b + 1), (short) (a + 1) };
						System.arraycopy(cell, 0, indices_, k, 6);
					}
				}
			}
		}

		public ccVertex3F vertex(ccGridSize pos) {
			// This uses the same column-major index as calculateVertexPoints, times 3 floats per
			// point.
			return vertexAt(vertices_, (pos.x * (gridSize_.y + 1) + pos.y) * 3);
		}

		public ccVertex3F originalVertex(ccGridSize pos) {
			return vertexAt(originalVertices_, (pos.x * (gridSize_.y + 1) + pos.y) * 3);
		}

		public void setVertex(ccGridSize pos, ccVertex3F vertex) {
			setVertexAt(vertices_, (pos.x * (gridSize_.y + 1) + pos.y) * 3, vertex);
		}
	}

	/** a mesh of x * y separate tiles, four corners each (bl, br, tl, tr) */
	public static class CCTiledGrid3D extends CCGridBase {

		@Override
		protected void calculateVertexPoints() {
			int gx = gridSize_.x, gy = gridSize_.y;
			float w = texture_.pixelsWide(), h = texture_.pixelsHigh();
			// Each tile has 4 corners of 3 floats each, so 12 vertex floats and 8 texture floats.
			vertices_ = new float[gx * gy * 12];
			texCoordinates_ = new float[gx * gy * 8];
			indices_ = new short[gx * gy * 6];
			for (int x = 0; x < gx; x++) {
				for (int y = 0; y < gy; y++) {
					int i = x * gy + y;
					float x1 = x * step_.x, x2 = x1 + step_.x, y1 = y * step_.y, y2 = y1 + step_.y;
					// The corners are stored as bl, br, tl, tr, the order quadAt reads them in.
					System.arraycopy(new float[] { x1, y1, 0, x2, y1, 0, x1, y2, 0, x2, y2, 0 }, 0, vertices_, i * 12, 12);
					System.arraycopy(new float[] { x1 / w, y1 / h, x2 / w, y1 / h, x1 / w, y2 / h, x2 / w, y2 / h }, 0, texCoordinates_, i * 8, 8);
					short b = (short) (i * 4);
					// Each tile has the triangles (bl, br, tl) and (br, tl, tr). Tile 1 uses 4,5,6
					// and 5,6,7.
					System.arraycopy(new short[] { b, (short) (b + 1), (short) (b + 2), (short) (b + 1), (short) (b + 2), (short) (b + 3) }, 0, indices_, i * 6, 6);
				}
			}
		}

		private static ccQuad3 quadAt(float[] v, int i) {
			ccQuad3 q = new ccQuad3();
			q.bl = vertexAt(v, i);
			q.br = vertexAt(v, i + 3);
			q.tl = vertexAt(v, i + 6);
			q.tr = vertexAt(v, i + 9);
			return q;
		}

		public ccQuad3 tile(ccGridSize pos) {
			// Tiles share no corners, so the index is x*gy + y with no +1, times 12 floats.
			return quadAt(vertices_, (pos.x * gridSize_.y + pos.y) * 12);
		}

		public ccQuad3 originalTile(ccGridSize pos) {
			return quadAt(originalVertices_, (pos.x * gridSize_.y + pos.y) * 12);
		}

		/**
		 * Only vertices_ is written. originalTile keeps returning the starting corners.
		 */
		public void setTile(ccGridSize pos, ccQuad3 coords) {
			int i = (pos.x * gridSize_.y + pos.y) * 12;
			setVertexAt(vertices_, i, coords.bl);
			setVertexAt(vertices_, i + 3, coords.br);
			setVertexAt(vertices_, i + 6, coords.tl);
			setVertexAt(vertices_, i + 9, coords.tr);
		}
	}
}
