/*
 * Runnable that starts a turn-based game with an auto-match flag, minimum and maximum player
 * counts, a seed and a variant.
 */
package com.hg.framework.manager;

final class StartTurnBasedGameTask implements Runnable {
	final MultiplayerBackend backend;
	final boolean autoMatch;
	final int minPlayers, maxPlayers;
	final long seed;
	final int variant;

	StartTurnBasedGameTask(MultiplayerBackend backend, boolean autoMatch, int minPlayers, int maxPlayers, long seed, int variant) {
		this.backend = backend;
		this.autoMatch = autoMatch;
		this.minPlayers = minPlayers;
		this.maxPlayers = maxPlayers;
		this.seed = seed;
		this.variant = variant;
	}

	@Override
	public final void run() {
		// Arguments go out in the same order the constructor took them, with no check that
		// minPlayers is at most maxPlayers.
		backend.startTurnBasedGame(autoMatch, minPlayers, maxPlayers, seed, variant);
	}
}
