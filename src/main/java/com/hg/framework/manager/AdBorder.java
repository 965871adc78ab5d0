/*
 * Builds and owns the on-screen frame that hosts a banner ad: a RelativeLayout container, a
 * fallback offline image matched to the nearest standard banner, and an optional remove-ad button.
 * The constructor works out pixel sizes and alignment from the requested banner size, location
 * words and offset, then adds the container to the activity hidden. Later calls swap in the live
 * ad view, toggle the fallback image and visibility, and spin or hide the remove button. The
 * alignment rules and fullWidth chosen at construction are reused by createAdLayoutParams for
 * every ad view.
 */
package com.hg.framework.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hg.framework.FrameworkWrapper;
import com.hg.framework.R;

import java.util.ArrayList;
import java.util.Locale;

public class AdBorder {

    /**
     * Shared by all instances and filled once with three standard banner sizes in dp, which are
     * used to pick the fallback image.
     */
    private static ArrayList standardSizes;

    String adName;

    private View adView;
    private RelativeLayout container;

    /**
     * Copy of the requested size in dp, taken before offlineBannerSize is rescaled in place to
     * pixels.
     */
    private Point originalSize;
    
    private boolean fullWidth;
    private int horizontalAlignRule;
    private int verticalAlignRule;

    private boolean removeAnimating;
    private ImageView removeButton;
    private ImageView fallbackImage;

