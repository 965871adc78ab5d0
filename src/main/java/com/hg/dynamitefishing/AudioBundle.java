/*
 * Plays the game's background music loops and short sound effects through Android MediaPlayer.
 * init probes raw resources to build a dictionary from a loop key such as "menu_loop" to a list of
 * LoopPlayer variants. playLoop picks one variant at random, stops the previous loop and starts
 * the new one looping. Each sound effect id gets a PlayerData in a static cache, and loadedSounds
 * records ids by last play so that at most 13 stay open. The static setup method creates the
 * shared instance in Globals.audioBundle, calls init and then applies flags and volumes from
 * preferences. fadeIn and fadeOutAndIn are scheduler callbacks that scale the loop volume on each
 * tick until they unschedule themselves.
 */
package com.hg.dynamitefishing;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.hg.android.CoreGraphics.DebugLog;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSDictionary;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCScheduler;
import com.hg.framework.FrameworkWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import android.content.res.AssetFileDescriptor;

public class AudioBundle extends NSObject
{
    /**
     * Sound ids ordered from least to most recently started, so index 0 is evicted first; it is
     * created only at the end of init, so playSound and clearAllSounds need init to have run.
     */
    ArrayList loadedSounds;
    /**
     * Key of the loop now assigned to loopPlayer; playLoop does nothing when asked for this same
     * key.
     */
    String loopName;
    MediaPlayer loopPlayer;
    /**
     * Last loop requested, recorded even while music is off, so playLastLoop can start it later.
     */
    String lastLoopName;
    public boolean loopFadingUp;
    /**
     * Ceiling that fades clamp to; playLoop sets it from musicVolume, replacing 0 with 1.0.
     */
    public float targetLoopVolume;
    /**
     * Maps loop keys to ArrayLists of LoopPlayer variants built by loadLoopTracks.
     */
    NSDictionary loops;
    /**
     * Current loop volume during fades, multiplied by 1.2 or 0.8 on each scheduler tick.
     */
    private float loopVolumeScale;
    private float sfxVolume = 0.5f;
    private float musicVolume = 0.5f;
    /**
     * Static, so it is shared by every instance; setMusic, setSound and initSession all write it.
     */
    static boolean musicEnabled;
    static boolean sfxEnabled;
    /**
     * Keyed by boxed raw resource id with PlayerData values; being static, it outlives an instance
     * dropped by destroy.
     */
    private static HashMap playerCache;
    
    static {
        AudioBundle.playerCache = new HashMap();
    }
    
    /**
     * Relies on unloadSound removing the id at index 0 from loadedSounds on each pass.
     */
    public void clearAllSounds() {
        while (this.loadedSounds.size() > 0)
            unloadSound((int)this.loadedSounds.get(0));
    }
    
    @Override
    public void dealloc() {
    }
    
    /**
     * Each tick calls playLoop, which resets loopVolumeScale to musicVolume before the multiply;
     * with musicVolume 0.5 and target 0.5 the scale becomes 0.6, which is at least 0.5, so it
     * clamps to 0.5 and unschedules on the first tick.
     */
    public void fadeIn(float time) {
        this.playLoop(Globals.saveName, true);
        this.loopPlayer.setVolume(this.loopVolumeScale * 1.2f, this.loopVolumeScale * 1.2f);
        this.loopVolumeScale *= 1.2f;
        if (this.loopVolumeScale >= this.targetLoopVolume) {
            this.loopVolumeScale = this.targetLoopVolume;
            this.loopPlayer.setVolume(this.loopVolumeScale, this.loopVolumeScale);
            CCScheduler.sharedScheduler().unscheduleSelector("fadeIn", Globals.audioBundle);
        }
    }
    
    /**
     * Runs as a fade down, then switches to Globals.saveName, then fades up. Callers must clear
     * loopFadingUp to get the down phase, because it is left true afterwards. Trace with
     * musicVolume 0.5: the down tick gives 0.4, which is below 1, so the track switches and the
     * scale becomes 1.0; the up tick gives 1.2, which reaches the target of 0.5, so it clamps to
     * 0.5 and stops.
     */
    public void fadeOutAndIn(final float time) {
        if (!this.music()) {
            this.lastLoopName = Globals.saveName;
            CCScheduler.sharedScheduler().unscheduleSelector("fadeOutAndIn", Globals.audioBundle);
            return;
        }
        if (this.loopVolumeScale == 0.0f) {
            this.loopVolumeScale = 1.0f;
        }
        // Stays scheduled without change while no loop is playing.
        if (this.loopPlayer == null || !this.loopPlayer.isPlaying()) {
            return;
        }
        if (this.loopFadingUp) {
            this.loopPlayer.setVolume(this.loopVolumeScale * 1.2f, this.loopVolumeScale * 1.2f);
            this.loopVolumeScale *= 1.2f;
            if (this.loopVolumeScale >= this.targetLoopVolume) {
                this.loopVolumeScale = this.targetLoopVolume;
                this.loopPlayer.setVolume(this.loopVolumeScale, this.loopVolumeScale);
                this.loopFadingUp = true;
                CCScheduler.sharedScheduler().unscheduleSelector("fadeOutAndIn", Globals.audioBundle);
            }
        }
        else {
            this.loopPlayer.setVolume(this.loopVolumeScale * 0.8f, this.loopVolumeScale * 0.8f);
            this.loopVolumeScale *= 0.8f;
            if (this.loopVolumeScale < 1.0f) {
                // playLoop overwrites loopVolumeScale with musicVolume, so the reset to 1.0 must
                // come after it.
                this.playLoop(Globals.saveName, true);
                this.loopVolumeScale = 1.0f;
                this.loopFadingUp = true;
            }
        }
    }
    
