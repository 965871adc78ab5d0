package z0;

import android.os.Bundle;

/**
 * Stand-in for the Mobile Ads SDK's ad manager request (letter-named).
 */
public class b_2 extends y0.g_2 {

	b_2(Bundle extras) {
		super(extras);
	}
}
