package com.hg.android.cocos2d;

import android.graphics.Bitmap;

import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.CCGL;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** ! @brief CCRenderTexture is a generic rendertexture class.
 *
 * Renders into a texture attached to a framebuffer; the result is shown by an upside-down sprite.
 */
public class CCRenderTexture extends CCNode {

    /** ! constructor method
     * allocates a rendertexture with width and height in RGBA8888 format
     */
    public static <T> CCRenderTexture renderTextureWithWidth( Class<T> class1, int w, int h ) {
      // class1 must be CCRenderTexture or a subclass, otherwise the cast throws
      // ClassCastException.
      CCRenderTexture ret = (CCRenderTexture)NSObject.alloc(class1);
      ret.initWithWidth( w, h, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888 );
      return ret;
    }
    
    /**
     * constructor method
     * @param w width of the texture in points
     * @param h height of the texture in points
     * @param eFormat pixel format of the texture
     */
    public static <T> CCRenderTexture renderTextureWithWidth( Class<T> class1, int w, int h, CCTexture2D.Texture2DPixelFormat eFormat ) {
      CCRenderTexture ret = (CCRenderTexture)NSObject.alloc(class1);
      ret.initWithWidth( w, h, eFormat );
      return ret;
    }

    /** ! starts rendering to the texture */
    public void begin() {
      // Must be paired with end, which restores the framebuffer, matrix, viewport and clear color.
      // oldFBO_ holds one value, so begin calls cannot be nested.
      saveGLstate();

      CCMacros.CC_DISABLE_DEFAULT_GL_STATES();

      android.opengl.GLES10.glPushMatrix();

      // Adjust the orthographic projection and viewport
      CGSize s = CCDirector.sharedDirector().displaySizeInPixels();
      CGSize s2 = texture_.contentSizeInPixels();

      // Scales the projection so scene coordinates map onto the texture at screen pixel scale.
      // Example: a 960x640 display and a 480x320 texture give ratio 2 and an ortho range of ±0.5.
      float widthRatio = s.width / s2.width;
      float heightRatio = s.height / s2.height;
      android.opengl.GLES10.glOrthof(-1.0f / widthRatio, 1.0f / widthRatio, -1.0f / heightRatio,  1.0f / heightRatio, -1.0f, 1.0f);

      android.opengl.GLES10.glViewport(0, 0, (int)s2.width, (int)s2.height);

      // Rewinds so glGetIntegerv writes into slot 0, which is read back next.
      bufferCache.position(0);

      android.opengl.GLES11.glGetIntegerv( android.opengl.GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
      oldFBO_ = bufferCache.get(0);
      
      // From here on, drawing goes into the texture instead of the previous framebuffer.
      CCGL.ccglBindFramebuffer( android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES, fbo_ );
      
      CCMacros.CC_ENABLE_DEFAULT_GL_STATES();
    }

    /** ! starts rendering to the texture while clearing the texture first.
     This is more efficient then calling -clear first and then -begin */
    public void beginWithClear( float r, float g , float b, float a) {
      saveGLstate();

      CCMacros.CC_DISABLE_DEFAULT_GL_STATES();

      android.opengl.GLES10.glPushMatrix();
      
      // Adjust the orthographic projection and viewport
      CGSize s = CCDirector.sharedDirector().displaySizeInPixels();
      CGSize s2 = texture_.contentSizeInPixels();

       float widthRatio = s.width / s2.width;
      float heightRatio = s.height / s2.height;
      android.opengl.GLES10.glOrthof(-1.0f / widthRatio, 1.0f / widthRatio, -1.0f / heightRatio,  1.0f / heightRatio, -1.0f, 1.0f);
      
      android.opengl.GLES10.glViewport(0, 0, (int)s2.width, (int)s2.height);

      bufferCache.position(0);
      android.opengl.GLES11.glGetIntegerv( android.opengl.GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, bufferCache);
      oldFBO_ = bufferCache.get(0);
      
      CCGL.ccglBindFramebuffer( android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES, fbo_ );

      // Clears after fbo_ is bound, so the texture is cleared and not the screen.
      android.opengl.GLES10.glClearColor( r, g, b, a );
      android.opengl.GLES10.glClear( android.opengl.GLES10.GL_COLOR_BUFFER_BIT | android.opengl.GLES10.GL_DEPTH_BUFFER_BIT );
      
      CCMacros.CC_ENABLE_DEFAULT_GL_STATES();
    }

    /** ! clears the texture with the given color */
    public void clear( float r, float g , float b, float a) {
      // A full begin/end round trip just to clear, which is why beginWithClear is cheaper.
      begin();
      android.opengl.GLES10.glClearColor( r, g, b, a );
      android.opengl.GLES10.glClear( android.opengl.GLES10.GL_COLOR_BUFFER_BIT | android.opengl.GLES10.GL_DEPTH_BUFFER_BIT );
      end();
    }

    @Override
    public void dealloc() {
      // Only the framebuffer is deleted here; the texture is owned by the sprite.
      fbo_ = CCGL.ccglDeleteFramebuffers(1, fbo_);
      super.dealloc();
    }

    /** ! end drawing into an render texture started by CCRenderTexture#begin or CCRenderTexture#beginWithClear */
    public void end() {
      // Rebinds the framebuffer saved by begin. The viewport below is reset to the whole display,
      // not to any earlier viewport.
      CCGL.ccglBindFramebuffer( android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES, oldFBO_ );
      
      android.opengl.GLES10.glPopMatrix();
        // Retrieve the width and height of the screen
        CGSize s = CCDirector.sharedDirector().displaySizeInPixels();
      android.opengl.GLES10.glViewport(0, 0, (int)s.width, (int)s.height);
      restoreGLstate();
    }
    
    /**
     * not supported, always throws
     */
    public Object getUIImageAsDataFromBuffer( int eFormat ) {
      // not implemented on Android
      throw new UnsupportedOperationException("CCRenderTexture::getUIImageAsDataFromBuffer() not implemented");
    }
    
    /** ! initializes a RenderTexture object with width and height in Points in RGBA8888 format */
    public void initWithWidth( int w, int h) {
      initWithWidth( w, h, CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888 );
    }

    /** ! initializes a RenderTexture object with width and height in Points and a pixel format */
    public void initWithWidth( int width, int height, CCTexture2D.Texture2DPixelFormat eFormat) {

        super.init();
        // Points to pixels, truncated. Example: 100 points at scale factor 2 gives 200 pixels.
        int w = (int)(width * CCMacros.CC_CONTENT_SCALE_FACTOR());
        int h = (int)(height * CCMacros.CC_CONTENT_SCALE_FACTOR());
        
      bufferCache = IntBuffer.allocate(1);
      // Saves the current framebuffer because init binds fbo_ and must rebind the old one at the
      // end.
      android.opengl.GLES11.glGetIntegerv(android.opengl.GLES11Ext.GL_FRAMEBUFFER_BINDING_OES, bufferCache );
      oldFBO_ = bufferCache.get(0);

      // The texture storage comes from an empty ARGB_8888 bitmap of the pixel size. The bitmap is
      // recycled once the texture is made from it.
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      texture_ = new CCTexture2D();
      texture_.initWithImage(bitmap);
      bitmap.recycle();
      
      fbo_ = CCGL.ccglGenFramebuffers(1);
        
      CCGL.ccglBindFramebuffer( android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES, fbo_ );
      CCGL.ccglFramebufferTexture2D(android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES, android.opengl.GLES11Ext.GL_COLOR_ATTACHMENT0_OES, android.opengl.GLES10.GL_TEXTURE_2D, texture_.name(), 0);
      
      // An incomplete framebuffer throws IllegalStateException.
      if( CCGL.ccglCheckFramebufferStatus(android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES) != android.opengl.GLES11Ext.GL_FRAMEBUFFER_COMPLETE_OES) {
        String error = "Render Texture: " + eFormat + " Could not attach texture to framebuffer";
        
        throw new IllegalStateException(error);
      }
         
      texture_.setAliasTexParameters();
      
      // the sprite retains the texture
      sprite_ = CCSprite.spriteWithTexture(texture_);
      // The sprite holds the texture, so this release leaves the sprite as its owner.
      texture_.release();
      // Flipped vertically so the rendered image does not show upside down.
      sprite_.setScaleY(-1);
      
      addChild(sprite_);
      // Premultiplied-alpha blending for the rendered contents.
      sprite_.setBlendFunc(new int[] { android.opengl.GLES10.GL_ONE, android.opengl.GLES10.GL_ONE_MINUS_SRC_ALPHA});

      // restore the previous framebuffer
      CCGL.ccglBindFramebuffer( android.opengl.GLES11Ext.GL_FRAMEBUFFER_OES, oldFBO_);
    }
    
    /** restores the clear color saved by saveGLstate */
    void restoreGLstate() {
      // Rewinds before the four reads, which return the color in R, G, B, A order.
      clearColor_.position(0);
      android.opengl.GLES10.glClearColor(clearColor_.get(), clearColor_.get(), clearColor_.get(), clearColor_.get());
    }
	
    public boolean saveBuffer( String name ) {
        // not implemented on Android
      throw new UnsupportedOperationException("CCRenderTexture::saveBuffer() not implemented");
    }

    /** ! not supported, always throws */
    public boolean saveBuffer( String name, int format ) {
        // not implemented on Android
      throw new UnsupportedOperationException("CCRenderTexture::saveBuffer() not implemented");
    }

    /** saves the current clear color */
    protected void saveGLstate() {
      // Allocated on first use and then reused by later begin calls.
      if (clearColor_ == null) {
       	clearColor_ = FloatBuffer.allocate(4); 
      }

      clearColor_.position(0);
      android.opengl.GLES11.glGetFloatv(android.opengl.GLES11.GL_COLOR_CLEAR_VALUE, clearColor_);
    }

    /**
     * sprite getter
     */
    public CCSprite sprite() {
      return this.sprite_;
    }

    /**
     * sprite setter
     */
    public void setSprite(CCSprite sprite) {
      this.sprite_ = sprite;
    }

    /** image format */
    public static final int kCCImageFormatPNG = 1;
    public static final int kCCImageFormatJPG = 0;
    public static final int kCCImageFormatRawData = 2;
    
    CCSprite sprite_;
    FloatBuffer clearColor_;
    int fbo_, oldFBO_;
    private IntBuffer bufferCache;
    CCTexture2D texture_;
}
