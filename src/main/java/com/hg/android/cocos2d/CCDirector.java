package com.hg.android.cocos2d;

import android.opengl.GLES10;
import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.GLRenderer;

import java.util.ArrayList;

/**
 * Singleton that owns the scene stack, the GL projection, the orientation transform and frame
 * timing. Get it through sharedDirector() rather than constructing it.
 */
public class CCDirector extends NSObject {
	
	static {
		// Runs when the class is first used and loads the native library that provides
		// getFrameRateString.
		System.loadLibrary("cocos2d");
	}
	
	private static CCDirector _sharedDirector = null;

	/**
	 * Set it before the first sharedDirector() call. Once the instance exists, changing it has no
	 * effect.
	 */
	protected static Class directorClass = null; // CCDirector
	/**
	 * This is static, so every director shares it. 1 means no scaling, and
	 * enableRetinaDisplay(true) sets it to 2.
	 */
	private static float __ccContentScaleFactor;

	/** Sets the default OpenGL values */
	public void setGLDefaultValues() {
		// setProjection reads winSizeInPixels_, so the sizes must already be filled in, as
		// setOpenGLView does.
		setAlphaBlending(true);
		setDepthTest(false);
		setProjection(projection_);

		// set other opengl default values
		GLES10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		if (ccConfig.CC_DIRECTOR_FAST_FPS) {
			if (FPSLabel_ == null) {
				// Switches to RGBA4444 only while the FPS atlas loads, then restores the previous
				// format so later textures keep it. The label is created once and released in
				// dealloc or end.
				CCTexture2D.Texture2DPixelFormat currentFormat = CCTexture2D.defaultAlphaPixelFormat();
				CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
				FPSLabel_ = (CCLabelAtlas)CCLabelAtlas.labelWithString(
					CCLabelAtlas.class, "00.0", "fps_images.png", 16, 24, '.'
				).retain();
				// restore the default pixel format
				CCTexture2D.setDefaultAlphaPixelFormat(currentFormat);
			}
		}
	}

	/**
	 * @return Returns the window size in points, with width and height
	 * swapped in landscape orientations.
	 */
	public CGGeometry.CGSize winSize() {
		// In portrait, returns the stored field itself, not a copy, so a caller that writes to the
		// result changes the director's size.
		CGGeometry.CGSize s = winSizeInPoints_;
		
		// swaps a copy of the stored size
		if(deviceOrientation_ == CCDirector.ccDeviceOrientation.kCCDeviceOrientationLandscapeLeft
		|| deviceOrientation_ == CCDirector.ccDeviceOrientation.kCCDeviceOrientationLandscapeRight) {
			s = CGGeometry.CGSizeMake(s.width, s.height);
			float width = s.width;
			s.width = s.height;
			s.height = width;
		}
		
		return s;
	}
	
	public void init() {
		CCMacros.CCLOG("cocos2d: " + Cocos2D.cocos2dVersion());
		super.init();
		CCMacros.CCLOG("Using Director Type: " + this.getClass());
		
		// scenes
		runningScene_ = null;
		nextScene_ = null;
		
		notificationNode_ = null;
		
		// 1/60 is about 0.0167 s. oldAnimationInterval starts equal, so resuming without an
		// earlier pause keeps this interval.
		oldAnimationInterval = animationInterval = 1.0f / kDefaultFPS;
		scenesStack_ = new ArrayList(10);
		
		// paused ?
		isPaused_ = false;
		
		// running thread
		runningThread_ = null;
		
		winSizeInPixels_ = CGGeometry.CGSizeMake(0, 0);
		winSizeInPoints_ = CGGeometry.CGSizeMake(0, 0);
		
		deviceOrientation_ = CCDirector.ccDeviceOrientation.kCCDeviceOrientationPortrait;
		
		// FPS
		displayFPS_ = false;
		frames_ = 0;
		
		projection_ = kCCDirectorProjectionDefault;
		projectionDelegate_ = null;
		
		// Static, so creating a new director resets the scale for all code that reads it.
		__ccContentScaleFactor = 1;	
		
		isContentScaleSupported_ = false;
		
		runningThread_ = Thread.currentThread();
	}
	
