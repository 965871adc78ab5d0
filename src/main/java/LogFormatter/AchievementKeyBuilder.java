package LogFormatter;

/**
 * Joins the parts of a text: a log line's three parts in the buffer, or a prefix and a value.
 */
public final class AchievementKeyBuilder {

	public static void appendAll(StringBuffer buffer, String part1, String part2, String part3) {
		buffer.append(part1).append(part2).append(part3);
	}

	public static String build(String prefix, Object value) {
		return prefix + value;
	}
}
