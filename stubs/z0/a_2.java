package z0;

/**
 * Stand-in for the Mobile Ads SDK's ad manager request builder (letter-named).
 */
public class a_2 extends y0.f_2 {

	@Override
	public b_2 c() {
		return new b_2(extras);
	}
}
