package com.hg.dynamitefishing;

/**
 * Analytics labels made of a prefix and an index of at least two digits.
 */
public class IndexedKeys {

	/**
	 * keyFor("earnedAchivements/", 7) gives "earnedAchivements/07", an index of 12 gives ".../12".
	 */
	public static String keyFor(String prefix, int index) {
		return prefix + (index <= 9 ? "0" + index : "" + index);
	}
}
