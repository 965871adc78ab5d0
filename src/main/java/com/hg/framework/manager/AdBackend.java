package com.hg.framework.manager;

/**
 * A banner ad backend that AdManager creates by class name, with a public (String id, HashMap
 * options) constructor. AdManager calls these on the UI thread.
 */
public interface AdBackend {

	void init();

	void dispose();

	void requestAd();

	void setAdVisibility(boolean visible);

	void startRemoveAdButtonAnimation();

	void stopRemoveAdButtonAnimation(boolean enableButton);

	boolean isInitialized();

	int getAdWidth();

	int getAdHeight();
}
