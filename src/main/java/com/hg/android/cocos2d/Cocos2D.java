/*
 * Shows and hides a full-screen loading overlay placed over a given root view, with its state held
 * in static fields shared by callers, the UI thread and the render side. displayLoader records the
 * view and timeout and posts LoaderShowTask to the UI thread, and the LoaderView's first draw sets
 * the earliest hide time to now plus the timeout. hideLoader only raises a request flag;
 * onHideLoader acts on it once that time has passed, posting LoaderHideTask on the second
 * qualifying call. waitForLoaderTimeout reports whether a loader is still inside its timeout.
 */
package com.hg.android.cocos2d;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import com.hg.framework.FrameworkWrapper;

public class Cocos2D
{
    public static final int COCOS2D_DEBUG = 0;

    static String version = "cocos2d v0.99.5-beta";

    static ViewGroup rootView = null;
    static View loader = null;
    static long loaderTimeout = 0;
    static long loaderHideTime = 0;
    private static boolean requestHideLoader = false;
    private static int renderCount = 0;

    public static String cocos2dVersion()
    {
        return version;
    }

    /**
     * drawableId is used as a layout id. The layout's root must be a Cocos2D.LoaderView or the
     * cast fails.
     */
    public static Cocos2D.LoaderView createLoaderView(Context context, final int drawableId)
    {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final Cocos2D.LoaderView loaderView = (Cocos2D.LoaderView)layoutInflater.inflate(drawableId, null);
        return loaderView;
    }

    public static Cocos2D.LoaderView createLoaderView(Context context, final int drawableId, int backgroundColor)
    {
        final Cocos2D.LoaderView loaderView = new Cocos2D.LoaderView(context);
        ImageView imageView = new ImageView(context);

        imageView.setImageResource(drawableId);
        imageView.setBackgroundColor(backgroundColor);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // A non-zero value turns the rule on, centering the image in the loader.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        imageView.setLayoutParams(layoutParams);

        loaderView.addView(imageView);

        return loaderView;
    }

    public static void displayLoader(Activity activity, ViewGroup rootView, Cocos2D.LoaderView loaderView, int timeout)
    {
        // Only one loader at a time: a call made while one is set is ignored, including its new
        // timeout.
        if (loader != null)
            return;

        loaderTimeout = timeout;
        // Long.MAX_VALUE marks "not drawn yet": the time check in onHideLoader cannot pass, and
        // waitForLoaderTimeout returns true, until dispatchDraw sets a real time.
        loaderHideTime = Long.MAX_VALUE;
        loader = loaderView;
        Cocos2D.rootView = rootView;
        renderCount = 0;

        activity.runOnUiThread(new LoaderShowTask());

        Thread.yield();
    }

    public static void hideLoader()
    {
        requestHideLoader = true;
    }

    /** lets the loader be hidden without waiting for its timeout */
    public static void ignoreTimeout()
    {
        // Zero lets the time check pass at once, but if the loader has not drawn yet, its first
        // dispatchDraw overwrites this with now plus the timeout.
        loaderHideTime = 0L;
    }

    static void onHideLoader()
    {
        // Example: a timeout of 2000 and a first draw at 10000 give a hide time of 12000; a
        // request made at 11000 waits, and the loader is hidden on the second call after 12000.
        if (requestHideLoader && System.currentTimeMillis() > loaderHideTime)
        {
            // wait for two renders before actually hiding the loader
            renderCount++;
            if (renderCount >= 2)
            {
                // The director's openGLView().app must be an Activity, or this cast fails.
                Activity activity = (Activity)CCDirector.sharedDirector().openGLView().app;
                activity.runOnUiThread(new LoaderHideTask());

                Thread.yield();
                requestHideLoader = false;
                renderCount = 0;
                loaderTimeout = 0L;
                loaderHideTime = 0L;
            }
        }
    }

    public static boolean waitForLoaderTimeout()
    {
        if (loader != null)
        {
            long curTime = System.currentTimeMillis();
            if (curTime < loaderHideTime || loaderHideTime == Long.MAX_VALUE)
                return true;
        }

        return false;
    }

	public static class LoaderView extends RelativeLayout
	{
	    public LoaderView(Context context)
	    {
	        super(context);
	    }

	    public LoaderView(Context context, AttributeSet attrs, int defStyle)
	    {
	        super(context, attrs, defStyle);
	    }

	    public LoaderView(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }

	    @Override
	    protected void dispatchDraw(Canvas canvas)
	    {
	        if (!animStarted)
	        {
	            // Only each child's background is checked, so an AnimationDrawable set as an image
	            // source is not started here.
	            int cnt = getChildCount();
	            for (int i = 0; i < cnt; i++)
	            {
	                final View child = getChildAt(i);
	                final Drawable background = child.getBackground();
	                if (background instanceof AnimationDrawable)
	                {
	                    final AnimationDrawable animDrawable = (AnimationDrawable) background;

	                    // stop first so the animation restarts from its first frame
	                    animDrawable.stop();

	                    // start the animation drawable
	                    animDrawable.start();
	                }
	            }

	            animStarted = true;

	            // the loader may be hidden once the timeout has passed since its first draw
	            Cocos2D.loaderHideTime = System.currentTimeMillis()
	                    + Cocos2D.loaderTimeout;
	        }

	        super.dispatchDraw(canvas);
	    }

	    @Override
	    protected void onAttachedToWindow()
	    {
	        super.onAttachedToWindow();

	        // restart animations on the next draw
	        animStarted = false;
	    }

	    @Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	    {
	        DisplayMetrics displayMetrics = FrameworkWrapper.getDisplayMetrics();

	        ViewGroup.LayoutParams layoutParams = getLayoutParams();
	        // Forces the loader to the full display size regardless of the specs passed in;
	        // getLayoutParams must return non-null, so the view needs layout params before it is
	        // measured.
	        layoutParams.width = displayMetrics.widthPixels;
	        layoutParams.height = displayMetrics.heightPixels;

	        setLayoutParams(layoutParams);

	        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    }

	    /**
	     * False after each attach; the first draw then starts animations, sets the hide time and
	     * sets this true.
	     */
	    boolean animStarted = false;
	}
}
