package com.hg.framework.listener;

/**
 * More-games events that MoreGamesManager reports, keyed by the backend's id.
 */
public interface IMoreGamesBackendListener {

	void onPlayButtonClicked(String backendId);
}
