/*
 * Turns interstitial events into updates of the InterstitialBackendAdColony it was built with,
 * logging each one when debugLogs is set. c() reports dismissal and e() presentation to
 * InterstitialManager. f() stores the filled ad and calls onRequestCompleted, g() clears the ad
 * and calls onNetworkFailure, and d() only drops the stored ad.
 */
package com.hg.framework;

import com.adcolony.sdk.q_2;
import com.adcolony.sdk.r_2;
import com.hg.framework.manager.InterstitialManager;

// Referenced classes of package com.hg.framework:
//            FrameworkWrapper, InterstitialBackendAdColony

final class AdColonyInterstitialListener extends r_2 {

	public void c() {
		if (backend.debugLogs)
			FrameworkWrapper.logDebug((new StringBuilder(
					"InterstitialBackendAdColony")).append("(")
					.append(backend.interstitialId).append("): onClosed()\n")
					.append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
					.toString());
		InterstitialManager.fireOnInterstitialDismissed(backend.interstitialId);
	}

	public void d() {
		if (backend.debugLogs)
			FrameworkWrapper.logDebug((new StringBuilder(
					"InterstitialBackendAdColony")).append("(")
					.append(backend.interstitialId)
					.append("): onExpiring()\n")
					.append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
					.toString());

		// Clearing the stored ad leaves the backend without a loaded ad; no manager event is fired
		// here.
		backend.interstitialAd = null;
	}

	public void e() {
		if (backend.debugLogs)
			FrameworkWrapper.logDebug((new StringBuilder(
					"InterstitialBackendAdColony")).append("(")
					.append(backend.interstitialId)
					.append("): onOpened()\n")
					.append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
					.toString());
		InterstitialManager.fireOnPresentInterstitial(backend.interstitialId);
	}

	public void f(q_2 ad) {
		if (backend.debugLogs)
			FrameworkWrapper.logDebug((new StringBuilder(
					"InterstitialBackendAdColony")).append("(")
					.append(backend.interstitialId)
					.append("): onRequestFilled()\n").append(
							"    Thread: ").append(FrameworkWrapper.getThreadInfo())
					.toString());

		// The ad is stored before onRequestCompleted so the backend already holds it when
		// completion is handled.
		backend.interstitialAd = ad;
		backend.onRequestCompleted();
	}

	public void g() {
		if (backend.debugLogs)
			FrameworkWrapper.logDebug((new StringBuilder(
					"InterstitialBackendAdColony")).append("(")
					.append(backend.interstitialId)
					.append("): onRequestNotFilled()\n")
					.append("    Thread: ").append(FrameworkWrapper.getThreadInfo())
					.toString());

		// Cleared first so a failed fill never leaves an earlier ad in place.
		backend.interstitialAd = null;
		backend.onNetworkFailure();
	}

	final InterstitialBackendAdColony backend;

	AdColonyInterstitialListener(
			InterstitialBackendAdColony backend) {
		super();
		this.backend = backend;
	}
}
