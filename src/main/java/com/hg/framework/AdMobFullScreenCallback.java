/*
 * Reacts to full-screen events of an AdMob interstitial by clearing adReady on the
 * InterstitialBackendAdmob it was built with, then firing dismissed from a() or presented from b()
 * through InterstitialManager.
 */
package com.hg.framework;

import com.adcolony.sdk.r_2;
import com.hg.framework.manager.InterstitialManager;

// Referenced classes of package com.hg.framework:
//            FrameworkWrapper, InterstitialBackendAdmob

final class AdMobFullScreenCallback extends r_2 {

	public void a()
	{
		if ( backend.debugLogs )
			FrameworkWrapper.logDebug( (new StringBuilder( "InterstitialBackendAdmob" )).append( "(" ).append( backend.interstitialId )
					.append( "): onAdDismissedFullScreenContent()\n" ).append( "    Thread: " ).append( FrameworkWrapper.getThreadInfo() )
					.toString() );

		backend.adReady = false;
		InterstitialManager.fireOnInterstitialDismissed( backend.interstitialId );
	}

	public void b()
	{
		if ( backend.debugLogs )
			FrameworkWrapper.logDebug( (new StringBuilder( "InterstitialBackendAdmob" )).append( "(" ).append( backend.interstitialId )
					.append( "): onAdShowedFullScreenContent()\n" ).append( "    Thread: " ).append( FrameworkWrapper.getThreadInfo() )
					.toString() );

		// adReady drops as soon as the ad is shown, so the backend does not report the same ad as
		// ready again before a new load.
		backend.adReady = false;
		InterstitialManager.fireOnPresentInterstitial( backend.interstitialId );
	}

	AdMobFullScreenCallback( InterstitialBackendAdmob backend )
	{
		super();
		this.backend = backend;
	}

	final InterstitialBackendAdmob backend;
}
