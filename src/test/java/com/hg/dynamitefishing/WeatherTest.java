package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCLayer.CCLayerColor;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCParticleExamples.CCParticleRain;
import com.hg.dynamitefishing.scenes.GameScene;
import com.hg.dynamitefishing.scenes.MapScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The weather: on a day whose forecast puts rain on the river, the river's fishing day
 * rains; with a storm there it rains too and bolts flash (the bolt timer, 10 to 19 s, run
 * down); rain brings no bolts.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	/** Today's forecast (the head of the list that the day start rolls) at the river, then the map's river button. */
	static GameScene day(int weather) {
		Weather today = new Weather(weather);
		today.location = 0;
		Globals.weatherForecast.set(0, today);
		if (StartExample.scene() instanceof GameScene) {
			ImagesLoader.loadMapImages();
			CCDirector.sharedDirector().replaceScene(MapScene.scene());
			StartExample.frameFor(1500);
		} else {
			StartExample.map();
		}
		StartExample.select("startRiver");
		return (GameScene) StartExample.frameUntil(GameScene.class);
	}

	static boolean has(GameScene game, Class<?> cls, int z) {
		for (Object child : game.children())
			if (cls.isInstance(child) && ((CCNode) child).zOrder() == z) return true;
		return false;
	}

	/** Whether a bolt flashes once the bolt timer has run to 19 s and the scene's update has run. */
	static boolean bolt(GameScene game) {
		float hourTime = Globals.hourTime;
		game.boltTimer = 19;
		StartExample.until(() -> Globals.hourTime != hourTime, 5000);
		return has(game, CCLayerColor.class, 99);
	}

	@Test
	public void rainAndStormOnTheirDaysAndBoltsInTheStorm() {
		StartExample.start();
		Globals.mapTutorialActive = false;

		GameScene rain = day(1);
		assertEquals(1, Globals.currentLevel.weatherEffect);
		assertTrue(has(rain, CCParticleRain.class, 9));
		assertFalse(bolt(rain));

		GameScene storm = day(2);
		assertEquals(2, Globals.currentLevel.weatherEffect);
		assertTrue(has(storm, CCParticleRain.class, 9));
		assertTrue(bolt(storm));

		GameScene clear = day(0);
		assertFalse(has(clear, CCParticleRain.class, 9));
	}
}
