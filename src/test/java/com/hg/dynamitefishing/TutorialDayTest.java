package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.hg.dynamitefishing.actors.Bird;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.scenes.SellScene;
import com.hg.dynamitefishing.weapons.Weapon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The tutorial day from the menu's start button, stage by stage: move (steer both ways),
 * bird (shoot the birds), throw (a blast kills a fish), collect (the boat takes it), select (a
 * card from the hand), time (the clock runs), end (the pause menu, only the sale left open).
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialDayTest {

	GameScene game;

	/** Taps the box's full-screen item, whose selector is the next step, once it is armed. */
	void confirm(String selector) {
		assertTrue(selector, StartExample.until(() -> game.boxShowing && StartExample.menuItem(game, selector) != null
				&& ((CCMenuItemImage) StartExample.menuItem(game, selector)).armed, 3000));
		StartExample.press(selector);
	}

	void steer(float x, BooleanSupplier done) {
		FishingDay.pointer(MotionEvent.ACTION_DOWN, x, Globals.heightOffset + 10);
		assertTrue(StartExample.until(done, 3000));
		FishingDay.pointer(MotionEvent.ACTION_UP, x, Globals.heightOffset + 10);
		StartExample.frame(1);
	}

	@Test
	public void theTutorialDayRunsStageByStage() {
		StartExample.start();
		StartExample.menu();
		StartExample.select("startGame");
		game = (GameScene) StartExample.frameUntil(GameScene.class);
		confirm("startTutorial");
		assertEquals(0, game.tutorialStage);

		// move: steer one way, then the other
		steer(50, () -> Globals.shakeX >= 4);
		steer(Globals.getScreenW() - 50, () -> Globals.shakeX <= -4 || game.tutorialStage != 0);
		confirm("tutControlSettings");
		assertEquals(1, game.tutorialStage);
		assertTrue(Globals.birdsOnScreen.size() >= 10);

		// bird: shoot until a shot bird is gone
		assertTrue(StartExample.until(() -> {
			for (Bird bird : Globals.birdsOnScreen) {
				float x = bird.position.x + game.panningLayer.position.x;
				if (bird.type == 2 || x < 20 || x > Globals.getScreenW() - 20 || bird.position.y > Globals.getScreenH() - 10) continue;
				FishingDay.pointer(MotionEvent.ACTION_DOWN, x, bird.position.y);
				FishingDay.pointer(MotionEvent.ACTION_UP, x, bird.position.y);
				break;
			}
			return game.boxShowing;
		}, 30000));
		confirm("tutDynamiteWeapon");
		assertEquals(2, game.tutorialStage);

		// throw: the dynamite's blast kills the fish held beside it
		assertTrue(StartExample.until(() -> {
			if (FishingDay.boat().redFistman.readyToAct)
				FishingDay.drag(Globals.getScreenW2(), Globals.getScreenH2(), Globals.getScreenW2() + 20, Globals.getScreenH2());
			return !Globals.weaponsOnScreen.isEmpty();
		}, 5000));
		Weapon thrown = (Weapon) Globals.weaponsOnScreen.get(0);
		assertEquals(1, thrown.type);
		Fish fish = (Fish) Globals.fishesOnScreen.get(Globals.fishesOnScreen.size() - 1);
		assertTrue(StartExample.until(() -> {
			fish.setPosition(thrown.position.x, thrown.position.y);
			return game.tutorialStage == 3;
		}, 10000));
		assertEquals(6, fish.type);

		// collect: the dead fish floats up to the boat
		assertTrue(StartExample.until(() -> game.tutorialStage == 4, 20000));
		assertTrue(FishingDay.boat().fishsCaught >= 1);

		// select: open the hand and take a card
		assertTrue(game.hud.cardButton.isEnabled());
		assertTrue(StartExample.until(() -> game.hud.cardButton.armed, 3000));
		FishingDay.tap(game.hud.cardButton);
		assertTrue(game.hud.cardsFanned);
		CCMenuItemImage card = (CCMenuItemImage) game.hud.cards.get(0);
		assertTrue(StartExample.until(() -> card.armed, 3000));
		FishingDay.tap(card);
		confirm("startTutorialTime");

		// time: the clock runs; five seconds on, the end
		assertEquals(5, game.tutorialStage);
		assertFalse(Globals.tutorialLevelDone);
		float hourTime = Globals.hourTime;
		assertTrue(StartExample.until(() -> Globals.hourTime > hourTime, 3000));
		assertTrue(StartExample.until(() -> game.tutorialStage == 6, 8000));
		assertEquals(8, Globals.gameHour);

		// end: the pause menu, resume off, the sale open
		assertTrue(Globals.rewardPending);
		assertFalse(StartExample.menuItem(game, "resumeIngame").isEnabled());
		StartExample.select("startSellScene");
		assertEquals(SellScene.class, StartExample.frameUntil(SellScene.class).getClass());
	}
}
