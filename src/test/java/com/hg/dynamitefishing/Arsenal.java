package com.hg.dynamitefishing;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.dynamitefishing.actors.Fish;
import com.hg.dynamitefishing.extra.CCMenuItemImage;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.weapons.Weapon;
import com.hg.dynamitefishing.weapons.WeaponConfig;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the weapon and chest tests: a fresh fishing day for each test of
 * a class (the game starts once, as one process), a weapon put into the loadout, picked from the
 * card hand and used with a tap into the water, and actors held beside a weapon until it acts.
 */
public class Arsenal {

	/** The first test starts the game; later ones go to the map and from there to a new day on the river, as FishingDay.day() does. */
	public static GameScene day() {
		if (StartExample.main == null) {
			FishingDay.day();
			StartExample.frameFor(1000);
			return Globals.gameScene;
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// the day before ends on the map, as the pause menu's end-day button leaves it
		ImagesLoader.loadMapImages();
		CCDirector.sharedDirector().replaceScene(com.hg.dynamitefishing.scenes.MapScene.scene());
		StartExample.frameUntil(com.hg.dynamitefishing.scenes.MapScene.class);
		Globals.currentLevel = new Level(0);
		ImagesLoader.loadMapRiver();
		CCDirector.sharedDirector().replaceScene(GameScene.scene());
		StartExample.frameFor(1000);
		return Globals.gameScene;
	}

	/** Makes the loadout five dynamite and units of the weapon type, and picks its card from the fanned hand. */
	public static Weapon select(int type, int units) {
		Weapon weapon = (Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(type);
		Globals.currentWeapons.clear();
		Globals.currentWeapons.put((Weapon) WeaponConfig.sharedInstance().getAllWeapons().get(0), 5);
		Globals.currentWeapons.put(weapon, units);
		// the card button opens the hand, or closes one left open by the last use (then again);
		// the card is picked even when its weapon is held already
		for (int i = 0; i < 3 && (i == 0 || FishingDay.boat().redFistman.currentWeapon.type != type); i++) {
			StartExample.press("showWeapons");
			StartExample.frameFor(700);
			for (Object card : Globals.gameScene.hud.cards)
				if (Globals.gameScene.hud.cardsOpen && ((CCMenuItemImage) card).weapon.type == type) FishingDay.tap((CCMenuItemImage) card);
		}
		StartExample.until(() -> FishingDay.boat().redFistman.currentWeapon.type == type, 5000);
		StartExample.frameFor(700);
		return weapon;
	}

	/**
	 * A tap into the water right of the screen's centre: the redneck uses the selected weapon
	 * (GameLayer.throwWeapon). It keeps clear of the card hand, which a use fans open over the
	 * centre.
	 */
	public static void use() {
		float x = Globals.getScreenW2() + 80, y = Globals.heightOffset - 30;
		FishingDay.drag(x, y, x, y);
	}

	/** The weapon of the type in play, or null. */
	public static Weapon inPlay(int type) {
		for (Object weapon : Globals.weaponsOnScreen) if (((Weapon) weapon).type == type) return (Weapon) weapon;
		return null;
	}

	/** Waits up to 5 s of the game's clock for a weapon of the type in play. */
	public static Weapon awaitInPlay(int type) {
		StartExample.until(() -> inPlay(type) != null, 5000);
		return inPlay(type);
	}

	/**
	 * Holds the actors beside the point (each 10 further along) frame by frame, until the
	 * condition holds or the limit on the game's clock (StartExample.clock) is reached.
	 */
	public static void hold(List<? extends CCNode> actors, java.util.function.Supplier<CGPoint> at, BooleanSupplier done, long millis) {
		StartExample.until(() -> {
			if (done.getAsBoolean()) return true;
			for (int i = 0; i < actors.size(); i++) actors.get(i).setPosition(at.get().x + i * 10, at.get().y);
			return false;
		}, millis);
	}

	/**
	 * The first n living fish of the day that one blast of dynamite (50 damage) kills: the river's
	 * catfish and golden pike have more hitpoints (a field of the fish's own package).
	 */
	public static List<Fish> fish(int n) {
		List<Fish> fish = new ArrayList<Fish>();
		for (Object f : Globals.fishesOnScreen) if (fish.size() < n && ((Fish) f).type != 6 && (Float) StartExample.field(Fish.class, f, "maxHealth") <= 50) fish.add((Fish) f);
		return fish;
	}
}