    @Override
    public void init() {
        // Registers each theme under its key; a prefix with no resource numbered 1 gets an empty
        // list.
        this.loadSounds();
        this.loops = new NSDictionary();
        final AudioManager am = (AudioManager)ResHandler.getContext().getSystemService("audio");
        final ArrayList ingameThemeLoops = new ArrayList();
        this.targetLoopVolume = 1.0f;
        this.loadLoopTracks(ingameThemeLoops, "ingameloop");
        this.loops.setObject("ingame_loop", ingameThemeLoops);
        final ArrayList horrorThemeLoops = new ArrayList();
        this.loadLoopTracks(horrorThemeLoops, "horror_ingame");
        this.loops.setObject("ingame_loop_horror", horrorThemeLoops);
        final ArrayList oceanThemeLoops = new ArrayList();
        this.loadLoopTracks(oceanThemeLoops, "ocean_ingame");
        this.loops.setObject("ingame_loop_ocean", oceanThemeLoops);
        final ArrayList mapThemeLoops = new ArrayList();
        this.loadLoopTracks(mapThemeLoops, "map_theme");
        this.loops.setObject("map_loop", mapThemeLoops);
        final ArrayList boatShopLoops = new ArrayList();
        this.loadLoopTracks(boatShopLoops, "boat_shop");
        this.loops.setObject("boat_loop", boatShopLoops);
        final ArrayList loveThemeLoops = new ArrayList();
        this.loadLoopTracks(loveThemeLoops, "love_theme");
        this.loops.setObject("love_loop", loveThemeLoops);
        final ArrayList menuThemeLoops = new ArrayList();
        this.loadLoopTracks(menuThemeLoops, "menu_theme");
        this.loops.setObject("menu_loop", menuThemeLoops);
        final ArrayList weaponShopLoops = new ArrayList();
        this.loadLoopTracks(weaponShopLoops, "weapon_shop");
        this.loops.setObject("weapon_loop", weaponShopLoops);
        final ArrayList bankLoops = new ArrayList();
        this.loadLoopTracks(bankLoops, "bank_theme");
        this.loops.setObject("bank_loop", bankLoops);
        final Hashtable tablePointers = new Hashtable();
        this.loadedSounds = new ArrayList(13);
    }
    
    public boolean isLoopPlaying(final String loop) {
        // Does not ask the player whether it is playing, so a paused loop still counts.
        return AudioBundle.musicEnabled && this.loopPlayer != null && this.loopName != null && this.loopName.equals(loop);
    }
    
    public void loadSounds() {
    }
    
    // Collects the raw resources name1, name2, ... until one is missing.
    private void loadLoopTracks(final ArrayList loops, String name) {
        int loopID = ResHandler.getResID(name + "1", "raw");
        int i = 1;
        // i is advanced before the next lookup; if menu_theme1 and menu_theme2 exist but
        // menu_theme3 does not, two LoopPlayers are added in numeric order.
        for (; loopID != 0; loopID = ResHandler.getResID(name + i, "raw")) {
            loops.add(new LoopPlayer(loopID));
            ++i;
        }
    }
    
    public boolean music() {
        // Reads the volume through Globals.audioBundle rather than this, so it matches this object
        // only when this is the shared instance.
        return AudioBundle.musicEnabled && Globals.audioBundle.volumeMusic() > 0.0f;
    }
    
    public void pause() {
        if (this.loopPlayer != null) {
            this.loopPlayer.pause();
        }
    }
    
    public void playLastLoop() {
        if (this.lastLoopName != null) {
            this.playLoop(this.lastLoopName, false);
        }
    }
    
    public void playLoop(final String name, final boolean fadeIn) {
        this.playLoop(name, fadeIn, true);
    }
    
