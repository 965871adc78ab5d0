/*
 * Drives the 2D engine as the game does, through a GL view and its renderer at 480x320.
 * startEngine resets the shared director, action manager, scheduler and texture cache, builds the
 * renderer with an application callback that counts launches and lost contexts, announces the
 * surface and hands the renderer to the director. run() gives a fresh scene to the director and
 * draws one frame. Tests then advance time either by drawing frames or by ticking the shared
 * scheduler with fixed deltas, and check positions, sprite frames, labels, menus and reloaded
 * textures.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.GLRenderer;
import com.hg.android.cocos2d.support.GLSurfaceView;
import com.hg.android.cocos2d.support.IApplication;
import com.hg.android.stubs.GL10Stub;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine as the game drives it: a GL view whose renderer draws the director's scenes on a
 * stand-in GL context of 480x320 pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Replaced by aNewGLContextReloadsTheTexturesAndIsReported to present a second context to the
	 * renderer.
	 */
	GL10 gl;
	/**
	 * Incremented by the application callback built in startEngine; launched is 1 once startEngine
	 * has finished.
	 */
	int launched, contextsLost;
	GLSurfaceView view;
	GLRenderer renderer;
	CCScene scene;

	/** counts the frames it is updated in and the time they add up to */
	public static class Ticker extends CCNode {
		int ticks;
		float time;

		@Override
		public void update(float dt) {
			ticks++;
			time += dt;
		}
	}

	/** the target of the menu item and of the call action */
	public static class Receiver {
		Object sender;
		/**
		 * -1 means done has not been called yet; no asserted position is negative.
		 */
		float xWhenCalled = -1;
		CCNode watched;

		/**
		 * The selector that menu items call by name; it keeps the item that fired.
		 */
		public void pressed(Object sender) {
			this.sender = sender;
		}

		/**
		 * Reads the watched node's x at the moment of the call, so a test can see where the move
		 * stood when the sequence reached its call.
		 */
		public void done() {
			xWhenCalled = watched.position.x;
		}
	}

	@Before
	public void startEngine() {
		Application context = RuntimeEnvironment.getApplication();
		ResHandler.setup(context, context.getPackageName());
		// the engine's singletons outlive a test
		CCDirector.sharedDirector().dealloc();
		CCActionManager.purgeSharedManager();
		CCScheduler.sharedScheduler();
		CCScheduler.purgeSharedScheduler();
		CCTextureCache.sharedTextureCache();
		CCTextureCache.purgeSharedTextureCache();

		view = new GLSurfaceView(context);
		renderer = new GLRenderer(new IApplication() {
			public void applicationDidFinishLaunching() {
				launched++;
			}

			public void onContextLost(GL10 gl) {
				contextsLost++;
			}

			public void onAppResumed() {}
			public void setLoaderVisibility(boolean visible) {}
			public void userInteraction() {}
		}, new Rect(0, 0, 480, 320), view);
		// The view passes its touch events to the renderer, which the menu touch test depends on.
		view.setEventDelegate(renderer);
		gl = GL10Stub.create();
		renderer.onSurfaceCreated(gl, null);
		// The asserted launched count of 1 after startEngine shows the launch callback has run by
		// this point.
		renderer.onSurfaceChanged(gl, 480, 320);
		// The director needs this view before runWithScene in run(), and for the orientation and
		// content-scale tests.
		CCDirector.sharedDirector().setOpenGLView(renderer);
		// A new empty scene for each test; tests add children before or after run().
		scene = (CCScene) CCNode.node(CCScene.class);
	}

	/** runs the scene and draws its first frame, in which it enters */
	void run() {
		CCDirector.sharedDirector().runWithScene(scene);
		// The scene enters during this frame.
		renderer.onDrawFrame(gl);
	}

	@Test
	public void theRunningSceneIsUpdatedOnEachDrawnFrame() {
		Ticker ticker = (Ticker) CCNode.node(Ticker.class);
		ticker.scheduleUpdate();
		scene.addChild(ticker);
		run();
		// The frame in which the scene entered does not update the ticker.
		assertEquals(0, ticker.ticks);

		renderer.onDrawFrame(gl);
		renderer.onDrawFrame(gl);
		// Each later drawn frame gives one update with a positive delta.
		assertEquals(2, ticker.ticks);
		assertTrue(ticker.time > 0);
	}

	@Test
	public void aSpriteOfASheetFrameHasTheFramesSize() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("images/boats/boat_missisipi.png");
		// The frames are bound to the texture just cached, which assertSame checks below.
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFramesWithFile("images/boats/boat_missisipi.plist", texture);

		CCSprite sprite = CCSprite.spriteWithSpriteFrameName("missisippi_03.png");
		// Frame 03 is a 28x28 region at (1, 59) in the sheet; frame 01 is 120 wide.
		assertEquals(28, sprite.contentSize().width, 0);
		assertEquals(28, sprite.contentSize().height, 0);
		assertEquals(1, sprite.textureRect().origin.x, 0);
		assertEquals(59, sprite.textureRect().origin.y, 0);
		assertSame(texture, sprite.texture());
		assertEquals(120, CCSprite.spriteWithSpriteFrameName("missisippi_01.png").contentSize().width, 0);
	}

	@Test
	public void theActionsOfANodeWaitUntilItEntersTheRunningScene() {
		run();
		CCNode node = CCNode.node(CCNode.class);
		node.runAction(CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.1f, 100, 0));
		CCScheduler scheduler = CCScheduler.sharedScheduler();
		scheduler.tick(0.05f);
		scheduler.tick(0.05f);
		// The node is not in the running scene yet, so its move stays paused through both ticks.
		assertEquals(0, node.position.x, 0);

		scene.addChild(node);
		scheduler.tick(0.05f);
		scheduler.tick(0.05f);
		// An expected x of 50 after two ticks of 0.05 means the first tick only starts the move;
		// the second covers 0.05 of 0.1, giving 100 * 0.5.
		assertEquals(50, node.position.x, 0.01f);
	}

	@Test
	public void easesShapeTheProgressOfTheirAction() {
		CCNode sine = CCNode.node(CCNode.class);
		CCNode elastic = CCNode.node(CCNode.class);
		scene.addChild(sine);
		scene.addChild(elastic);
		run();
		sine.runAction(CCActionEase.actionWithAction(CCActionEase.CCEaseSineIn.class,
				CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 1, 100, 0)));
		elastic.runAction(CCActionEase.CCEaseElastic.actionWithAction(CCActionEase.CCEaseElasticOut.class,
				CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 1, 100, 0), 0.35f));

		CCScheduler scheduler = CCScheduler.sharedScheduler();
		// The tick of 0 starts both actions, so the later ticks add up to 0.2, 0.5 and 1.0 s of
		// progress.
		scheduler.tick(0);
		scheduler.tick(0.2f);
		// With a period of 0.35, the elastic ease overshoots past its target of 100 at 0.2 s.
		assertTrue(elastic.position.x > 100);
		scheduler.tick(0.3f);
		// Sine-in at half time gives 1 - cos(0.5 * π/2) = 1 - cos(π/4), about 0.293, so x is about
		// 29.3.
		assertEquals(100 * (1 - Math.cos(Math.PI / 4)), sine.position.x, 0.01f);
		scheduler.tick(0.5f);
		assertEquals(100, sine.position.x, 0.01f);
		assertEquals(100, elastic.position.x, 0.01f);
	}

	@Test
	public void aNewGLContextReloadsTheTexturesAndIsReported() {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage("images/boats/boat_missisipi.png");
		int oldName = texture.name();
		assertEquals(1, launched);

		gl = GL10Stub.create();
		renderer.onSurfaceCreated(gl, null);
		// A new context counts as lost, not as a new launch: launched stays 1 and contextsLost
		// becomes 1.
		assertEquals(1, launched);
		assertEquals(1, contextsLost);
		assertSame(texture, CCTextureCache.sharedTextureCache().addImage("images/boats/boat_missisipi.png"));
		// The cache keeps the same texture object but reloads it under a new GL name, 256 pixels
		// wide.
		assertTrue(texture.name() != oldName);
		assertEquals(256, texture.pixelsWide());
	}

	@Test
	public void aSequenceMovesTheNodeAndThenCallsTheSelector() {
		CCNode node = CCNode.node(CCNode.class);
		scene.addChild(node);
		run();
		Receiver receiver = new Receiver();
		receiver.watched = node;
		node.runAction(CCActionInterval.CCSequence.actions(
				CCActionInterval.CCMoveTo.actionWithDuration(CCActionInterval.CCMoveTo.class, 0.1f, 100, 50),
				CCActionInstant.CCCallFunc.actionWithTarget(CCActionInstant.CCCallFunc.class, receiver, "done"),
				null));

		CCScheduler scheduler = CCScheduler.sharedScheduler();
		scheduler.tick(0.05f);
		scheduler.tick(0.05f);
		// The first tick starts the sequence and the second covers half of the 0.1 s move: x is 50
		// and the call has not happened.
		assertEquals(50, node.position.x, 0.01f);
		assertEquals(-1, receiver.xWhenCalled, 0);

		scheduler.tick(0.05f);
		assertEquals(100, node.position.x, 0.01f);
		assertEquals(50, node.position.y, 0.01f);
		// The third tick finishes the move at (100, 50), and the call in the same tick reads x
		// 100; then no action is left on the node.
		assertEquals(100, receiver.xWhenCalled, 0.01f);
		assertEquals(0, node.numberOfRunningActions());
	}

	@Test
	public void aTouchOnTheViewActivatesTheMenuItemUnderIt() {
		Receiver receiver = new Receiver();
		CCMenuItem item = CCMenuItem.itemWithTarget(receiver, "pressed");
		item.setContentSize(100, 40);
		scene.addChild(CCMenu.menuWithItems(item));
		run();

		long now = SystemClock.uptimeMillis();
		// the menu sits in the middle of the window: (240, 160) from the top left
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 150, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 250, 150, 0));
		// Dispatching the touches alone does not activate the item; it fires only on the next
		// drawn frame.
		assertEquals(null, receiver.sender);

		renderer.onDrawFrame(gl);
		assertSame(item, receiver.sender);
	}

	@Test
	public void aLabelsTextureIsSizedToItsText() {
		CCLabelTTF shortLabel = CCLabelTTF.labelWithString("Hi", Typeface.DEFAULT, 20);
		CCLabelTTF longLabel = CCLabelTTF.labelWithString("Hi there, fisherman", Typeface.DEFAULT, 20);

		Paint paint = new Paint();
		paint.setTextSize(20);
		paint.setTypeface(Typeface.DEFAULT);
		CGSize size = longLabel.contentSize();
		// The label's width is the measured text width rounded up, for example 95.2 gives 96.
		assertEquals(Math.ceil(paint.measureText("Hi there, fisherman")), size.width, 0);
		assertTrue(size.height >= paint.getFontSpacing() - 1);
		assertTrue(shortLabel.contentSize().width < size.width);

		CCTexture2D texture = longLabel.texture();
		assertNotNull(texture);
		assertEquals(size.width, texture.contentSize().width, 0);
		// The texture keeps the label's content width, but its pixel width is a power of two at
		// least that wide.
		assertTrue(texture.pixelsWide() >= size.width && Integer.bitCount(texture.pixelsWide()) == 1);
		assertFalse(texture.name() == shortLabel.texture().name());
	}

	@Test
	public void aCopiedGridActionKeepsItsGridSize() {
		// a sequence or a repeat runs copies of its actions; the grid itself needs a device's GL
		CCActionGrid.CCGridAction cols = CCActionTileGrid.CCSplitCols.actionWithCols(CCActionTileGrid.CCSplitCols.class, 3, 0.1f);
		// The copy must keep the 3 columns and 0.1 s duration of the original action.
		CCActionGrid.CCGridAction copy = (CCActionGrid.CCGridAction) cols.copy();
		assertEquals(3, copy.gridSize().x);
		assertEquals(0.1f, copy.duration(), 0);
	}

	@Test
	public void aToggleRecoloursItsItems() {
		CCMenuItem on = CCMenuItem.CCMenuItemImage.itemFromNormalImage("images/boats/boat_missisipi.png", "images/boats/boat_missisipi.png");
		CCMenuItem off = CCMenuItem.CCMenuItemImage.itemFromNormalImage("images/boats/boat_missisipi.png", "images/boats/boat_missisipi.png");
		CCMenuItem.CCMenuItemToggle toggle = CCMenuItem.CCMenuItemToggle.itemWithTarget(new Receiver(), "pressed", on, off);
		// Setting the toggle's colour also recolours its sub-items, which is why the green of off
		// reads 0.
		toggle.setColor(255, 0, 0);
		assertEquals(255, toggle.color().r);
		assertEquals(0, ((CCProtocols.CCRGBAProtocol) off).color().g);
	}

	@Test
	public void aLabelItemTouchedAgainDuringItsZoomReturnsToItsSize() {
		CCMenuItem item = CCMenuItem.CCMenuItemLabel.itemWithLabel(CCLabelTTF.labelWithString("Go", Typeface.DEFAULT, 20), new Receiver(), "pressed");
		scene.addChild(item);
		run();
		CCScheduler scheduler = CCScheduler.sharedScheduler();
		item.selected();
		scheduler.tick(0.1f);
		scheduler.tick(0.1f);
		// the finger slides off and back while the item is still shrinking
		item.unselected();
		scheduler.tick(0.05f);
		scheduler.tick(0.05f);
		// A second select and unselect during the shrink must still leave the scale at exactly 1
		// once the ticks below have run.
		item.selected();
		item.unselected();
		scheduler.tick(0.1f);
		scheduler.tick(0.1f);
		assertEquals(1, item.scale(), 0.001f);
	}

	@Test
	public void aNodePointConvertsToTheWindowInLandscape() {
		CCDirector.sharedDirector().setDeviceOrientation(CCDirector.ccDeviceOrientation.kCCDeviceOrientationLandscapeLeft);
		CGPoint window = new CGPoint();
		CCNode.node(CCNode.class).convertToWindowSpace(CGPointExtension.ccp(30, 100), window);
		assertEquals(100, window.x, 0);
		// In LandscapeLeft, the point (30, 100) of a node at the origin lands at window (100, 30):
		// the axes swap.
		assertEquals(30, window.y, 0);
	}

	@Test
	public void aContentScaleSetBeforeTheViewIsAppliedToIt() {
		CCDirector.sharedDirector().dealloc();
		// Called after dealloc, before the director has a view; the call reports true.
		assertTrue(CCDirector.sharedDirector().enableRetinaDisplay(true));
		CCDirector.sharedDirector().setOpenGLView(renderer);
		// Once the view is set, the scale of 2 halves the reported width: 480 / 2 = 240.
		assertEquals(240, renderer.size().width, 0);
		CCDirector.sharedDirector().enableRetinaDisplay(false);
		assertEquals(480, renderer.size().width, 0);
	}
}