	public void dealloc() {
		CCMacros.CCLOGINFO("deallocing " + this);
		
		if(FPSLabel_ != null)
			FPSLabel_.release();
		if(runningScene_ != null)
			runningScene_.release();
		
		CCTouchDispatcher.destroy();
		
		// Clearing the singleton makes the next sharedDirector() call build a fresh instance.
		_sharedDirector = null;
		super.dealloc();
	}

	/**
	 * Rotates about the window centre in pixels. For a 480x320 window, w=240 and h=160. The
	 * landscape cases move to (240,160), rotate by 90° and move back by (-160,-240), because the
	 * axes swap after the rotation. drawScene pushes the matrix first, so this does not build up
	 * across frames.
	 */
	public void applyOrientation() {
		CGGeometry.CGSize s = winSizeInPixels_;
		float w = s.width / 2;
		float h = s.height / 2;
		
		switch( deviceOrientation_) {
		case kCCDeviceOrientationPortrait:
			break;
		case kCCDeviceOrientationPortraitUpsideDown:
			GLES10.glTranslatef( w, h, 0);
			GLES10.glRotatef( 180, 0, 0, 1);
			GLES10.glTranslatef( -w, -h, 0);
			break;
		case kCCDeviceOrientationLandscapeLeft:
			GLES10.glTranslatef( w, h, 0);
			GLES10.glRotatef( -90, 0, 0, 1);
			GLES10.glTranslatef( -h, -w, 0);
			break;
		case kCCDeviceOrientationLandscapeRight:
			GLES10.glTranslatef( w, h, 0);
			GLES10.glRotatef( 90, 0, 0, 1);
			GLES10.glTranslatef( -h, -w, 0);
			break;
		}
		
	}

	public void setAlphaBlending(boolean on) {
		if (on) {
			GLES10.glEnable(GLES10.GL_BLEND);
			// The source colour is added unscaled, which suits textures whose colour is
			// premultiplied by alpha.
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		}
		else {
			GLES10.glDisable(GLES10.GL_BLEND);
		}
	}