    public void playLoop(final String name, final boolean fadeIn, final boolean beginFromStart) {
        // Recorded before the music check, so a loop asked for while music is off can be resumed
        // by playLastLoop.
        this.lastLoopName = name;
        this.loopVolumeScale = this.musicVolume;
        if (!this.music()) {
            return;
        }
        // Asking for the current loop again is a no-op, even when beginFromStart is set.
        if (this.loopName != null && this.loopName.equals(name)) {
            return;
        }
        this.loopName = name;
        if (this.loopPlayer != null && this.loopPlayer.isPlaying()) {
            try {
                this.loopPlayer.stop();
            }
            catch (Exception e) {
                DebugLog.i("rbft", "AudioBundle::playLoop Stop loop failed");
            }
        }
        final ArrayList loops = (ArrayList)this.loops.objectForKey(name);
        this.targetLoopVolume = this.musicVolume;
        // Keeps the fade ceiling nonzero.
        if (this.targetLoopVolume == 0.0f) {
            this.targetLoopVolume = 1.0f;
        }
        try {
            (this.loopPlayer = ((LoopPlayer)loops.get(Globals.random.nextInt(loops.size()))).getPlayer()).setLooping(true);
            if (fadeIn) {
                this.loopPlayer.setVolume(1.0f, 1.0f);
            }
            else {
                this.loopPlayer.setVolume(this.targetLoopVolume, this.targetLoopVolume);
            }
            if (beginFromStart) {
                // Starts playback at the beginning instead of at the player's current position.
                this.loopPlayer.seekTo(0);
            }
            this.loopPlayer.start();
        }
        catch (Exception e) {
            DebugLog.i("rbft", "AudioBundle::playLoop start loop failed");
        }
    }
    
    public void playSound(final int soundID) {
        this.playSound(soundID, true);
    }
    
    /**
     * With multiplay false, the call returns while this sound's last player is still playing;
     * otherwise a new MediaPlayer replaces data.player on each call.
     */
    public void playSound(final int soundID, final boolean multiplay) {
        if (!this.sound()) {
            return;
        }
        boolean canPlay = true;
        AudioBundle.PlayerData data = (AudioBundle.PlayerData)AudioBundle.playerCache.get(soundID);
        if (data == null) {
            // keep at most 13 sounds loaded, dropping the oldest first
            while (this.loadedSounds.size() >= 13) {
                this.unloadSound((int)this.loadedSounds.get(0));
            }
            data = new AudioBundle.PlayerData();
            data.descriptor = FrameworkWrapper.getActivity().getResources().openRawResourceFd(soundID);
            // A null descriptor is not cached, so the next call tries to open the resource again.
            if (data.descriptor != null) {
                AudioBundle.playerCache.put(soundID, data);
            }
            else {
                canPlay = false;
            }
        }
        if (canPlay) {
            if (data.player != null && !multiplay) {
                try {
                    if (data.player.isPlaying()) {
                        return;
                    }
                }
                catch (IllegalStateException e1) {
                }
            }
            (data.player = new MediaPlayer()).setOnErrorListener(new MediaErrorIgnorer());
            data.player.setOnCompletionListener(new MediaCompletionReleaser());
            data.player.setLooping(false);
            try {
                data.player.setDataSource(data.descriptor.getFileDescriptor(), data.descriptor.getStartOffset(), data.descriptor.getLength());
                data.player.prepare();
                data.player.setVolume(this.sfxVolume, this.sfxVolume);
                data.player.start();
                // Moves the id to the end to mark it most recently used; remove is given an
                // Integer so it removes by value and not by index. A failed start leaves the order
                // unchanged.
                if (this.loadedSounds.contains(soundID)) {
                    this.loadedSounds.remove(Integer.valueOf(soundID));
                }
                this.loadedSounds.add(Integer.valueOf(soundID));
            }
            catch (IOException e4) {
                e4.printStackTrace();
            }
            catch (IllegalStateException e2) {
            }
        }
    }
    
