package LogFormatter;

import com.hg.framework.FrameworkWrapper;

/**
 * Ends a debug log line: appends three parts and the thread info, then logs the whole buffer.
 */
public final class DebugLogger {

	public static void log(StringBuffer buffer, String part1, String part2, String part3) {
		buffer.append(part1).append(part2).append(part3).append(FrameworkWrapper.getThreadInfo());
		FrameworkWrapper.logDebug(buffer.toString());
	}

	public static void logMessage(StringBuffer buffer, String part1, String part2, String part3) {
		log(buffer, part1, part2, part3);
	}
}
