package com.hg.dynamitefishing;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * One cached sound effect: its resource descriptor and the latest player built from it.
 */
public class AudioBundle$PlayerData
{
    MediaPlayer player;
    AssetFileDescriptor descriptor;
}