    /**
     * Returns without touching the cache or loadedSounds when there is no entry or no player.
     */
    private void unloadSound(final int soundID) {
        final AudioBundle.PlayerData player = (AudioBundle.PlayerData)AudioBundle.playerCache.get(soundID);
        if (player == null || player.player == null) {
            return;
        }
        player.player.setOnCompletionListener(null);
        player.player.setOnErrorListener(null);
        player.player.release();
        try {
            player.descriptor.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // With the descriptor closed and the entry dropped, the next playSound for this id reopens
        // the resource.
        AudioBundle.playerCache.remove(soundID);
        this.loadedSounds.remove(Integer.valueOf(soundID));
    }
    
    public void resume() {
        // Does nothing before Globals.isReady is set.
        if (!Globals.isReady) {
            return;
        }
        // Music off pauses the player but keeps the reference, so a later resume can restart it.
        if (!(AudioBundle.musicEnabled && Globals.audioBundle.volumeMusic() > 0.0f)) {
            if (this.loopPlayer != null) {
                this.loopPlayer.pause();
            }
            return;
        }
        // With no player yet, falls back to the first menu_loop variant rather than a random one,
        // and sets loopName so that a later playLoop("menu_loop") is a no-op.
        if (this.loopPlayer == null && this.loops != null) {
            this.loopName = "menu_loop";
            this.loopPlayer = ((LoopPlayer)((ArrayList)this.loops.objectForKey("menu_loop")).get(0)).getPlayer();
        }
        if (this.loopPlayer != null && !this.loopPlayer.isPlaying()) {
            this.loopPlayer.setLooping(true);
            this.loopPlayer.start();
        }
    }
    
    public void setMusic(final boolean enable) {
        // Only sets the flag; a loop that is playing keeps playing until resume or stopLoop runs.
        AudioBundle.musicEnabled = enable;
    }
    
    public void setSfx(final boolean enable) {
        AudioBundle.sfxEnabled = enable;
    }
    
    /**
     * Changes only musicEnabled, yet writes both "sound" and "music" to the "settings" file, which
     * initSession reads back; setup reads the separate "options" file.
     */
    public void setSound(final Context context, final boolean enable) {
        AudioBundle.musicEnabled = enable;
        if (enable) {
            this.playLoop("menu_loop", false);
        }
        else {
            this.stopLoop();
        }
        final SharedPreferences setting = context.getSharedPreferences("settings", 0);
        final SharedPreferences.Editor editor = setting.edit();
        editor.putBoolean("sound", enable);
        editor.putBoolean("music", enable);
        editor.commit();
    }
    
    public void setVolumeMusic(final float volume) {
        // Applied at once to the current player, but targetLoopVolume is unchanged, so a running
        // fade still clamps to the old value.
        this.musicVolume = volume;
        if (this.loopPlayer != null) {
            this.loopPlayer.setVolume(volume, volume);
        }
    }
    
    /**
     * The demo plays a fixed resource with multiplay false, so repeated slider moves do not stack.
     */
    public void setVolumeSfx(final float volume, final boolean demo) {
        this.sfxVolume = volume;
        if (demo) {
            this.playSound(2131689518, false);
        }
    }
    
    public boolean sound() {
        return AudioBundle.sfxEnabled && Globals.audioBundle.volumeSfx() > 0.0f;
    }
    
    public void stopAllSFX() {
    }
    
    public void stopLoop() {
        // Clearing lastLoopName makes playLastLoop do nothing afterwards; stopLoopFromOptions
        // keeps it.
        this.lastLoopName = null;
        this.stopLoopFromOptions();
    }
    
    public void stopLoopFromOptions() {
        // Acts only on a playing loop; a paused player keeps both loopPlayer and loopName.
        if (this.loopPlayer != null && this.loopPlayer.isPlaying()) {
            try {
                this.loopPlayer.stop();
            }
            catch (Exception e) {
                DebugLog.w("rbft", "AudioBundle::stopLoop Stop loop failed");
            }
            this.loopPlayer = null;
            this.loopName = null;
        }
    }
    
    public void terminate() {
    }
    
    public float volumeMusic() {
        return this.musicVolume;
    }
    
    public float volumeSfx() {
        return this.sfxVolume;
    }
    
    public static void destroy() {
        // Only drops the reference; the loop and the static playerCache are left as they are.
        Globals.audioBundle = null;
    }
    
    public static void initSession(final Context context) {
        final SharedPreferences setting = context.getSharedPreferences("settings", 0);
        // Reads the "sound" key that setSound writes, defaulting to enabled.
        AudioBundle.musicEnabled = setting.getBoolean("sound", true);
    }
    
    /**
     * Runs once while Globals.audioBundle is null. Sound effect volume is set with demo false so
     * nothing plays at startup; at this point there is no loop player, so setVolumeMusic only
     * stores the value.
     */
    public static void setup() {
        if (Globals.audioBundle == null) {
            Globals.audioBundle = new AudioBundle();
            Globals.audioBundle.init();
            final SharedPreferences setting = Main.getInstance().getSharedPreferences("options", 0);
            final boolean playSfx = setting.getBoolean("sfx", true);
            final boolean playMusic = setting.getBoolean("music", true);
            Globals.audioBundle.setSfx(playSfx);
            Globals.audioBundle.setMusic(playMusic);
            Globals.audioBundle.setVolumeSfx(setting.getFloat("volumeSfx", 0.5f), false);
            Globals.audioBundle.setVolumeMusic(setting.getFloat("volumeMusic", 0.5f));
        }
    }

	/**
	 * The descriptor stays open while cached so new players can be created from it; player is the
	 * most recently started one.
	 */
	public static class PlayerData
	{
	    MediaPlayer player;
	    AssetFileDescriptor descriptor;
	}
}
