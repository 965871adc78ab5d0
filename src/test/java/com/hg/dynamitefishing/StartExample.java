package com.hg.dynamitefishing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCMenuItem;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.stubs.GL10Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start example and the host's part for the tests that start the game: what Android does on
 * a phone. It creates the launcher, starts the game activity the launcher asks for, creates the
 * GL surface and calls the renderer with the GL stand-in, runs the GL thread's queue and the main
 * looper between frames (background tasks run at once), plays every sound as a short clip, and
 * hands touches and keys to the real views. One start per test class: each class runs in its own
 * JVM, as the game runs in its own process. The flavour is the
 * resource table's: the paid one (or -Dflavour.package), or the free one under @RunWith(Free).
 *
 * Run: mvn -B -q test -Dtest=StartExample [-Dflavour.package=com.hg.dynamitefishingfree]
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	public static final int WIDTH = 800, HEIGHT = 480;

	public static MainGroup launcher;
	public static Main main;
	public static org.robolectric.android.controller.ActivityController<? extends android.app.Activity> mainController;
	static GL10 gl;
	static Canvas canvas;

	/**
	 * The host's GL thread is the test's thread: the renderer is called by the host, and what is
	 * queued for the GL thread waits for the next frame (robolectric.properties installs it).
	 */
	@Implements(android.opengl.GLSurfaceView.class)
	public static class GLThread extends ShadowGLSurfaceView {
		Renderer renderer;
		final List<Runnable> queue = new ArrayList<Runnable>();

		@Implementation
		protected void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		@Implementation
		protected void queueEvent(Runnable r) {
			queue.add(r);
		}

		@Implementation
		protected void requestRender() {
		}
	}

	/**
	 * Activity.showDialog as Android does it: a managed dialog is created once, with its content
	 * set up (dispatchOnCreate) before onPrepareDialog, which runs at every showing.
	 */
	@Implements(android.app.Activity.class)
	public static class ManagedDialogs extends org.robolectric.shadows.ShadowActivity {
		@org.robolectric.annotation.RealObject
		android.app.Activity activity;
		final java.util.Map<Integer, android.app.Dialog> dialogs = new java.util.HashMap<Integer, android.app.Dialog>();

		@Implementation
		@Override
		protected boolean showDialog(int id, android.os.Bundle args) {
			try {
				android.app.Dialog dialog = dialogs.get(id);
				if (dialog == null) {
					dialog = (android.app.Dialog) call(android.app.Activity.class, activity, "onCreateDialog", id, args);
					if (dialog == null) return false;
					call(android.app.Dialog.class, dialog, "dispatchOnCreate", (Object) null);
					dialogs.put(id, dialog);
				}
				call(android.app.Activity.class, activity, "onPrepareDialog", id, dialog, args);
				dialog.show();
				return true;
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}

		static Object call(Class<?> cls, Object target, String name, Object... args) throws ReflectiveOperationException {
			for (Method method : cls.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					method.setAccessible(true);
					return method.invoke(target, args);
				}
			}
			throw new NoSuchMethodException(name);
		}
	}

	/** Runs a test class on the free flavour's resource table (package ...free). */
	public static class Free extends RobolectricTestRunner {
		public Free(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected Properties getBuildSystemApiProperties() {
			Properties properties = new Properties();
			try (InputStream in = Free.class.getResourceAsStream("/com/android/tools/test_config_free.properties")) {
				properties.load(in);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return properties;
		}
	}

	/** Launcher → game activity → surface → frames until a scene runs; returns that scene. */
	public static CCScene start() {
		if (main != null) throw new IllegalStateException("one start per test class: each class runs in its own JVM, as in its own process");
		// a landscape screen of the surface's size
		RuntimeEnvironment.setQualifiers("w" + WIDTH + "dp-h" + HEIGHT + "dp-land-mdpi");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// every sound plays as a long clip: a looping 50 ms clip makes the media player shadow
		// post its loop events without end
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		launcher = Robolectric.buildActivity(MainGroup.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		mainController = Robolectric.buildActivity(next.getComponent().getClassName().equals(Main.class.getName())
				? Main.class : MainGroup.gameActivityClass, next).setup().windowFocusChanged(true);
		main = (Main) mainController.get();
		// the window hands its focus to the view that asked for it, the GL view
		main.glSurfaceView.requestFocus();
		gl = GL10Stub.create();
		canvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
		GLThread glThread = glThread();
		glThread.renderer.onSurfaceCreated(gl, null);
		glThread.renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
		until(() -> scene() != null, 10000);
		frame(2);
		return scene();
	}

	static GLThread glThread() {
		return (GLThread) Shadow.extract(main.glSurfaceView);
	}

	static double clock;
	static long lastFrame;

	/**
	 * The game's clock in milliseconds: the sum of the director's time steps
	 * (CCDirector.calculateDeltaTime: the real time, at most 100 ms a frame, averaged over 32
	 * frames), and the real time, at most 100 ms a frame, while the loader holds the director. Waits
	 * measured on it last as long for the game on a loaded machine.
	 */
	public static long clock() {
		return (long) clock;
	}

	/** A field of an object, whatever its access. */
	static Object field(Class<?> cls, Object target, String name) {
		try {
			java.lang.reflect.Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(target);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Draws n frames, a thirtieth of a second of the looper's clock apart; before each, the main
	 * looper and the GL thread's queue run.
	 */
	public static void frame(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
			idle();
			main.getWindow().getDecorView().draw(canvas);
			CCDirector director = CCDirector.sharedDirector();
			Object update = field(CCDirector.class, director, "lastUpdate_");
			glThread().renderer.onDrawFrame(gl);
			long now = System.currentTimeMillis();
			clock += !update.equals(field(CCDirector.class, director, "lastUpdate_")) ? 1000.0 * (Float) field(CCDirector.class, director, "dt")
					: lastFrame == 0 ? 0 : Math.min(100, now - lastFrame);
			lastFrame = now;
		}
		idle();
	}

	/** Runs what waits on the main looper and on the GL thread until both are empty. */
	public static void idle() {
		List<Runnable> queue = glThread().queue;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			while (!queue.isEmpty()) {
				queue.remove(0).run();
			}
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	public static CCScene scene() {
		return CCDirector.sharedDirector().runningScene();
	}

	/** Draws frames until the condition holds, or the given time of the game's clock has gone; returns the condition. */
	public static boolean until(java.util.function.BooleanSupplier done, long millis) {
		for (long end = clock() + millis; !done.getAsBoolean() && clock() < end; ) {
			frame(1);
		}
		return done.getAsBoolean();
	}

	/**
	 * Draws frames until the running scene is of the given class, or 5 s of the game's clock have gone:
	 * the in-game loader holds the scene switch for a second of the real clock. Returns the scene.
	 */
	public static CCScene frameUntil(Class<? extends CCScene> sceneClass) {
		until(() -> sceneClass.isInstance(scene()), 5000);
		return scene();
	}

	/** Draws frames for a stretch of the game's clock. */
	public static void frameFor(long millis) {
		until(() -> false, millis);
	}

	/**
	 * From the start: the warning dismissed by back, the start's loader gone (it holds the director
	 * for 3 s of real time), then the menu's image buttons armed (half a second of their clock).
	 */
	public static void menu() {
		back();
		until(() -> !com.hg.android.cocos2d.Cocos2D.waitForLoaderTimeout(), 5000);
		frameFor(700);
		List<CCMenuItem> items = new ArrayList<CCMenuItem>();
		collect(scene(), null, items);
		for (CCMenuItem item : items) {
			until(() -> armed(item), 5000);
		}
	}

	/** Whether an item is there and takes touches. */
	static boolean ready(CCMenuItem item) {
		return item != null && item.isEnabled() && armed(item);
	}

	/** Whether an item takes touches: an image button only once it has armed itself. */
	static boolean armed(CCMenuItem item) {
		return !(item instanceof com.hg.dynamitefishing.extra.CCMenuItemImage) || ((com.hg.dynamitefishing.extra.CCMenuItemImage) item).armed;
	}

	/** From the menu to the map through its start button (the tutorial day done), the zoom-in over. */
	public static CCScene map() {
		Globals.tutorialLevelDone = false;
		menu();
		select("startGame");
		frameUntil(com.hg.dynamitefishing.scenes.MapScene.class);
		frameFor(1500);
		return scene();
	}

	/** A tap at a pixel of the GL view (origin top left), through the view, then two frames. */
	public static void touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			main.glSurfaceView.dispatchTouchEvent(e);
			e.recycle();
			frame(1);
		}
		frame(1);
	}

	/**
	 * Taps the visible menu item of the running scene whose selector is the given one, once it is
	 * shown, enabled, armed and at rest (up to 5 s of the game's clock): the tap goes where it is.
	 */
	public static void press(String selector) {
		until(() -> ready(menuItem(scene(), selector)) && menuItem(scene(), selector).numberOfRunningActions() == 0, 5000);
		CCMenuItem item = menuItem(scene(), selector);
		if (item == null) throw new AssertionError("no menu item " + selector + " in " + menuItems());
		CGPoint centre = item.convertToWorldSpace(CGGeometry.CGPointMake(item.contentSize().width / 2, item.contentSize().height / 2));
		float scale = WIDTH / CCDirector.sharedDirector().winSize().width;
		touch(centre.x * scale, HEIGHT - centre.y * scale);
	}

	/**
	 * Activates the visible, enabled menu item of the running scene with the given selector, then
	 * one frame. It waits up to 5 s of the game's clock for the item to be shown, enabled and, for an
	 * image button, armed (it takes no touch for half a second of the director's clock).
	 */
	public static void select(String selector) {
		until(() -> ready(menuItem(scene(), selector)), 5000);
		CCMenuItem item = menuItem(scene(), selector);
		if (item == null || !item.isEnabled()) throw new AssertionError("no enabled menu item " + selector + " in " + menuItems());
		item.activate();
		frame(1);
	}

	/** A key pressed and released, through the activity to the focused GL view. */
	public static void key(int code) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frame(1);
	}

	public static void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	/** The running scene's menu items, each as its selector, "(hidden)" when not visible. */
	public static List<String> menuItems() {
		List<String> items = new ArrayList<String>();
		collect(scene(), items, null);
		return items;
	}

	static CCMenuItem menuItem(CCNode node, String selector) {
		List<CCMenuItem> found = new ArrayList<CCMenuItem>();
		collect(node, null, found);
		for (CCMenuItem item : found) {
			if (selector.equals(selector(item)) && item.visible()) return item;
		}
		return null;
	}

	static void collect(CCNode node, List<String> names, List<CCMenuItem> items) {
		if (node == null || node.children() == null) return;
		for (Object child : node.children()) {
			if (child instanceof CCMenuItem) {
				if (names != null) names.add(selector((CCMenuItem) child) + (((CCMenuItem) child).visible() ? "" : " (hidden)"));
				if (items != null) items.add((CCMenuItem) child);
			}
			collect((CCNode) child, names, items);
		}
	}

	static String selector(CCMenuItem item) {
		Method method = (Method) field(CCMenuItem.class, item, "invocation");
		return method == null ? "?" : method.getName();
	}

	/**
	 * Opens the activity's options menu (main_menu) as the menu key does and selects the item
	 * with the given id when it is shown and enabled; returns whether the activity handled it.
	 */
	public static boolean optionsMenu(int itemId) {
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(main);
		main.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		main.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		android.view.MenuItem item = menu.findItem(itemId);
		boolean handled = item.isVisible() && item.isEnabled()
				&& main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
		frame(1);
		return handled;
	}

	/**
	 * The map with the day ended, as the pause menu's end-day button leaves it: frames run until
	 * the next day has begun.
	 */
	public static void endDayOnMap() {
		ImagesLoader.loadMapImages();
		CCDirector.sharedDirector().replaceScene(com.hg.dynamitefishing.scenes.MapScene.scene());
		frameUntil(com.hg.dynamitefishing.scenes.MapScene.class);
		int day = Globals.day;
		Globals.dayEnded = true;
		until(() -> Globals.day != day, 10000);
	}

	/** A key pressed and released on a view (a dialog's seek bar or check box), then a frame. */
	public static void key(android.view.View view, int code) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frame(1);
	}

	@Test
	public void example() {
		CCScene scene = start();
		System.out.println("package:  " + main.getPackageName());
		System.out.println("activity: " + main.getClass().getName() + " (from " + launcher.getClass().getName() + ")");
		System.out.println("scene:    " + (scene == null ? null : scene.getClass().getName()));
		System.out.println("menu:     " + menuItems());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("dialog:   " + (dialog != null && dialog.isShowing()
				&& dialog.findViewById(com.hg.framework.R.id.dialog_gdpr_consent_ok) != null ? "GDPR consent" : "none"));
		System.out.println("banner:   " + (main.hasAd() ? "container in " + launcher.getLayout().getContext().getClass().getSimpleName() : "none"));
	}
}
