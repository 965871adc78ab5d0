/*
 * Runnable that requests leaderboard scores, storing context and timescope as ordinals and turning
 * them back into enum constants only when run.
 */
package com.hg.framework.manager;

final class RequestScoresTask implements Runnable {
	final SocialGamingBackend backend;
	final String leaderboardId;
	final int contextIndex;
	final int timescopeIndex;
	final boolean friendsOnly;

	RequestScoresTask(SocialGamingBackend backend, String leaderboardId, int contextIndex, int timescopeIndex, boolean friendsOnly) {
		this.backend = backend;
		this.leaderboardId = leaderboardId;
		this.contextIndex = contextIndex;
		this.timescopeIndex = timescopeIndex;
		this.friendsOnly = friendsOnly;
	}

	@Override
	public final void run() {
		// Each index must lie within its enum's values(), where 0 picks the first constant. A
		// larger or negative index throws here.
		backend.requestScores(leaderboardId, SocialGamingScore.Context.values()[contextIndex], SocialGamingScore.Timescope.values()[timescopeIndex], friendsOnly);
	}
}
