package ads;

/**
 * Stand-in for the Mobile Ads SDK's AdSize constants (under its renamed package), sizes in dp.
 */
public class BannerSize extends y0.h_2 {

	public static final BannerSize BANNER = new BannerSize(320, 50);
	public static final BannerSize TABLET_BANNER = new BannerSize(468, 60);
	public static final BannerSize LEADERBOARD = new BannerSize(728, 90);

	private BannerSize(int width, int height) {
		super(width, height);
	}
}
