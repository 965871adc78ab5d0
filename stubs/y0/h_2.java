package y0;

/**
 * Stand-in for the Mobile Ads SDK's ad size (letter-named): a width and height in dp.
 */
public class h_2 {

	private final int width;
	private final int height;

	protected h_2(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
