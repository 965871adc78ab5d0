package com.hg.framework.manager;

/**
 * An analytics backend that AnalyticsManager creates by class name, with a public (String id,
 * HashMap options) constructor. It records page views and events.
 */
public interface AnalyticsBackend {

	void init();

	void dispose();

	void logEvent(String event);

	void logEvent(String category, String action, int value);

	void logEventWithStringParameter(String event, String key, String value);

	void logEventWithValue(String event, int value);

	void logEventWithStringParameterAndValue(String event, String key, String value, int intValue);

	void logEventWithIntegerParameter(String event, String key, int value);

	void enterView(String viewId);
}
