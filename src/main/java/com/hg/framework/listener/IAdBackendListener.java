package com.hg.framework.listener;

import com.hg.framework.manager.AdError;

/**
 * Banner events that AdManager reports, each keyed by the ad backend's id.
 */
public interface IAdBackendListener {

	void onRequestAdSuccess(String backendId);

	void onRequestAdFailure(String backendId, AdError error);

	void onPresentAd(String backendId);

	void onDismissAd(String backendId);

	void onLeaveApplication(String backendId);

	void onPressRemoveAdButton(String backendId);
}
