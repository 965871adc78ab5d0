package LogPrefixes;

/**
 * Starts a log line: a StringBuffer holding the given prefix.
 */
public final class StringBufferFactory {

	public static StringBuffer create(String prefix) {
		return new StringBuffer(prefix);
	}
}
