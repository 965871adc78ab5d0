/*
 * Hides the news page's system UI again whenever a visibility change reports the fullscreen flag
 * as cleared, by calling NewsPageActivity.hideSystemUi.
 */
package com.hg.framework;

import android.view.View;

final class NewsPageUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final NewsPageActivity activity;

    NewsPageUiVisibilityListener(NewsPageActivity a) {
        activity = a;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.hideSystemUi();
        }
    }
}
