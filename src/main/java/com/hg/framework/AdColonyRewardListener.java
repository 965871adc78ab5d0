/*
 * Routes reward callbacks to the interstitial backend registered for the reward's zone and reports
 * the reward through InterstitialManager.
 */
package com.hg.framework;

import com.adcolony.sdk.s_2;
import com.adcolony.sdk.t_2;
import com.hg.framework.manager.InterstitialManager;

// Referenced classes of package com.hg.framework:
//            FrameworkWrapper, InterstitialBackendAdColony

final class AdColonyRewardListener
	implements t_2
{

	AdColonyRewardListener()
	{
	}

	public void a( s_2 reward )
	{
		// The value from b() is the key into the static backendsByZone map; a zone with no
		// registered backend is ignored.
		String zone = reward.b();
		InterstitialBackendAdColony interstitial =
			(InterstitialBackendAdColony) InterstitialBackendAdColony.backendsByZone.get( zone );

		if ( interstitial != null )
		{
			if ( interstitial.debugLogs )
				FrameworkWrapper.logDebug( (new StringBuilder( "InterstitialBackendAdColony" )).append( "(" ).append( interstitial.interstitialId )
						.append( "): onReward()\n" ).append( "    Reward: " ).append( reward.a() )
						.append( "    Thread: " ).append( FrameworkWrapper.getThreadInfo() ).toString() );
			// reward.a() is handed on as the reward value for that interstitial.
			InterstitialManager.fireOnRewardedInterstitialFinished( interstitial.interstitialId, reward.a() );
		}
	}
}
