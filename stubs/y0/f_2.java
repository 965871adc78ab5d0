package y0;

import android.os.Bundle;

/**
 * Stand-in for the Mobile Ads SDK's ad request builder (letter-named): b adds extras, c builds.
 */
public class f_2 {

	protected final Bundle extras = new Bundle();

	public f_2 b(Bundle bundle) {
		extras.putAll(bundle);
		return this;
	}

	public g_2 c() {
		return new g_2(extras);
	}
}
