/*
 * Checks each change twice: once in the live values, in the audio bundle or Globals, and once in
 * the "options" preferences. The audio dialog, the controls dialog and the vibrate entry are
 * opened in turn through StartExample.optionsMenu.
 */
package com.hg.dynamitefishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The activity's options menu opens the audio and controls dialogs (the vibration entry is
 * hidden); moving their bars and ticking the box change the volumes, the accelerometer and its
 * sensitivity, and save them in the "options" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@Test
	public void theOptionsMenusDialogsChangeAndSaveTheOptions() {
		// An accelerometer is added to the shadow sensor manager before the activity starts, ahead
		// of anything the start reads from the sensor service.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		StartExample.start();
		SharedPreferences options = StartExample.main.getSharedPreferences("options", 0);

		assertTrue(StartExample.optionsMenu(R.id.opt_audio));
		Dialog audio = ShadowDialog.getLatestDialog();
		assertTrue(audio.isShowing());
		SeekBar sfx = audio.findViewById(R.id.audio_options_sfx);
		SeekBar music = audio.findViewById(R.id.audio_options_background);
		// Both bars start at 50, and one key step moves a bar by 5. The effect bar goes to 55, so
		// its volume is 0.55; the music bar goes to 45, so its volume is 0.45.
		assertEquals(50, sfx.getProgress());
		StartExample.key(sfx, KeyEvent.KEYCODE_DPAD_RIGHT);
		StartExample.key(music, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0.55f, Globals.audioBundle.volumeSfx(), 0.001f);
		assertEquals(0.45f, Globals.audioBundle.volumeMusic(), 0.001f);
		// The fallback value 0 differs from the expected one, so the check passes only when the
		// preference was really saved.
		assertEquals(0.55f, options.getFloat("volumeSfx", 0), 0.001f);
		assertEquals(0.45f, options.getFloat("volumeMusic", 0), 0.001f);
		audio.dismiss();

		assertTrue(StartExample.optionsMenu(R.id.opt_controls));
		Dialog controls = ShadowDialog.getLatestDialog();
		CheckBox accelerometer = controls.findViewById(R.id.options_controls_accel);
		assertTrue(accelerometer.isChecked());
		// The box starts ticked, so one click turns it off. The fallback value true means that
		// false proves a stored false.
		accelerometer.performClick();
		assertFalse(Globals.hasAccelerometer);
		assertFalse(options.getBoolean("hasAccelerometer", true));
		SeekBar sensitivity = controls.findViewById(R.id.options_controls_accel_sensivility);
		assertEquals(50, sensitivity.getProgress());
		// Sensitivity keeps the raw progress value, so 50 plus one step gives 55, not 0.55 as the
		// volumes do.
		StartExample.key(sensitivity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(55f, Globals.accelSensitivity, 0.001f);
		assertEquals(55f, options.getFloat("acclSensibility", 0), 0.001f);
		controls.dismiss();

		// optionsMenu reports false for the hidden vibrate entry, and vibration stays off.
		assertFalse(StartExample.optionsMenu(R.id.opt_vibrate));
		assertFalse(Globals.vibrateEnabled);
	}
}
