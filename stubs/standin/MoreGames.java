package standin;

import com.hg.framework.manager.MoreGamesBackend;
import com.hg.framework.manager.MoreGamesManager;

import java.util.HashMap;

/**
 * Stand-in for the maker's cross-promotion (more games) page: there is no page to show, so
 * displaying it goes straight on as if the player pressed its play button.
 */
public class MoreGames implements MoreGamesBackend {

	private final String id;

	public MoreGames(String id, HashMap options) {
		this.id = id;
	}

	@Override
	public void init() {
	}

	@Override
	public void dispose() {
	}

	@Override
	public void displayMoreGames() {
		MoreGamesManager.fireOnPlayButtonClicked(id);
	}
}
