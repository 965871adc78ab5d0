package standin;

import com.hg.framework.manager.AnalyticsBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the analytics service: page views and events are recorded in memory, one line
 * each, instead of being sent.
 */
public class Analytics implements AnalyticsBackend {

	/** What was recorded, oldest first: "view <id>" or "event <name> <parameters...>". */
	public static final List<String> recorded = new ArrayList<String>();

	public Analytics(String id, HashMap options) {
	}

	private static void record(String kind, Object... parts) {
		StringBuilder line = new StringBuilder(kind);
		for (Object part : parts) {
			line.append(' ').append(part);
		}
		recorded.add(line.toString());
	}

	@Override
	public void init() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void logEvent(String event) {
		record("event", event);
	}

	@Override
	public void logEvent(String category, String action, int value) {
		record("event", category, action, value);
	}

	@Override
	public void logEventWithStringParameter(String event, String key, String value) {
		record("event", event, key + "=" + value);
	}

	@Override
	public void logEventWithValue(String event, int value) {
		record("event", event, value);
	}

	@Override
	public void logEventWithStringParameterAndValue(String event, String key, String value, int intValue) {
		record("event", event, key + "=" + value, intValue);
	}

	@Override
	public void logEventWithIntegerParameter(String event, String key, int value) {
		record("event", event, key + "=" + value);
	}

	@Override
	public void enterView(String viewId) {
		record("view", viewId);
	}
}
