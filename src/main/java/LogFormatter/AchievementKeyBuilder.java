package LogFormatter;

/**
 * Continues a log line: appends three parts to the buffer.
 */
public final class AchievementKeyBuilder {

	public static void appendAll(StringBuffer buffer, String part1, String part2, String part3) {
		buffer.append(part1).append(part2).append(part3);
	}
}
