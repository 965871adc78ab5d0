/*
 * Two small static helpers; buildString appends to the caller's builder and returns its whole
 * contents.
 */
package com.hg.android.cocos2d;

public final class MiscUtils {
	public static String buildString(final StringBuilder name, final int number, final String extension) {
		name.append(number);
		name.append(extension);
		
		return name.toString();
	}

	/**
	 * Returns c mod (a*b) minus d: a=2, b=3, c=14, d=1 gives 14%6=2, then 1; a*b of zero throws.
	 */
	static public int moduloMinus(final int a, final int b, final int c, final int d) {
		return c % (a * b) - d;
	}
	
}
