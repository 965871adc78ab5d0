/*
 * Runnable that unlocks the achievement with the stored id on a SocialGamingBackend, forwarding
 * the immediately flag as given.
 */
package com.hg.framework.manager;

final class UnlockAchievementTask implements Runnable {
	final SocialGamingBackend backend;
	final String achievementId;
	final boolean immediately;

	UnlockAchievementTask(SocialGamingBackend backend, String achievementId, boolean immediately) {
		this.backend = backend;
		this.achievementId = achievementId;
		this.immediately = immediately;
	}

	@Override
	public final void run() {
		backend.unlockAchievement(achievementId, immediately);
	}
}
