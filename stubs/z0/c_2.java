package z0;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's ad manager banner view (letter-named): the banner stand-in,
 * with j setting the size and i loading.
 */
public class c_2 extends y0.i_2 {

	public c_2(Context context) {
		super(context);
	}

	public void j(y0.h_2 size) {
		g(size);
	}

	public void i(b_2 request) {
		c(request);
	}
}
