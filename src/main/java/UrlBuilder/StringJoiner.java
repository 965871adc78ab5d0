package UrlBuilder;

/**
 * Starts an address: a StringBuffer holding the base and the first suffix.
 */
public final class StringJoiner {

	public static StringBuffer join(String base, String suffix) {
		return new StringBuffer(base).append(suffix);
	}
}
