/*
 * Runnable that disposes a BillingBackend when kind is 0. Any other kind treats the backend as a
 * SocialGamingBackend and requests achievements.
 */
package com.hg.framework.manager;

import com.hg.framework.manager.billing.BillingBackend;

final class BillingDisposeOrAchievementsTask implements Runnable {
	final Object backend;
	public final int kind;

	public BillingDisposeOrAchievementsTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((BillingBackend) backend).dispose();
			break;
		default:
			((SocialGamingBackend) backend).requestAchievements();
		}
	}
}
