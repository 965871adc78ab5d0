/*
 * Cancels an interstitial request. It stops any retry and marks nothing ready. If a request was in
 * flight, it clears that flag before reporting a network-error failure, so a repeated cancel
 * reports nothing more.
 */
package com.hg.framework.manager;

final class InterstitialCancelRunnable implements Runnable {

	final AbstractInterstitialBackend backend;
	
	InterstitialCancelRunnable(AbstractInterstitialBackend backend) {
		this.backend = backend;
	}
	
	@Override
	public final void run() {
		if (backend.debugLogs) {
			LogFormatter.DebugLogger.logMessage(new StringBuffer().append(backend.logTag).append("("), backend.interstitialId, "): cancelRequest()\n", "    Thread: ");
		}
		backend.cancelRetry();
		backend.interstitialReady = false;
		if (backend.requesting) {
			backend.requesting = false;
			InterstitialManager.fireOnFailedToReceiveInterstitial(backend.interstitialId, InterstitialManager.InterstitialErrors.INTERSTITIAL_ERROR_NETWORK);
		}
	}
}
