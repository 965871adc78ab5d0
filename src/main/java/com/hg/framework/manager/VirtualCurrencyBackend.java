package com.hg.framework.manager;

/**
 * An offerwall backend that VirtualCurrencyManager creates by class name, with a public (String id,
 * HashMap options) constructor.
 */
public interface VirtualCurrencyBackend {

	void init();

	void dispose();

	void requestCurrencyUpdate();

	void requestOffers();
}
