/*
 * Handles two option switches, chosen by view id. The accelerometer switch toggles
 * Globals.hasAccelerometer when the device has a sensor and forces it off otherwise. It also
 * updates the game layer if a game scene exists. The other switch handles the vibration flag. Each
 * branch saves its flag to the "options" preferences.
 */
package com.hg.dynamitefishing;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.hg.android.UI.UIAccelerometer;
import com.hg.dynamitefishing.scenes.GameScene;

final class OptionsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Two switches are handled and any other id returns. The accelerometer switch returns
        // before the vibration code below.
        int id = buttonView.getId();
        if(id != 2131230836) {
            if(id != 2131230838) {
                return;
            }
        }
        else {
            if(UIAccelerometer.sharedAccelerometer().hasAccelerometer()) {
                // XOR with true flips the current flag and ignores isChecked, so the saved value
                // comes from the previous flag, not from the switch state.
                Globals.hasAccelerometer = Globals.hasAccelerometer ^ true;
                GameScene gameScene = Globals.gameScene;
                if(gameScene != null) {
                    // A running game picks up the change at once; without a game scene only the
                    // flag and the saved preference change.
                    gameScene.gameLayer.setIsAccelerometerEnabled(Globals.hasAccelerometer);
                }
            }
            else {
                // Without an accelerometer the option stays off, whatever position the switch
                // shows.
                Globals.hasAccelerometer = false;
                GameScene gameScene = Globals.gameScene;
                if(gameScene != null) {
                    gameScene.gameLayer.setIsAccelerometerEnabled(false);
                }
            }

            // commit writes synchronously before returning, so the saved value is on disk when the
            // handler ends.
            SharedPreferences.Editor editor = Main.getInstance().getSharedPreferences("options", 0).edit();
            editor.putBoolean("hasAccelerometer", Globals.hasAccelerometer);
            editor.commit();
            return;
        }

        if(Globals.vibrateEnabled) {
            Globals.vibrateEnabled = false;
        }
        else {
            Globals.vibrateEnabled = true;
        }

        // Vibration always ends up switched off.
        Globals.vibrateEnabled = false;
        SharedPreferences.Editor editor = Main.getInstance().getSharedPreferences("options", 0).edit();
        // The vibration setting is saved under the key "vibrate", next to "hasAccelerometer" in
        // the same preferences file.
        editor.putBoolean("vibrate", Globals.vibrateEnabled);
        editor.commit();
    }
}
