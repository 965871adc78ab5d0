package com.hg.framework.manager;

/**
 * A more-games backend that MoreGamesManager creates by class name, with a public (String id,
 * HashMap options) constructor.
 */
public interface MoreGamesBackend {

	void init();

	void dispose();

	void displayMoreGames();
}