	public void setDepthTest(boolean on) {
		if (on) {
			GLES10.glClearDepthf(1.0f);
			GLES10.glEnable(GLES10.GL_DEPTH_TEST);
			GLES10.glDepthFunc(GLES10.GL_LEQUAL);
			GLES10.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT, GLES10.GL_NICEST);
		}
		else{
			GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		}
	}

	/**
	 * Eye distance for the 60° perspective in setProjection. It puts the z=0 plane so it about
	 * fills the view height. A height of 480 gives about 415.
	 */
	public float getZEye() {
		CGGeometry.CGSize s = this.winSizeInPixels_;
		return (s.height /1.1566f);
	}

	/**
	 * A null projection is only logged, yet it is still stored. Custom changes nothing unless a
	 * delegate is set.
	 */
	public void setProjection(CCDirector.ccDirectorProjection projection) {
		CGGeometry.CGSize size = this.winSizeInPixels_;

		if (projection != null) {
			switch (projection) {
			case kCCDirectorProjection2D:
				GLES10.glViewport(0, 0, ((int)size.width), ((int)size.height));
				GLES10.glMatrixMode(GLES10.GL_PROJECTION);
				GLES10.glLoadIdentity();
				// The depth range grows with the content scale. A factor of 2 gives -2048..2048.
				GLES10.glOrthof(0, size.width, 0, size.height, -1024*CCMacros.CC_CONTENT_SCALE_FACTOR(), 1024*CCMacros.CC_CONTENT_SCALE_FACTOR());
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				GLES10.glLoadIdentity();
				break;
	
			case kCCDirectorProjection3D:
				float zeye = this.getZEye();
				GLES10.glViewport(0, 0, ((int)size.width), ((int)size.height));
				GLES10.glMatrixMode(GLES10.GL_PROJECTION);
				GLES10.glLoadIdentity();
				// The aspect ratio comes from the pixel size, with a near plane of 0.5 and a far
				// plane of 1500.
				android.opengl.GLU.gluPerspective(this.openGLView().gl(), 60, (float)size.width/size.height, 0.5f, 1500);
	
				GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
				GLES10.glLoadIdentity();
				android.opengl.GLU.gluLookAt(this.openGLView().gl(), size.width/2, size.height/2, zeye, size.width/2, size.height/2, 0, 0.0f, 1.0f, 0.0f);
				break;
			case kCCDirectorProjectionCustom:
				if (this.projectionDelegate_ != null)
					this.projectionDelegate_.updateProjection();
				break;
			default:
				CCMacros.CCLOG("Director: unrecognized projecgtion");
				break;
			}
		} else {
			CCMacros.CCLOG("Director: incoming projection == null");
		}
		
		projection_ = projection;
	}

	/**
	 * Maps a top-left-origin UI point to a bottom-left-origin GL point for the current
	 * orientation. In portrait with height 480, y=100 becomes 380. Always returns a new point, and
	 * no content-scale division is applied here.
	 */
	public CGGeometry.CGPoint convertToGL(CGGeometry.CGPoint uiPoint) {
		CGGeometry.CGSize s = this.winSizeInPoints_;
		float newY = s.height - uiPoint.y;
		float newX = s.width - uiPoint.x;
		CGGeometry.CGPoint ret = new CGGeometry.CGPoint(CGGeometry.CGPointZero);
		switch( this.deviceOrientation_) {
		case kCCDeviceOrientationPortrait:
			ret.x = uiPoint.x;
			ret.y = newY;
			break;
		case kCCDeviceOrientationPortraitUpsideDown:
			ret.x = newX;
			ret.y = uiPoint.y;
			break;
		case kCCDeviceOrientationLandscapeLeft:
			ret.x = uiPoint.y;
			ret.y = uiPoint.x;
			break;
		case kCCDeviceOrientationLandscapeRight:
			ret.x = newY;
			ret.y = newX;
			break;
		}
		return ret;
	}

	/**
	 * Inverse of convertToGL, and the result is divided by the content scale factor. The flipped
	 * values are truncated to int first.
	 */
	public CGGeometry.CGPoint convertToUI(CGGeometry.CGPoint glPoint) {
		CGGeometry.CGSize winSize = this.winSizeInPoints_;
		int oppositeX = (int) (winSize.width - glPoint.x);
		int oppositeY = (int) (winSize.height - glPoint.y);
		CGGeometry.CGPoint uiPoint = new CGGeometry.CGPoint(CGGeometry.CGPointZero);
		switch (deviceOrientation_) {
		case kCCDeviceOrientationPortrait:
			uiPoint.x = glPoint.x;
			uiPoint.y = oppositeY;
			break;
		case kCCDeviceOrientationPortraitUpsideDown:
			uiPoint.x = oppositeX;
			uiPoint.y = glPoint.y;
			break;
		case kCCDeviceOrientationLandscapeLeft:
			uiPoint.x = glPoint.y;
			uiPoint.y = glPoint.x;
			break;
		case kCCDeviceOrientationLandscapeRight:
			uiPoint.x = winSize.width - glPoint.y;
			uiPoint.y = winSize.height - glPoint.x;
			break;
		}
		return CGPointExtension.ccpMult(uiPoint, 1f / __ccContentScaleFactor);
	}

	/**
	 * Same mapping as above, but writes into out instead of allocating. out may be glPoint itself,
	 * as in CCNode.convertToWindowSpace: the landscape cases keep glPoint.x before writing out.x.
	 */
	public void convertToUI(CGGeometry.CGPoint glPoint, CGGeometry.CGPoint out) {
		CGGeometry.CGSize winSize = this.winSizeInPoints_;
		float glX = glPoint.x;
		int oppositeX = (int) (winSize.width - glPoint.x);
		int oppositeY = (int) (winSize.height - glPoint.y);
		switch (deviceOrientation_) {
		case kCCDeviceOrientationPortrait:
			out.x = glPoint.x;
			out.y = oppositeY;
			break;
		case kCCDeviceOrientationPortraitUpsideDown:
			out.x = oppositeX;
			out.y = glPoint.y;
			break;
		case kCCDeviceOrientationLandscapeLeft:
			out.x = glPoint.y;
			out.y = glX;
			break;
		case kCCDeviceOrientationLandscapeRight:
			out.x = winSize.width - glPoint.y;
			out.y = winSize.height - glX;
			break;
		}
		out.mult(1f / __ccContentScaleFactor);
	}

	/**
	 * The fast path updates the label text at most once per CC_DIRECTOR_FPS_INTERVAL but draws it
	 * every frame. The other path builds a new texture on every frame.
	 */
	private void showFPS() {
	    
	    if( ccConfig.CC_DIRECTOR_FAST_FPS) {
	        if(FPSLabel_ != null) {

				frames_++;
				accumDt_ += frameDT;

				if (accumDt_ > CC_DIRECTOR_FPS_INTERVAL)  {
					// Counted over just over 0.1 s. For example, 7 frames in 0.116 s gives about
					// 60.3.
					frameRate_ = frames_/accumDt_;
					frames_ = 0;
					accumDt_ = 0;
					
					String sFrameRate = getFrameRateString( frameRate_);
					
					FPSLabel_.setString(sFrameRate);
				}

				// draw
				FPSLabel_.draw();
	        }   
	    } else {

			frames_++;
			accumDt_ += frameDT;

			if (accumDt_ > CC_DIRECTOR_FPS_INTERVAL)  {
				frameRate_ = frames_/accumDt_;
				frames_ = 0;
				accumDt_ = 0;
			}
			
			String infoText = String.format("%.2f", frameRate_);

			CCTexture2D frameRateTexture = new CCTexture2D();
			
			frameRateTexture.initWithString(
					infoText,
					CGGeometry.CGSizeMake(100, 30),
					android.graphics.Paint.Align.LEFT,
					null,
					24
			);
			
			// Disable client state color array
			GLES10.glDisableClientState (GLES10.GL_COLOR_ARRAY);
			
			// Enable blend function
			GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			GLES10.glLoadIdentity();
			
			GLES10.glColor4f(224 / 255f, 224 / 255f, 224 / 255f, 200 / 255f);
			frameRateTexture.drawAtPoint(CGGeometry.CGPointMake(5, 2) );
			frameRateTexture.dealloc();
			
			// Enable blend function
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			
			// Enable client state color array
			GLES10.glEnableClientState( GLES10.GL_COLOR_ARRAY );
	    }
	}

	protected float frameRate_;
	protected long lastUpdate_;	
	
	private native String getFrameRateString( float frameRate);

	/**
	 * Each raw delta is capped at 100 ms so a stall or the first call (lastUpdate_ of 0) cannot
	 * produce one huge step. The result is then averaged over the last 32 frames.
	 */
	public void calculateDeltaTime() {
	    long nowMillis = System.currentTimeMillis();

	    if (nextDeltaTimeZero_) {
	    	dt = 0;
	    	nextDeltaTimeZero_ = false;
	    } else {
	        dt = Math.min(100L, nowMillis - lastUpdate_) / 1000f;
	        
	        // delta time smoothing
	        totalDT = totalDT - dtTable[dtTableIndex] + dt;
	        dtTable[dtTableIndex] = dt;
	        dtTableIndex = (dtTableIndex + 1) % dtTable.length;
	        dt = frameDT = totalDT / dtTable.length;
	    }

	    lastUpdate_ = nowMillis;
	}

	/** Draws one frame: processes input events, advances the scheduler
	 * and renders the running scene.
	 * */
	public void drawScene() {
		
		// Checked again after input, so a frame can stop once events have been dispatched but
		// before time advances.
		if (Cocos2D.waitForLoaderTimeout()) return;
		
		// dispatch key and touch events
		CCKeyDispatcher.sharedDispatcher().processEvents();
		
		CCTouchDispatcher.sharedDispatcher().processEvents();
		
		if (Cocos2D.waitForLoaderTimeout()) return;
		
		// calculate "global" dt
		calculateDeltaTime();
		
		// While paused, events and rendering still run, but scheduled updates do not.
		if(!isPaused_)
			CCScheduler.sharedScheduler().tick( dt );
		
		GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
		
		// switch to the next scene
		if (nextScene_ != null)
			setNextScene();
		
		// Brackets the canvas scale and orientation so that both are undone every frame.
		GLES10.glPushMatrix();

		if(openGLView_ != null){
            float canvasScale = this.openGLView_.canvasScale();
            if (canvasScale != 1.0f) {
                GLES10.glScalef(canvasScale, canvasScale, 1.0f);
            }
		}
		
		applyOrientation();
		
		// By default enable VertexArray, ColorArray, TextureCoordArray and Texture2D
		CCMacros.CC_ENABLE_DEFAULT_GL_STATES();

		// draw the scene
		if (runningScene_ != null)
			runningScene_.visit();

		// draw the notifications node
		if (notificationNode_ != null)
			notificationNode_.visit();
		
		if (displayFPS_)
			showFPS();
		
		CCMacros.CC_DISABLE_DEFAULT_GL_STATES();
		
		GLES10.glPopMatrix();	
		
		Cocos2D.onHideLoader();
	}

	/**
	 * Callers must have nextScene_ set, because it becomes the running scene and is dereferenced
	 * below.
	 */
	public void setNextScene() {
		// Taken before reassignment, so this refers to the outgoing scene. When that scene was a
		// transition, the new scene gets no onEnter here.
		boolean runningIsTransition = runningScene_ instanceof CCTransition.CCTransitionScene;
		boolean newIsTransition = nextScene_ instanceof CCTransition.CCTransitionScene;

		// the running scene is only exited when the next scene is not a transition
		if (runningScene_ != null) {
			// Entering a transition does not exit the outgoing scene here, but the director still
			// releases it.
			if (!newIsTransition) {
				runningScene_.onExit();
				if (sendCleanupToScene_)
					runningScene_.cleanup();
			}
			runningScene_.release();
		}

		runningScene_ = nextScene_;
		runningScene_.retain();
		nextScene_ = null;

		if (!runningIsTransition) {
			runningScene_.onEnter();
			runningScene_.onEnterTransitionDidFinish();
		}
	}

	public void reshapeProjection(CGGeometry.CGSize newWindowSize, CGGeometry.CGSize newViewSize) {
		// Copies into the existing size objects, so references handed out earlier see the new
		// size.
		winSizeInPixels_.width = newWindowSize.width;
		winSizeInPixels_.height = newWindowSize.height;
		
		winSizeInPoints_.width = newViewSize.width;
		winSizeInPoints_.height = newViewSize.height;
		
		this.setProjection(projection_);
		
		// Only one scene is notified: the running one, or else the pending one.
		if (runningScene_ != null) {
			runningScene_.onViewChanged();
		} else if (nextScene_ != null) {
			nextScene_.onViewChanged();
		}
	}

	/** Sets the display FPS.
	 *
	 * Default value is NO
	 */
	public void setDisplayFPS(boolean displayFPS) {
		displayFPS_ = displayFPS;
	}

	public boolean displayFPS() {
		return displayFPS_;
	}

	/** Sets an OpenGL projection delegate. */
	public void setProjectionDelegate(CCProtocols.CCProjectionProtocol projectionDelegate) {
		projectionDelegate_ = projectionDelegate;
	}

	public CCScene runningScene() {
		return runningScene_;
	}
	
	public float animationInterval() {
		return animationInterval;
	}

	public boolean isPaused() {
		return isPaused_;
	}

	public static float kDefaultFPS = 60f;  // 60 frames per second

	/** returns the current projection */
	public CCDirector.ccDirectorProjection projection() {
		return projection_;
	}

	/** returns the size of the OpenGL view in pixels */
	public CGGeometry.CGSize winSizeInPixels() {
		return winSizeInPixels_;
	}

	public CGGeometry.CGSize displaySizeInPixels() {
		return this.winSizeInPixels();
	}

	/**
	 * Only the NSTimer type is accepted. The others return false and leave directorClass
	 * unchanged.
	 */
	public static boolean setDirectorType(CCDirector.ccDirectorType type) {
		
		switch (type) {
		case CCDirectorTypeNSTimer:
			directorClass = CCDirector.CCTimerDirector.class;
			return true;
		case CCDirectorTypeDisplayLink:
			CCMacros.CCLOGERROR("CCDirectorTypeDisplayLink not implemented");
			return false;
		case CCDirectorTypeMainLoop:
			CCMacros.CCLOGERROR("CCDirectorTypeMainLoop not implemented");
			return false;
		case CCDirectorTypeThreadMainLoop:
			CCMacros.CCLOGERROR("CCDirectorTypeThreadMainLoop not implemented");
			return false;
		default:
			return false;
		}
	}
	
	/**
	 * Synchronized so lazy creation happens once. If instantiation fails, the error is logged and
	 * null is returned, and the next call tries again.
	 */
	public static synchronized CCDirector sharedDirector() {
		if (_sharedDirector == null) {
			
			if (directorClass == null)
				directorClass = CCDirector.CCTimerDirector.class;
			
			try {
				_sharedDirector = (CCDirector)directorClass.newInstance();
				_sharedDirector.init();
			}
			catch (Exception e) {
				CCMacros.CCLOGERROR("Cannot create shared director", e);
			}
		}
		return _sharedDirector;
	}

	public CCDirector.ccDeviceOrientation deviceOrientation() {
		return deviceOrientation_;
	}

	public void setDeviceOrientation(CCDirector.ccDeviceOrientation kOrientation) {
		// Only stores the value. applyOrientation and the convert methods read it on later calls.
		if (deviceOrientation_ != kOrientation) {
			deviceOrientation_ = kOrientation;
			
			switch(deviceOrientation_) {
			case kCCDeviceOrientationPortrait:
			case kCCDeviceOrientationPortraitUpsideDown:
			case kCCDeviceOrientationLandscapeLeft:
			case kCCDeviceOrientationLandscapeRight:
				break;
			default:
				Log.w("cocos2d", "Director: Unknown device orientation");
				break;
			}		
		}
	}

	CCLabelAtlas FPSLabel_;

	/** whether or not the next frame's delta time should be zero */
	public void setNextDeltaTimeZero(boolean nextDeltaTimeZero) {
		nextDeltaTimeZero_ = nextDeltaTimeZero;
	}
	public boolean nextDeltaTimeZero() {
		return nextDeltaTimeZero_;
	}

	public void setAnimationInterval(float interval) {
		CCMacros.CCLOG("Director#setAnimationInterval. Override me");
	}

	/** Pops out a scene from the queue.
	 * This scene will replace the running one.
	 * The running scene will be deleted. If there are no more scenes in the stack the execution is terminated.
	 * ONLY call it if there is a running scene.
	 */
	public void popScene() {
		
		// An empty stack is ignored. Popping the last scene calls end().
		if (scenesStack_.size() < 1)
			return;

		try {
			scenesStack_.remove(scenesStack_.size() - 1);
			int count = scenesStack_.size();

			if (count == 0)
				this.end();
			else {
				// The scene being removed is cleaned up when it exits.
				sendCleanupToScene_ = true;
				nextScene_ = (CCScene) scenesStack_.get(count - 1);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/** Pushes a scene on the stack; it becomes the next scene.
	 */
	public void pushScene(CCScene scene) {
		// The scene being covered stays on the stack, so it is not cleaned up when it exits.
		sendCleanupToScene_ = false;
		
		scenesStack_.add(scene);
		nextScene_ = scene;
	}

	/** Replaces the running scene with a new scene. The running scene is terminated.
	 * ONLY call it if there is a running scene.
	 */
	public void replaceScene(CCScene scene) {
		
		// Requires a non-empty stack, because an index of -1 makes set throw. The top entry is
		// overwritten, not pushed.
		int index = scenesStack_.size();
		sendCleanupToScene_ = true;

		scenesStack_.set(index - 1, scene);
		
		nextScene_ = scene;
	}

	/** Enters the Director's main loop with the given Scene.
	 * Call it to run only your FIRST scene.
	 * Don't call it if there is already a running scene.
	 */
	public void runWithScene(CCScene scene) {
		
		this.pushScene(scene);
		this.startAnimation();
	}

	/**
	 * Requires a non-empty stack. The revealed scene is wrapped in a transition, and that
	 * transition takes its place in the stack.
	 */
	public void popSceneWithTransition(Class transitionClass, float t) {
	    scenesStack_.remove(scenesStack_.size() - 1);
	    int count = scenesStack_.size();
	    
	    
	    if (count == 0)
			this.end();
	    else {
	    	CCScene s = (CCScene)CCTransition.CCTransitionScene.transitionWithDuration(
				transitionClass,
				t,
				(CCScene)scenesStack_.get(count - 1)
			);
	    	
	    	scenesStack_.set(count - 1, s);
	    	nextScene_ = s;
	    }
	}

	/** Ends the execution, releases the running scene.
	 */
	public void end() {

		// Requires a running scene, since runningScene_ is dereferenced without a check.
		CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
		
		runningScene_.onExit();
		runningScene_.cleanup();
		runningScene_.release();
		
		runningScene_ = null;
		nextScene_ = null;
		
		// remove all scenes without releasing them
		scenesStack_.clear();
		
		// This must run before openGLView_ is cleared, because the timer director stops through
		// the view.
		this.stopAnimation();

		if(FPSLabel_ != null)
			FPSLabel_.release();
		
		FPSLabel_ = null;
		projectionDelegate_ = null;
		
		// purge bitmap cache
		CCLabelBMFont.purgeCachedData();
		
		// purge all managers
		CCAnimationCache.purgeSharedAnimationCache();
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		CCScheduler.purgeSharedScheduler();
		CCActionManager.purgeSharedManager();
		CCTextureCache.purgeSharedTextureCache();
		
		// OpenGLView
		openGLView_ = null;
	}

	public void stopAnimation() {
		CCMacros.CCLOG("Director#stopAnimation. Override me");
	}

	public void startAnimation() {
		CCMacros.CCLOG("Director#startAnimation. Override me");
	}

	/** Purges the texture cache.
	 */
	public void purgeCachedData() {
	    CCTextureCache.purgeSharedTextureCache();
	}

	public void reloadTextures() {
		int count = scenesStack_.size();
		for (int i = 0; i < count; i++) {
			((CCScene) scenesStack_.get(i)).reloadTextures();
		}
	}

	/** returns the OpenGL view */
	public GLRenderer openGLView() {
		return openGLView_;
	}

	/** Sets the OpenGL view and configures sizes, GL default values
	 and input dispatchers.
	 */
	public void setOpenGLView(GLRenderer openGLView) {
		// Passing the current view again does nothing.
		if (openGLView != openGLView_) {

			// set size
			openGLView_ = openGLView;
			
			// Sizes are copied in before setGLDefaultValues, because the projection is built from
			// them.
			winSizeInPixels_.width = openGLView_.sizeInPixels().width;
			winSizeInPixels_.height = openGLView_.sizeInPixels().height;
			
			winSizeInPoints_.width = openGLView_.size().width;
			winSizeInPoints_.height = openGLView_.size().height;

			this.setGLDefaultValues();
			
			// A scale set before this view existed is applied to it here.
			if (__ccContentScaleFactor != 1 )
				this.updateContentScaleFactor();	
			
			// Dispatcher
			CCTouchDispatcher touchDispatcher = CCTouchDispatcher.sharedDispatcher();
			
			openGLView_.setTouchDelegate(touchDispatcher);
			touchDispatcher.setDispatchEvents(true);
			
			// Dispatcher
			CCKeyDispatcher keyDispatcher = CCKeyDispatcher.sharedDispatcher();
			openGLView_.setKeyDelegate(keyDispatcher);
			keyDispatcher.setDispatchEvents(true);
			
			openGLView_.setAnimationInterval(animationInterval);
		}
	}

	/** Pauses the running scene */
	public void pause() {
		
		// nothing to do if already paused
		if( isPaused_)
			return;
		
		// Saved so that resume can restore the interval. 0.25 s gives 4 frames per second while
		// paused.
		oldAnimationInterval = animationInterval;
		
		// render 4 frames per second while paused
		this.setAnimationInterval(0.25f);
		
		CCTouchDispatcher.sharedDispatcher().setProcessTouchpadAsPointer(false);
		isPaused_ = true;
	}
	
	/** Resumes the paused scene
	 * The scheduled timers will be activated again.
	 */
	public void resume() {
		
		if( ! isPaused_)
			return;
		
		this.setAnimationInterval(oldAnimationInterval);
		
		CCTouchDispatcher.sharedDispatcher().setProcessTouchpadAsPointer(true);
		
		// Resets the timestamp so the paused gap is not measured as frame time.
		lastUpdate_ = System.currentTimeMillis();
		
		isPaused_ = false;
		dt = 0;		
	}

	public static float ccContentScaleFactor(){
		return __ccContentScaleFactor;
	}
	
	public void setContentScaleFactor(float scaleFactor) {
		if(scaleFactor != __ccContentScaleFactor) {
			__ccContentScaleFactor = scaleFactor;
	        
			// Without a view only the factor is kept; setOpenGLView applies it. The sizes become the
			// view's size objects rather than copies.
			if(openGLView_ != null) {
				winSizeInPixels_ = openGLView_.sizeInPixels();
				winSizeInPoints_ = openGLView_.size();
	                
				this.updateContentScaleFactor();
			
				// update projection
				this.setProjection(projection_);
			}
		}
	}
	
	/**
	 * Always returns true. true sets a scale of 2, false sets 1.
	 */
	public boolean enableRetinaDisplay(boolean enabled) {
		// Already enabled ?
		if( enabled && ccContentScaleFactor() != 1 )
			return true;
		
		// Already disabled ?
		if( !enabled && ccContentScaleFactor() == 1 )
			return true;

		this.setContentScaleFactor( enabled ? 2 : 1 );
		return true;
	}
	
	public void updateContentScaleFactor() {
		if ( openGLView_ != null)
			openGLView_.setScale( __ccContentScaleFactor);
		
		// Set even when no view exists.
		isContentScaleSupported_ = true;
	}

	/** returns the "projection delagate" of the current defined projection. */
	public CCProtocols.CCProjectionProtocol projectionDelegate() {
		return projectionDelegate_;
	}

	/** sets the notification node */
	public void setNotificatonNode(CCNode node) {
		notificationNode_ = node;
	}

	/** returns the notification node */
	public CCNode notificationNode() {
		return notificationNode_;
	}

	public Thread runningThread() {
		return runningThread_;
	}

	public boolean sendCleanupToScene() {
		return sendCleanupToScene_;
	}

	// private variables
	protected float accumDt_;	

	protected CGGeometry.CGSize winSizeInPoints_;
	
	protected GLRenderer openGLView_;
	protected int frames_;

	// Projection used
	protected CCDirector.ccDirectorProjection projection_;

	// Whether or not the next frame will have their "dt" set to 0
	protected boolean nextDeltaTimeZero_;

	
	protected CGGeometry.CGSize winSizeInPixels_;
	protected float animationInterval;
	protected float dt;
	protected float oldAnimationInterval;

	protected CCDirector.ccDeviceOrientation deviceOrientation_;
	protected CCScene runningScene_;

	// scenes  
	protected CCScene nextScene_;

	protected ArrayList scenesStack_ = new ArrayList<>();

	protected CCNode notificationNode_;
	protected CCProtocols.CCProjectionProtocol projectionDelegate_;
	
	// Is the running scene paused
	protected boolean isPaused_; 

	protected Thread runningThread_;
	protected boolean sendCleanupToScene_;
	protected boolean displayFPS_;
	private float[] dtTable = new float[32];
	private int dtTableIndex;
	private float totalDT;
	public static final float CC_DIRECTOR_FPS_INTERVAL = 0.1f;

	// contentScaleFactor, only used by Hi-Res
	protected boolean isContentScaleSupported_;
	protected float frameDT;
	
	public CCDirector.ccDirectorProjection kCCDirectorProjectionDefault = CCDirector.ccDirectorProjection.kCCDirectorProjection3D;
	
	public CCDirector.ccDirectorType kCCDirectorTypeDefault = CCDirector.ccDirectorType.CCDirectorTypeNSTimer;

	/** Director that drives frames through the OpenGL view's timer. */
	public static class CCTimerDirector extends CCDirector {

		@Override
		public void dealloc ()
		{
			super.dealloc();
		}

		/**
		 * Stored even without a view, and setOpenGLView passes it on later.
		 */
		@Override
		public void setAnimationInterval (float value)
		{
			animationInterval = value;

			if (openGLView_ != null) {
				openGLView_.setAnimationInterval(value);
			}
		}

		@Override
		public void startAnimation()
		{
			// Requires openGLView_ to be set.
			openGLView_.registerTimer(null);
		}

		@Override
		public void stopAnimation()
		{
			openGLView_.removeTimer(null);
		}
	}

	/**
	 * setDirectorType accepts only CCDirectorTypeNSTimer. The others return false.
	 */
	public enum ccDirectorType {
		CCDirectorTypeNSTimer,
		CCDirectorTypeMainLoop,
		CCDirectorTypeThreadMainLoop,
		CCDirectorTypeDisplayLink
	}

	/**
	 * The default is 3D. Custom hands the work to the projection delegate.
	 */
	public enum ccDirectorProjection {
		kCCDirectorProjection2D,
		kCCDirectorProjection3D,
		kCCDirectorProjectionCustom
	}

	/**
	 * Portrait is the default set by init, and all four are handled.
	 */
	public enum ccDeviceOrientation {
		kCCDeviceOrientationPortrait,
		kCCDeviceOrientationPortraitUpsideDown,
		kCCDeviceOrientationLandscapeLeft,
		kCCDeviceOrientationLandscapeRight
	}
}
