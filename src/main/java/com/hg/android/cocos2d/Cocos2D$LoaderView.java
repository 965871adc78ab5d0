package com.hg.android.cocos2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hg.framework.FrameworkWrapper;

/**
 * Full-screen container for the loader. Its first draw after each attach starts the hide timeout.
 */
public class Cocos2D$LoaderView extends RelativeLayout
{
    public Cocos2D$LoaderView(Context context)
    {
        super(context);
    }

    public Cocos2D$LoaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public Cocos2D$LoaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Runs once per attach, on the first draw.
        if (!animStarted)
        {
            int cnt = getChildCount();
            for (int i = 0; i < cnt; i++)
            {
                final View child = getChildAt(i);
                // Only child backgrounds are checked, so an animation set as an image source is
                // not started here.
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

            // Set before the hide time is computed so that later draws keep the first value. For
            // example, a timeout of 2000 at 10000 ms gives a hide time of 12000 ms.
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
        // Forces the full display size whatever specs are passed. getLayoutParams() must be
        // non-null, so the view must already have been added to a parent.
        DisplayMetrics displayMetrics = FrameworkWrapper.getDisplayMetrics();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;

        setLayoutParams(layoutParams);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    boolean animStarted = false;
}
