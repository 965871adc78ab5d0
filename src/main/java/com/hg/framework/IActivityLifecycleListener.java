package com.hg.framework;

/**
 * Activity lifecycle events that PluginRegistry hands on to its registered listeners.
 */
public interface IActivityLifecycleListener {

	void onCreate();

	void onStart();

	void onRestart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();
}
