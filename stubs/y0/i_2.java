package y0;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mobile Ads SDK's banner view (letter-named). There is no ad network: a load
 * fills the view with a plain grey placeholder and reports the ad as loaded to the listener.
 * h sets the ad unit, g the size, f the listener, c loads, d pauses, e resumes, a destroys.
 */
public class i_2 extends FrameLayout {

	private String adUnitId;
	private h_2 size;
	private c_2 listener;
	private boolean destroyed;

	public i_2(Context context) {
		super(context);
	}

	public void h(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void g(h_2 size) {
		this.size = size;
	}

	public void f(c_2 listener) {
		this.listener = listener;
	}

	public void c(g_2 request) {
		if (destroyed || adUnitId == null || size == null) {
			return;
		}
		setBackgroundColor(Color.GRAY);
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public void d() {
	}

	public void e() {
	}

	public void a() {
		destroyed = true;
		listener = null;
	}
}