    public AdBorder(Context context, Point offlineBannerSize, String location, String fillColor, int offset, String backgroundPath, String backendTag, boolean addRemoveButton, boolean isAmazon) {
        super();

        if (standardSizes == null) {
            standardSizes = new ArrayList();
            standardSizes.add(new Point(320, 50));
            standardSizes.add(new Point(468, 60));
            standardSizes.add(new Point(728, 90));
        }

        adName = backendTag;
        
        originalSize = new Point(offlineBannerSize);
        DisplayMetrics metrics = FrameworkWrapper.getDisplayMetrics();

        Context activity = FrameworkWrapper.getActivity();

        int removeButtonPadding, trailingRemovePadding;

        // A positive offset makes the border span the screen width with a height of (y + offset)
        // dp: 320x50 with offset 10 at density 2 gives widthPixels by 120 px. Otherwise the size
        // is only scaled, so 320x50 at density 2 gives 640x100. Both results are written into the
        // caller's Point.
        if (offset > 0) {
            offlineBannerSize.x = metrics.widthPixels;
            offlineBannerSize.y = (int) ((offlineBannerSize.y + offset) * metrics.density);
            fullWidth = true;
        } else {
            offlineBannerSize.x = (int) (offlineBannerSize.x * metrics.density);
            offlineBannerSize.y = (int) (offlineBannerSize.y * metrics.density);
            fullWidth = false;
        }

        // Location is matched by substring, so "top-left" aligns top and left. Left wins over
        // right and top over bottom if both appear, and a missing word centres that axis.
        location = location.toLowerCase(Locale.US);

        if (location.contains("left")) {
            horizontalAlignRule = RelativeLayout.ALIGN_PARENT_LEFT;
        } else if (location.contains("right")) {
            horizontalAlignRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else {
            horizontalAlignRule = RelativeLayout.CENTER_HORIZONTAL;
        }

        if (location.contains("top")) {
            verticalAlignRule = RelativeLayout.ALIGN_PARENT_TOP;
        } else if (location.contains("bottom")) {
            verticalAlignRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else {
            verticalAlignRule = RelativeLayout.CENTER_VERTICAL;
        }
        
        if (fullWidth) {
            trailingRemovePadding = (int) (5 * metrics.density);
        } else {
            trailingRemovePadding = (int) (20 * metrics.density);
        }

        Drawable removeAdDrawable = activity.getResources().getDrawable(R.drawable.fw_remove_ad_btn);

        // Extra container width for the button: its margin plus the drawable's width, doubled when
        // centred so the banner stays centred. At density 2 with a 60 px drawable and no full
        // width this is 40 + 60 = 100, or 200 when centred, so a 640 px banner gets an 840 px
        // container.
        removeButtonPadding = trailingRemovePadding + removeAdDrawable.getIntrinsicWidth();

        if (horizontalAlignRule == RelativeLayout.CENTER_HORIZONTAL) {
            removeButtonPadding *= 2;
        }

        this.container = new RelativeLayout(context);

        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                offlineBannerSize.x + removeButtonPadding, offlineBannerSize.y);
        containerLayoutParams.addRule(horizontalAlignRule);
        containerLayoutParams.addRule(verticalAlignRule);

        if (offset > 0) {
            // Parsed as a long because ARGB values such as 0xFF000000 exceed the int range; the
            // cast then keeps the 32 colour bits.
            this.container.setBackgroundColor((int) Long.parseLong(fillColor.replace("0x", ""), 16));
            // Without isAmazon, the whole filled border takes clicks through
            // AdBorderRemoveClickListener; with isAmazon, its touch and hover events go to
            // TouchConsumer and HoverConsumer instead.
            if (!isAmazon) {
                this.container.setOnClickListener(new AdBorderRemoveClickListener(this));
            } else {
                this.container.setOnTouchListener(new TouchConsumer());
                this.container.setOnHoverListener(new HoverConsumer());
            }
        }

        this.container.setLayoutParams(containerLayoutParams);
        // Starts hidden until setVisible(true).
        this.container.setVisibility(View.GONE);

        if (addRemoveButton) {
            this.removeAnimating = false;
            this.removeButton = new ImageView(activity);
            this.removeButton.setImageDrawable(removeAdDrawable);
            this.removeButton.setOnClickListener(new RemoveAdClickListener(this));
        }

        // Full-width layout: the button sits on the container's top or bottom edge, matching the
        // banner, in the corner opposite the horizontal alignment, with equal padding on all
        // sides.
        if (fullWidth && addRemoveButton) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (verticalAlignRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            if (horizontalAlignRule == RelativeLayout.ALIGN_PARENT_RIGHT) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            this.removeButton.setPadding(trailingRemovePadding, trailingRemovePadding,
                    trailingRemovePadding, trailingRemovePadding);
            this.container.addView(this.removeButton, params);
        }

        this.fallbackImage = new ImageView(activity);
        this.fallbackImage.setId(R.id.fw_adview);

        Resources resources = FrameworkWrapper.getActivity().getResources();
        int fallbackImageResource = -1;

        // Picks the standard size nearest the requested dp size by summed absolute width and
        // height difference, and stops on an exact match. For 300x50, 320x50 differs by 20, 468x60
        // by 178 and 728x90 by 468, so 320x50 wins and the drawable name becomes
        // offline_banner_320x50.
        int minDifference = 1000000;
        Point optimalSize = null;
        for (int i = 0, n = standardSizes.size(); i < n; i++) {
            Point p = (Point) standardSizes.get(i);

            int difference = Math.abs(p.x - this.originalSize.x) + Math.abs(p.y - this.originalSize.y);
            if (difference < minDifference) {
                minDifference = difference;
                optimalSize = p;

                if (difference == 0) break;
            }
        }
        // Only reached if every distance is at least 1000000, in which case the first standard
        // size is used.
        if (optimalSize == null) optimalSize = (Point) standardSizes.get(0);

        fallbackImageResource = resources.getIdentifier(new StringBuilder("offline_banner_").append(optimalSize.x).append("x").append(optimalSize.y).toString(), "drawable", FrameworkWrapper.getPackageName());
        Drawable fallbackDrawable = null;
        // getIdentifier returns 0 when no such resource exists
        if (fallbackImageResource > 0) {
            fallbackDrawable = resources.getDrawable(fallbackImageResource);
            if (fallbackDrawable != null) {
                this.fallbackImage.setImageDrawable(fallbackDrawable);
            }
        }
        this.container.addView(this.fallbackImage, this.createAdLayoutParams());

        // Otherwise the button is placed beside the fallback image: on its left when the banner is
        // right-aligned, on its right in every other case. Padding goes only on the side away from
        // the image and on the side away from the screen edge the banner is aligned to.
        if (!fullWidth && addRemoveButton) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            int topPadding = 0;
            int bottomPadding = 0;
            int leftPadding = 0;
            int rightPadding = 0;
            if (verticalAlignRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                topPadding = trailingRemovePadding;
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                bottomPadding = trailingRemovePadding;
            }
            if (horizontalAlignRule == RelativeLayout.ALIGN_PARENT_RIGHT) {
                params.addRule(RelativeLayout.LEFT_OF, this.fallbackImage.getId());
                leftPadding = trailingRemovePadding;
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, this.fallbackImage.getId());
                rightPadding = trailingRemovePadding;
            }
            this.removeButton.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            this.container.addView(this.removeButton, params);
        }

