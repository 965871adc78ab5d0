/*
 * Runnable that shows a leaderboard, converting the stored context and timescope ordinals back to
 * enum constants when run.
 */
package com.hg.framework.manager;

final class ShowLeaderboardTask implements Runnable {
	final SocialGamingBackend backend;
	final String leaderboardId;
	final int contextIndex;
	final int timescopeIndex;

	ShowLeaderboardTask(SocialGamingBackend backend, String leaderboardId, int contextIndex, int timescopeIndex) {
		this.backend = backend;
		this.leaderboardId = leaderboardId;
		this.contextIndex = contextIndex;
		this.timescopeIndex = timescopeIndex;
	}

	@Override
	public final void run() {
		// Out-of-range ordinals throw here, not in the constructor.
		backend.showLeaderboard(leaderboardId, SocialGamingScore.Context.values()[contextIndex], SocialGamingScore.Timescope.values()[timescopeIndex]);
	}
}
