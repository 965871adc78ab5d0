/*
 * Applies and saves settings from three seek bars, chosen by view id, and reacts only to changes
 * the user makes. One bar sets accelerometer sensitivity. The other two set music and sound-effect
 * volume, and afterwards the code recomputes whether music is on, replays the last loop and sets
 * Globals.firstRunPending. Any other seek bar is ignored.
 */
package com.hg.dynamitefishing;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class OptionsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made from code report fromUser as false, so they neither save nor
        // touch audio.
        if(fromUser) {
            boolean musicOn = false;
            AudioBundle audio;
            switch(seekBar.getId()) {
                case 2131231094: {
                    // Sensitivity keeps the raw progress without scaling: progress 50 is stored as
                    // 50.0 under "acclSensibility".
                    Globals.accelSensitivity = (((float)seekBar.getProgress()));
                    SharedPreferences.Editor editor = Main.getInstance().getSharedPreferences("options", 0).edit();
                    editor.putFloat("acclSensibility", Globals.accelSensitivity);
                    editor.commit();
                    return;
                }
                case 2131231095: {
                    // Volume is progress divided by 100, so progress 75 gives a music volume of
                    // 0.75.
                    Globals.audioBundle.setVolumeMusic((((float)seekBar.getProgress())) / 100f);
                    SharedPreferences.Editor editor = Main.getInstance().getSharedPreferences("options", 0).edit();
                    // A music change saves both volumes, not only the music one.
                    editor.putFloat("volumeSfx", Globals.audioBundle.volumeSfx());
                    editor.putFloat("volumeMusic", Globals.audioBundle.volumeMusic());
                    editor.commit();
                    audio = Globals.audioBundle;
                    if(audio.volumeMusic() > 0f) {
                        musicOn = true;
                    }

                    break;
                }
                case 2131231096: {
                    Globals.audioBundle.setVolumeSfx((((float)seekBar.getProgress())) / 100f, true);
                    SharedPreferences.Editor editor = Main.getInstance().getSharedPreferences("options", 0).edit();
                    editor.putFloat("volumeSfx", Globals.audioBundle.volumeSfx());
                    editor.commit();
                    AudioBundle sfxAudio = Globals.audioBundle;
                    // Sound effects are turned off exactly when their volume is 0, so dragging the
                    // bar to 0 disables them.
                    sfxAudio.setSfx(sfxAudio.volumeSfx() > 0f);
                    audio = Globals.audioBundle;
                    // Music state is recomputed from the music volume even after a sound-effect
                    // change.
                    if(audio.volumeMusic() > 0f) {
                        musicOn = true;
                    }

                    break;
                }
                default:
                    return;
            }

            // Music is on only when the music volume is above 0, so a music bar at 0 turns it off
            // before the last loop is replayed.
            audio.setMusic(musicOn);
            Globals.audioBundle.playLastLoop();
            Globals.firstRunPending = true;
        }
    }

    /**
     * Touch start and stop need no handling, because values are applied as progress changes.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
