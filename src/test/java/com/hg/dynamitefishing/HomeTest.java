package com.hg.dynamitefishing;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.actors.FishConfig;
import com.hg.dynamitefishing.scenes.*;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map's home button opens the home; there the mail brings two missions and the
 * coupon's free weapon pack, then the questlog; a mission is aborted only after the confirmation;
 * the newspaper tells tomorrow's weather and the fish prices; the diary pages through the bought
 * gifts; the radio opens the audio dialog; the highscore button opens its scene.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void theHomesButtonsDoTheirJobs() {
		StartExample.start();
		Globals.mapTutorialActive = false;
		Globals.homeTutorialActive = false;
		Globals.newMissionAvailable = true;
		Globals.couponAvailable = true;
		Globals.currentMissions.clear();
		List<Gift> gifts = GiftConfig.sharedInstance().getAllGifts();
		Globals.currentGifts.clear();
		Globals.currentGifts.add(gifts.get(0));
		Globals.currentGifts.add(gifts.get(1));
		StartExample.map();
		Globals.weatherForecast.get(1).type = 2;
		Map<Object, Object> weapons = new HashMap<Object, Object>(Globals.currentWeapons);
		StartExample.select("startHome");
		HomeScene home = (HomeScene) StartExample.frameUntil(HomeScene.class);

		// the mail: two missions and the coupon's box, one weapon a pack richer
		StartExample.select("startMail");
		StartExample.until(() -> StartExample.menuItem(StartExample.scene(), "hideBox") != null, 5000);
		assertEquals(2, Globals.currentMissions.size());
		assertFalse(Globals.couponAvailable);
		assertTrue(home.messageBox.visible());
		int richer = 0;
		for (Object w : Globals.currentWeapons.keySet()) {
			int before = weapons.containsKey(w) ? (Integer) weapons.get(w) : 0;
			if ((Integer) Globals.currentWeapons.get(w) != before) {
				assertEquals(before + ((Weapon) w).stackSize, ((Integer) Globals.currentWeapons.get(w)).intValue());
				richer++;
			}
		}
		assertEquals(1, richer);

		// closing the box opens the questlog; the first mission goes only after the confirmation
		Mission first = (Mission) Globals.currentMissions.get(0), second = (Mission) Globals.currentMissions.get(1);
		StartExample.select("hideBox");
		StartExample.select("closeQuestion1");
		assertTrue(HomeHost.texts().containsAll(List.of(first.title, second.title, ResHandler.getString(R.string.quest_abort))));
		StartExample.select("ok");
		assertEquals(List.of(first, second), Globals.currentMissions);
		StartExample.select("startQuestlog");
		StartExample.select("closeQuestion1");
		StartExample.select("closeFirstMission");
		assertEquals(List.of(second), Globals.currentMissions);
		// the confirmation was tapped: the D-pad's centre no longer aborts a mission
		StartExample.key(KeyEvent.KEYCODE_DPAD_CENTER);
		StartExample.frameFor(500);
		assertEquals(List.of(second), Globals.currentMissions);

		// the newspaper: tomorrow's storm and a price for each kind of fish; back closes it
		StartExample.select("startNewspaper");
		List<String> texts = HomeHost.texts();
		assertTrue(texts.contains(ResHandler.getString(R.string.news_storm)));
		Set<Object> kinds = new HashSet<Object>();
		for (Object fish : FishConfig.sharedInstance().getAllFishes()) kinds.add(((Fish) fish).kind);
		assertEquals(kinds.size(), texts.stream().filter(t -> t.matches("-?\\d+ \\$")).count());
		StartExample.back();
		assertFalse(HomeHost.texts().contains(ResHandler.getString(R.string.news_storm)));

		// the diary: the first gift's page, the arrow to the second one's, and back
		StartExample.select("diary");
		assertTrue(HomeHost.texts().contains(ResHandler.getString(R.string.strHeaderDiary01 + gifts.get(0).giftType)));
		assertTrue(StartExample.menuItems().contains("messageNext"));
		assertFalse(StartExample.menuItems().contains("messageBack"));
		StartExample.select("messageNext");
		assertTrue(HomeHost.texts().contains(gifts.get(1).story));
		assertTrue(StartExample.menuItems().contains("messageBack"));
		StartExample.back();

		// the radio: the audio dialog, the back button again once it is gone
		StartExample.select("turnSound");
		Dialog audio = ShadowDialog.getLatestDialog();
		assertTrue(audio.isShowing());
		assertNotNull(audio.findViewById(R.id.audio_options_sfx));
		assertFalse(home.bottomMenu.visible());
		audio.dismiss();
		StartExample.frame(1);
		assertTrue(home.bottomMenu.visible());

		StartExample.select("highscore");
		assertEquals(HighscoreScene.class, StartExample.frameUntil(HighscoreScene.class).getClass());
	}
}
