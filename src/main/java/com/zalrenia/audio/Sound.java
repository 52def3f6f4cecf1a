/*
 * Keeps the global sound-effect volume and mute flag, read by SoundEffect on each play, and one
 * SoundPool created lazily on the first getSoundPool call.
 */
package com.zalrenia.audio;

import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Common sound accessor
 */
public class Sound {
    
    public static final int MAX_SOUND_EFFECT_STREAMS = 5;
    
    private static float volume = 1.0f;
    private static boolean muted = false;
    
    private static SoundPool soundPool = null;
    
    protected static SoundPool getSoundPool() {
        if (soundPool == null)
            soundPool = createSoundPool();
        return soundPool;
    }

    public static float getVolume() {
        return volume;
    }

    public static void setVolume(float volume) {
        Sound.volume = volume;
    }

    public static boolean isMuted() {
        return muted;
    }

    public static void setMuted(boolean muted) {
        Sound.muted = muted;
    }
    
    @SuppressWarnings("deprecation")
    private static SoundPool createSoundPool() {
        // Up to 5 effects play at once on the music stream; the last argument is the SoundPool
        // source quality.
        return new SoundPool(MAX_SOUND_EFFECT_STREAMS, AudioManager.STREAM_MUSIC, 100);
    }
}
