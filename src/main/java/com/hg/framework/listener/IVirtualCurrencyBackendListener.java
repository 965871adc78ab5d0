package com.hg.framework.listener;

/**
 * Offerwall events that VirtualCurrencyManager reports, keyed by the backend's id.
 */
public interface IVirtualCurrencyBackendListener {

	void onCurrencyUpdate(String backendId, int amount);

	void onOfferwallClosed(String backendId);
}
