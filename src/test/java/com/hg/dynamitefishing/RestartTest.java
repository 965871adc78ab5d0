/*
 * Plays a day, raises the effect volume and records a summary string of the game state, then
 * destroys the activity. It copies seven preference files into a temporary file and runs the
 * nested Restarted test in a new JVM with the same class path and JVM arguments. The child puts
 * the preferences back, starts the game, enters the map and compares its own summary with the
 * expected one, passed as a system property. The parent passes only when the child's JUnit run
 * exits with 0.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A day played and an option changed, the activity destroyed (which ends the process), then
 * the game started again in a new process with the same saved preferences: the menu's start leads
 * to the map with the saved day, money, boat, weapons, missions and options.
 */
@RunWith(RobolectricTestRunner.class)
public class RestartTest {

	/**
	 * These are the preference files copied across processes. A file left out here starts empty in
	 * the child, and the state comparison can then fail.
	 */
	static final List<String> SAVES = Arrays.asList("savegameAll", "savegameDay", "savegameAchiev", "options", "settings", "frameworkData", "EXTRA_VALUES");

	/**
	 * Turns day, money, boat type, weapon count, mission ids and effect volume into one list
	 * string, so it can cross to the child as a property. After one step right from 50 the volume
	 * part reads 0.55.
	 */
	static String state() {
		return Arrays.asList(Globals.day, Globals.money, Globals.currentBoat.type, Globals.currentWeapons.size(),
				SaveLoadTest.missionIds(), Globals.audioBundle.volumeSfx()).toString();
	}

	@Test
	public void theSavedGameComesBackAfterARestart() throws Exception {
		StartExample.start();
		Globals.mapTutorialActive = false;
		StartExample.optionsMenu(R.id.opt_audio);
		Dialog audio = ShadowDialog.getLatestDialog();
		StartExample.key((SeekBar) audio.findViewById(R.id.audio_options_sfx), KeyEvent.KEYCODE_DPAD_RIGHT);
		audio.dismiss();
		StartExample.map();
		StartExample.select("onBackKey");
		StartExample.select("beginnNewDay");
		MapDayEndTest.results();
		StartExample.select("afterEndDay");
		StartExample.frameFor(1000);
		String expected = state();
		// the player leaves: the activity pauses (saving the day) and is destroyed
		StartExample.main.finish();
		StartExample.mainController.pause().stop().destroy();

		File saved = File.createTempFile("saves", ".bin");
		saved.deleteOnExit();
		Map<String, Map<String, ?>> saves = new HashMap<String, Map<String, ?>>();
		// Each file's getAll result is copied into a HashMap, which ObjectOutputStream can write.
		// The values are boxed preference types.
		for (String name : SAVES) saves.put(name, new HashMap<String, Object>(RuntimeEnvironment.getApplication().getSharedPreferences(name, 0).getAll()));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
			out.writeObject(saves);
		}
		// The child uses the java binary from java.home and the same class path. Adding the
		// running JVM's input arguments gives it the same options.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		// JUnitCore's main runs Restarted, and its exit code is 0 only when that test passes.
		command.addAll(Arrays.asList("-Drestart.saves=" + saved, "-Drestart.expected=" + expected, JUnitCore.class.getName(), Restarted.class.getName()));
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe. The output
		// becomes the assertion message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
	}

	/** The second process: the saves put back, the game started, the map reached. */
	@RunWith(RobolectricTestRunner.class)
	public static class Restarted {
		@Test
		@SuppressWarnings("unchecked")
		public void continuesTheSavedGame() throws Exception {
			// Reads the map of maps back and puts each value in again with the editor method that
			// matches its boxed type. Any other type is taken as a String.
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(System.getProperty("restart.saves")))) {
				for (Map.Entry<String, Map<String, ?>> save : ((Map<String, Map<String, ?>>) in.readObject()).entrySet()) {
					SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(save.getKey(), 0).edit();
					for (Map.Entry<String, ?> entry : save.getValue().entrySet()) {
						Object value = entry.getValue();
						if (value instanceof Integer) editor.putInt(entry.getKey(), (Integer) value);
						else if (value instanceof Long) editor.putLong(entry.getKey(), (Long) value);
						else if (value instanceof Float) editor.putFloat(entry.getKey(), (Float) value);
						else if (value instanceof Boolean) editor.putBoolean(entry.getKey(), (Boolean) value);
						else if (value instanceof Set) editor.putStringSet(entry.getKey(), (Set<String>) value);
						else editor.putString(entry.getKey(), (String) value);
					}
					// Each file is committed before the next one, so all saves are in place before
					// the game starts.
					editor.commit();
				}
			}
			// The child starts and enters the map the same way the parent did before it read its
			// summary, so both strings describe the same point in the game.
			StartExample.start();
			StartExample.map();
			assertEquals(System.getProperty("restart.expected"), state());
		}
	}
}
