package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.dynamitefishing.scenes.*;
import com.hg.dynamitefishing.ui.NodeGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The highscore opens on the scores (best catch, catches, days played, all fish); the
 * achievements tab lists the 27 achievements with their progress, and scrolls by key and by
 * drag; back goes home.
 */
@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {

	@Test
	public void theTabsShowScoresAndAchievements() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		Globals.homeTutorialActive = false;
		Globals.catchedFishHighscore = 1234;
		Globals.catches = 56;
		Globals.playtime = 7;
		Globals.allFishCount = 89;
		Globals.achievements.setDataFor(Achievements.ACH_DYNAMITE_FISHED, 12);
		StartExample.map();
		StartExample.select("startHome");
		StartExample.frameUntil(HomeScene.class);
		StartExample.select("highscore");
		StartExample.frameUntil(HighscoreScene.class);
		List<String> texts = HomeHost.texts();
		assertTrue(texts.containsAll(List.of("1234", "56", ResHandler.getString(R.string.totalLabel) + " 89",
				ResHandler.getString(R.string.scoreLabel1) + " 7 " + ResHandler.getString(R.string.scoreLabel2))));

		StartExample.select("startAchiev");
		List<NodeGroup> rows = new ArrayList<NodeGroup>();
		for (Object child : StartExample.scene().children()) if (child instanceof NodeGroup) rows.add((NodeGroup) child);
		assertEquals(27, rows.size());
		float top = settled(rows.get(0));
		assertTrue(HomeHost.texts().contains("12 / 30"));
		for (int i = 0; i < 5; i++) StartExample.key(KeyEvent.KEYCODE_DPAD_DOWN);
		float scrolled = settled(rows.get(0));
		assertTrue(scrolled > top);
		FishingDay.drag(400, 100, 400, 300);
		assertTrue(settled(rows.get(0)) > scrolled);

		StartExample.select("onBackKey");
		assertEquals(HomeScene.class, StartExample.frameUntil(HomeScene.class).getClass());
	}

	/** The row's height once the list's easing scroll has come to rest. */
	static float settled(NodeGroup row) {
		float y;
		do {
			y = row.position.y;
			StartExample.frame(1);
		} while (row.position.y != y);
		return y;
	}
}
