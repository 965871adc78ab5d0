/*
 * Runnable that initialises an AnalyticsBackend when kind is 0. Any other kind casts the backend
 * to SocialGamingBackend and shows achievements.
 */
package com.hg.framework.manager;

final class AnalyticsInitOrAchievementsTask implements Runnable {
	final Object backend;
	public final int kind;

	public AnalyticsInitOrAchievementsTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((AnalyticsBackend) backend).init();
			break;
		default:
			((SocialGamingBackend) backend).showAchievements();
		}
	}
}
