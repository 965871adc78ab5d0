/*
 * Starts the achievements screen intent delivered to b() as an activity for result, using the
 * request code SignInManager returns from getAchievementsRequestCode.
 */
package com.hg.framework;

import android.content.Intent;

// Referenced classes of package com.hg.framework:
//            SignInManager, FrameworkWrapper

final class AchievementsIntentLauncher
	implements s1.f_2
{

	public void b( Object data )
	{
		Intent intent = (Intent) data;
		int requestCode = SignInManager.getInstance().getAchievementsRequestCode();
		FrameworkWrapper.getActivity().startActivityForResult( intent, requestCode );
	}

	AchievementsIntentLauncher()
	{
	}
}
