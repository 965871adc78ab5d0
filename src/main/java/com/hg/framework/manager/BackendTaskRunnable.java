/*
 * Runnable whose actionType picks the work: 0 cancels an interstitial backend's pending retry, and
 * any other value initializes a multiplayer backend. The target must be of the matching type or
 * the cast fails.
 */
package com.hg.framework.manager;

final class BackendTaskRunnable implements Runnable {

	public final int actionType;
	final Object target;
	
	@Override
	public final void run() {
		switch (actionType) {
			case 0:
				((AbstractInterstitialBackend)target).handler.removeCallbacks(((AbstractInterstitialBackend)target).retryTask);
				((AbstractInterstitialBackend)target).cancelRetry();
				return;
			default:
				((MultiplayerBackend)target).init();
				return;
		}
	}
	
	public BackendTaskRunnable(Object target, int actionType) {
		this.actionType = actionType;
		this.target = target;
	}
}
