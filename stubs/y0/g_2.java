package y0;

import android.os.Bundle;

/**
 * Stand-in for the Mobile Ads SDK's ad request (letter-named): the extras it carries.
 */
public class g_2 {

	final Bundle extras;

	protected g_2(Bundle extras) {
		this.extras = extras;
	}
}
