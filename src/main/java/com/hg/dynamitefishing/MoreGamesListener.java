/*
 * When the more-games play button is clicked, queues a MainActionRunnable on the activity's
 * glSurfaceView instead of starting the game inside the callback.
 */
package com.hg.dynamitefishing;

import com.hg.framework.listener.IMoreGamesBackendListener;

final class MoreGamesListener implements IMoreGamesBackendListener {
    final Main main;

    MoreGamesListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onPlayButtonClicked(String moreGames) {
        this.main.glSurfaceView.queueEvent(new MainActionRunnable(this));
    }
}
