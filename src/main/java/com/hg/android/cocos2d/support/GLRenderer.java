package com.hg.android.cocos2d.support;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The renderer of the GL view and the director's view of it. On the GL thread it tells the
 * application when the surface first exists and when the GL context was made anew, and while
 * the director's timer is registered it draws a scene at most every animation interval. It also
 * hands the view's touches and keys to the dispatchers the director gives it.
 */
public class GLRenderer implements android.opengl.GLSurfaceView.Renderer {

	public IApplication app;

	private GLSurfaceView view_;
	private GL10 gl_;
	private CGSize sizeInPixels_;
	private CGSize size_;
	private float scale_ = 1;
	private float animationInterval_;
	private boolean timerRegistered_;
	private long lastFrameNanos_;
	private boolean surfaceCreated_;
	private boolean isInTouchMode_ = true;
	private CCTouchDispatcher touchDelegate_;
	private CCKeyDispatcher keyDelegate_;

	/** rect is the visible area in pixels until the surface reports its own size */
	public GLRenderer(IApplication app, Rect rect, GLSurfaceView view) {
		this.app = app;
		view_ = view;
		sizeInPixels_ = CGGeometry.CGSizeMake(rect.width(), rect.height());
		size_ = CGGeometry.CGSizeMake(rect.width(), rect.height());
	}

	private boolean isDirectorView() {
		return CCDirector.sharedDirector().openGLView() == this;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl_ = gl;
		if (!surfaceCreated_) {
			surfaceCreated_ = true;
			app.applicationDidFinishLaunching();
		} else {
			// a new context: the old textures and GL state are gone
			CCTextureCache.sharedTextureCache().reloadTextures();
			if (isDirectorView())
				CCDirector.sharedDirector().setGLDefaultValues();
			app.onContextLost(gl);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl_ = gl;
		sizeInPixels_.width = width;
		sizeInPixels_.height = height;
		setScale(scale_);
		if (isDirectorView())
			CCDirector.sharedDirector().reshapeProjection(sizeInPixels_, size_);
	}

	/** draws the next frame once the animation interval has passed since the last one */
	@Override
	public void onDrawFrame(GL10 gl) {
		gl_ = gl;
		if (!timerRegistered_)
			return;
		long wait = lastFrameNanos_ + (long) (animationInterval_ * 1e9) - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				return;
			}
		}
		lastFrameNanos_ = System.nanoTime();
		CCDirector.sharedDirector().drawScene();
	}

	/** a touch on the view, for the touch dispatcher */
	public boolean onTouchEvent(MotionEvent e) {
		if (touchDelegate_ != null)
			touchDelegate_.touch(e);
		app.userInteraction();
		return true;
	}

	/** a key on the view, for the key dispatcher */
	public void onKeyEvent(KeyEvent e) {
		if (keyDelegate_ != null)
			keyDelegate_.keyPress(e);
		app.userInteraction();
	}

	/** the view was resumed: the application hears of it on the GL thread */
	void onResume() {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				app.onAppResumed();
			}
		});
	}

	public void queueEvent(Runnable r) {
		view_.queueEvent(r);
	}

	public GL10 gl() {
		return gl_;
	}

	public CGSize sizeInPixels() {
		return sizeInPixels_;
	}

	/** the size in points: the pixels divided by the content scale */
	public CGSize size() {
		return size_;
	}

	public void setScale(float scale) {
		scale_ = scale;
		size_.width = sizeInPixels_.width / scale;
		size_.height = sizeInPixels_.height / scale;
	}

	/** the scene is drawn at the surface's own scale */
	public float canvasScale() {
		return 1.0f;
	}

	public void setAnimationInterval(float interval) {
		animationInterval_ = interval;
	}

	/** the director's timer: frames are drawn while it is registered */
	public void registerTimer(Object timer) {
		timerRegistered_ = true;
	}

	public void removeTimer(Object timer) {
		timerRegistered_ = false;
	}

	public void setTouchDelegate(CCTouchDispatcher delegate) {
		touchDelegate_ = delegate;
	}

	public void setKeyDelegate(CCKeyDispatcher delegate) {
		keyDelegate_ = delegate;
	}

	/** false while the player uses keys or the pad rather than the touch screen */
	public void setIsInTouchMode(boolean touchMode) {
		isInTouchMode_ = touchMode;
	}
}
