/*
 * Gives a node the size of the window that subscribes itself to the shared touch dispatcher and
 * accelerometer only while it is running, plus a nested layer that fills its rectangle with one
 * blended colour. The enable flags may be set at any time: the setters act at once only when
 * isRunning_ is set, otherwise onEnter subscribes for the stored flags and onExit unsubscribes, so
 * the subscriptions follow the layer's time on stage. The touch and accelerometer callbacks do
 * nothing here; subclasses override them.
 */
package com.hg.android.cocos2d;

import android.hardware.Sensor;
import android.opengl.GLES10;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.UI.UIAcceleration;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.UI.UIAccelerometerDelegate;
import com.hg.android.cocos2d.support.UITouch;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A node the size of the window that can take targeted touches and the accelerometer while it
 * is running.
 */
public class CCLayer extends CCNode implements CCTouchDelegateProtocol.CCTargetedTouchDelegate, UIAccelerometerDelegate {

	protected boolean isTouchEnabled_;
	protected boolean isAccelerometerEnabled_;

	@Override
	public void init() {
		super.init();
		setIsRelativeAnchorPoint(false);
		anchorPoint_ = CGGeometry.CGPointMake(0.5f, 0.5f);
		// The content size is the window size at init time, and later window changes are not
		// followed.
		setContentSize(CCDirector.sharedDirector().winSize());
		isTouchEnabled_ = false;
		isAccelerometerEnabled_ = false;
	}

	/** registers the layer as a targeted touch delegate; subclasses choose their priority */
	public void registerWithTouchDispatcher() {
		// Priority 0; subclasses override this method to pick another priority or swallowing
		// setting.
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, true);
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled_;
	}

	public void setIsTouchEnabled(boolean enabled) {
		// Setting the value the flag already has does nothing, so the layer is never registered
		// twice or removed when it was not added.
		if (isTouchEnabled_ != enabled) {
			isTouchEnabled_ = enabled;
			// Off stage only the flag is stored; onEnter registers the layer later.
			if (isRunning_) {
				if (enabled)
					registerWithTouchDispatcher();
				else
					CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
			}
		}
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		if (isAccelerometerEnabled_ != enabled) {
			isAccelerometerEnabled_ = enabled;
			// Disabling passes null to the shared accelerometer rather than just clearing the
			// flag.
			if (isRunning_)
				UIAccelerometer.sharedAccelerometer().setDelegate(enabled ? this : null);
		}
	}

	@Override
	public void onEnter() {
		// Flags set before the layer entered the stage take effect here.
		if (isTouchEnabled_)
			registerWithTouchDispatcher();
		super.onEnter();
		if (isAccelerometerEnabled_)
			UIAccelerometer.sharedAccelerometer().setDelegate(this);
	}

	@Override
	public void onExit() {
		// Mirrors onEnter, so every subscription made there is dropped when the layer leaves the
		// stage.
		if (isTouchEnabled_)
			CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		if (isAccelerometerEnabled_)
			UIAccelerometer.sharedAccelerometer().setDelegate(null);
		super.onExit();
	}

	@Override
	public boolean ccTouchBegan(UITouch touch) {
		// Returning false declines the touch; a subclass returns true for the touches it wants.
		return false;
	}

	@Override
	public void ccTouchMoved(UITouch touch) {
	}

	@Override
	public void ccTouchEnded(UITouch touch) {
	}

	@Override
	public void ccTouchCancelled(UITouch touch) {
	}

	@Override
	public void accelerometer(Sensor sensor, UIAcceleration acceleration) {
	}

	/** a layer filled with one colour */
	public static class CCLayerColor extends CCLayer implements CCProtocols.CCRGBAProtocol {

		protected CCTypes.ccColor3B color_ = new CCTypes.ccColor3B();
		protected int opacity_;
		/**
		 * Four corners with two floats each, four bytes per float, in the native byte order that
		 * GL reads; the buffer is reused by every draw.
		 */
		private FloatBuffer vertices_ = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		/**
		 * Four corners with one RGBA colour each, which makes 16 floats.
		 */
		private FloatBuffer colors_ = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

		public static CCLayerColor layerWithColor(Class cls, CCTypes.ccColor4B color) {
			// cls must be CCLayerColor or a subclass, or the cast fails.
			CCLayerColor ret = (CCLayerColor) alloc(cls);
			ret.initWithColor(color);
			return ret;
		}

		/** a layer of the window's size */
		public void initWithColor(CCTypes.ccColor4B color) {
			CGGeometry.CGSize s = CCDirector.sharedDirector().winSize();
			initWithColor(color, s.width, s.height);
		}

		public void initWithColor(CCTypes.ccColor4B color, float w, float h) {
			// CCLayer.init sets the content size to the window; setContentSize below then replaces
			// it with w by h.
			super.init();
			color_.set(color.r, color.g, color.b);
			opacity_ = color.a;
			setContentSize(w, h);
		}

		/** fills the content rectangle with the colour, blended by its opacity */
		@Override
		public void draw() {
			CGGeometry.CGSize s = contentSizeInPixels_;
			// The corners (0,0), (w,0), (0,h), (w,h) in this order make two triangles as a strip;
			// position(0) rewinds so GL reads from the first float.
			vertices_.put(new float[] { 0, 0, s.width, 0, 0, s.height, s.width, s.height }).position(0);
			colors_.position(0);
			// Each corner gets the same colour, scaled from 0..255 to 0..1, so 255 becomes 1.0 and
			// 128 about 0.502.
			for (int i = 0; i < 4; i++)
				colors_.put(color_.r / 255f).put(color_.g / 255f).put(color_.b / 255f).put(opacity_ / 255f);
			colors_.position(0);

			// No texture is drawn, so texturing is switched off, and blending uses plain source
			// alpha because the colour is not premultiplied.
			GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
			GLES10.glDisable(GLES10.GL_TEXTURE_2D);
			GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			GLES10.glVertexPointer(2, GLES10.GL_FLOAT, 0, vertices_);
			GLES10.glColorPointer(4, GLES10.GL_FLOAT, 0, colors_);
			GLES10.glDrawArrays(GLES10.GL_TRIANGLE_STRIP, 0, 4);
			// Puts back the blend function and texture state changed above.
			GLES10.glBlendFunc(CCMacros.CC_BLEND_SRC, CCMacros.CC_BLEND_DST);
			GLES10.glEnable(GLES10.GL_TEXTURE_2D);
			GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
		}

		@Override
		public CCTypes.ccColor3B color() {
			return color_;
		}

		@Override
		public void setColor(CCTypes.ccColor3B color) {
			color_.set(color.r, color.g, color.b);
		}

		@Override
		public void setColor(int r, int g, int b) {
			color_.set(r, g, b);
		}

		@Override
		public int opacity() {
			return opacity_;
		}

		@Override
		public void setOpacity(int opacity) {
			opacity_ = opacity;
		}

		/** the colour is never premultiplied here, so there is nothing to switch */
		@Override
		public void setOpacityModifyRGB(boolean value) {
		}
	}
}