        FrameworkWrapper.addView(this.container);
    }

    /**
     * Full width lets the ad view wrap its content; otherwise the view gets the original dp size
     * scaled to pixels, aligned like the container.
     */
    private RelativeLayout.LayoutParams createAdLayoutParams() {
        DisplayMetrics metrics = FrameworkWrapper.getDisplayMetrics();
        int containerWidth = RelativeLayout.LayoutParams.WRAP_CONTENT,
                containerHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
        if (!fullWidth) {
            containerWidth = (int) (originalSize.x * metrics.density);
            containerHeight = (int) (originalSize.y * metrics.density);
        }
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                containerWidth, containerHeight);
        containerLayoutParams.addRule(horizontalAlignRule);
        containerLayoutParams.addRule(verticalAlignRule);
        return containerLayoutParams;
    }

    public void adFailed() {
        if (this.fallbackImage != null) this.fallbackImage.setVisibility(View.VISIBLE);
    }

    public void adReceived() {
        if (this.fallbackImage != null) this.fallbackImage.setVisibility(View.INVISIBLE);
    }

    public boolean isVisible() {
        return this.container.getVisibility() == View.VISIBLE;
    }

    public void removeFromSuperView() {
        FrameworkWrapper.removeView(this.container);
    }

    /**
     * Replaces any previous ad view. The remove button is brought to the front because the newly
     * added ad would otherwise be drawn over it. Passing null leaves only the fallback image,
     * which is made visible.
     */
    public void setAdView(View adView) {
        if (this.adView != null) {
            this.container.removeView(this.adView);
        }
        this.adView = adView;
        if (this.adView != null) {
            this.container.addView(this.adView, this.createAdLayoutParams());
            if (this.removeButton != null) {
                this.container.bringChildToFront(this.removeButton);
            }
        }
        if (this.adView == null && this.fallbackImage != null) {
            this.fallbackImage.setVisibility(View.VISIBLE);
        }
    }

    public void setVisible(boolean visible) {
        this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void startRemoveAdButtonAnimation() {
        // Skips when there is no button, when it is already spinning, or when
        // stopRemoveAdButtonAnimation has hid it; clicks are disabled while it spins.
        if (this.removeButton != null && !this.removeAnimating && this.removeButton.getVisibility() != View.INVISIBLE) {
            this.removeAnimating = true;
            this.removeButton.setClickable(false);
            this.removeButton.setImageResource(R.drawable.fw_spinning_remove_ad_btn);
            int leftPadding = this.removeButton.getPaddingLeft();
            int rightPadding = this.removeButton.getPaddingRight();
            float pivotX;
            // The rotation pivots on the drawable's centre rather than the view's, given as a
            // fraction of the view size. With width 100 and padding 0 left, 40 right: (100 - 40 +
            // 0) / 200 = 0.3, the middle of the 60 px image.
            if (leftPadding != rightPadding) {
                int width = this.removeButton.getWidth();
                pivotX = (float) (width - rightPadding + leftPadding) / (2f * width);
            } else {
                pivotX = 0.5f;
            }
            int topPadding = this.removeButton.getPaddingTop();
            int bottomPadding = this.removeButton.getPaddingBottom();
            float pivotY;
            if (topPadding != bottomPadding) {
                int height = this.removeButton.getHeight();
                pivotY = (float) (height - bottomPadding + topPadding) / (2f * height);
            } else {
                pivotY = 0.5f;
            }
            Animation a = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            a.setRepeatCount(Animation.INFINITE);
            a.setRepeatMode(Animation.INFINITE);
            a.setInterpolator(new LinearInterpolator());
            a.setDuration(750);
            this.removeButton.startAnimation(a);
        }
    }

    public void stopRemoveAdButtonAnimation(boolean clickable) {
        if (this.removeButton != null && this.removeAnimating) {
            this.removeAnimating = false;
            this.removeButton.clearAnimation();
            this.removeButton.setImageResource(R.drawable.fw_remove_ad_btn);
            // False hides the button, and because startRemoveAdButtonAnimation skips an invisible
            // button, it cannot spin again; true restores clicking.
            if (!clickable) {
                this.removeButton.setVisibility(View.INVISIBLE);
            } else {
                this.removeButton.setClickable(true);
            }
        }
    }

}
