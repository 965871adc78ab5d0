package com.hg.dynamitefishing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.hg.dynamitefishing.scenes.MapScene;
import com.hg.dynamitefishing.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu and the map play their loops through AudioBundle; the sound options' effect bar
 * plays the effect, the music bar sets the loop's volume and at zero switches the music off, so
 * the menu's loop no longer starts.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	@Test
	public void scenesPlayTheirLoopsAndTheOptionsSetTheirVolumes() {
		StartExample.start();
		StartExample.menu();
		AudioBundle audio = Globals.audioBundle;
		assertTrue(audio.isLoopPlaying("menu_loop"));
		assertTrue(audio.loopPlayer.isPlaying());
		Globals.tutorialLevelDone = false;
		Globals.mapTutorialActive = false;
		StartExample.select("startGame");
		StartExample.frameUntil(MapScene.class);
		StartExample.until(() -> audio.isLoopPlaying("map_loop"), 5000);
		assertTrue(audio.loopPlayer.isPlaying());
		// the loop's fade in (a tenth of a second a step)
		StartExample.frameFor(500);

		assertTrue(StartExample.optionsMenu(R.id.opt_audio));
		Dialog sound = ShadowDialog.getLatestDialog();
		StartExample.key((SeekBar) sound.findViewById(R.id.audio_options_sfx), KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(audio.loadedSounds.contains(R.raw.sfx_preview));
		SeekBar music = sound.findViewById(R.id.audio_options_background);
		StartExample.key(music, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0.45f, shadowOf(audio.loopPlayer).getLeftVolume(), 0.001f);
		while (music.getProgress() > 0) StartExample.key(music, KeyEvent.KEYCODE_DPAD_LEFT);
		assertFalse(audio.music());
		sound.dismiss();

		StartExample.select("onBackKey");
		StartExample.select("startMainMenu");
		StartExample.frameUntil(MenuScene.class);
		// past the loop's fade in, had it started
		StartExample.frameFor(500);
		assertFalse(audio.isLoopPlaying("menu_loop"));
	}
}
