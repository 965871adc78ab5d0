/*
 * Runnable that disposes an AnalyticsBackend when kind is 0. Any other kind casts the backend to
 * SocialGamingBackend and initialises it.
 */
package com.hg.framework.manager;

final class AnalyticsDisposeOrSocialInitTask implements Runnable {
	final Object backend;
	public final int kind;

	public AnalyticsDisposeOrSocialInitTask(Object backend, int kind) {
		this.kind = kind;
		this.backend = backend;
	}

	@Override
	public final void run() {
		switch (kind) {
		case 0:
			((AnalyticsBackend) backend).dispose();
			break;
		default:
			((SocialGamingBackend) backend).init();
		}
	}
}
