/*
 * When run, starts the game through Main.startGame with the activity held by the owning more-games
 * listener.
 */
package com.hg.dynamitefishing;

final class MainActionRunnable implements Runnable {
    final MoreGamesListener owner;

    MainActionRunnable(MoreGamesListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        Main.startGame(this.owner.main);
    }
}
