/*
 * Carries AdMob interstitial load results back to InterstitialBackendAdmob: b() handles a failure
 * and c() a loaded ad, and each sets adReady before telling the backend.
 */
package com.hg.framework;

import com.google.android.gms.ads.LoadAdError;

// Referenced classes of package com.hg.framework:
//            FrameworkWrapper, InterstitialBackendAdmob

final class AdMobInterstitialLoadListener extends H0.b_2 {

	public void b( LoadAdError adError )
	{
		if ( backend.debugLogs )
			FrameworkWrapper.logDebug( (new StringBuilder( "InterstitialBackendAdmob" )).append( "(" ).append( backend.interstitialId )
					.append( "): onAdFailedToLoad()\n" ).append( "    Error Code: " ).append( adError.getCode() )
					.append( "\n" ).append( "    Thread: " ).append( FrameworkWrapper.getThreadInfo() )
					.toString() );
		// adReady is cleared before onNetworkFailure so the backend sees no ad while handling the
		// failure; the error code is only logged.
		backend.adReady = false;
		backend.onNetworkFailure();
	}

	public void c( Object ad )
	{
		H0.a_2 interstitialAd = (H0.a_2) ad;

		if ( backend.debugLogs )
			FrameworkWrapper.logDebug( (new StringBuilder( "InterstitialBackendAdmob" )).append( "(" )
					.append( backend.interstitialId ).append( "): onAdLoaded()\n" )
					.append( "    Thread: " ).append( FrameworkWrapper.getThreadInfo() ).toString() );
		// Only the ready flag is kept; the ad object passed in is not stored on the backend here.
		backend.adReady = true;
		backend.onRequestCompleted();
	}

	AdMobInterstitialLoadListener(
		InterstitialBackendAdmob backend )
	{
		super();
		this.backend = backend;
	}

	final InterstitialBackendAdmob backend;
}
