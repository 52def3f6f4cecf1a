/*
 * Keeps the engine's Sound and Music volumes and mute flag in step with values stored in
 * SandyPuzzle's preferences. restore() pushes the stored values into the engine at start, and each
 * setter changes the engine first, then stores the value with apply().
 */
package com.quavimex.sandypuzzle;

import android.content.SharedPreferences;

import com.zalrenia.audio.Music;
import com.zalrenia.audio.Sound;

/**
 * Sound and music volumes (0..1) and mute, kept in the preferences so they hold across starts.
 */
public class SandyPuzzleAudio {

    private static final String SOUND_VOLUME = "soundVolume";
    private static final String MUSIC_VOLUME = "musicVolume";
    private static final String MUTED = "muted";

    /**
     * Applies the stored settings; called at start, once the preferences exist.
     */
    static void restore() {
        final SharedPreferences prefs = SandyPuzzle.prefs().get();
        Sound.setVolume(prefs.getFloat(SOUND_VOLUME, 1.0f));
        Music.setVolume(prefs.getFloat(MUSIC_VOLUME, 1.0f));
        Sound.setMuted(prefs.getBoolean(MUTED, false));
        // One stored flag governs both, so Music copies the value just set on Sound rather than
        // reading its own key.
        Music.setMuted(Sound.isMuted());
    }

    public static float getSoundVolume() {
        return Sound.getVolume();
    }

    public static void setSoundVolume(float volume) {
        Sound.setVolume(volume);
        // Written through the raw SharedPreferences because Preferences has no float setter; the
        // value is stored as given, with no clamping here.
        SandyPuzzle.prefs().get().edit().putFloat(SOUND_VOLUME, volume).apply();
    }

    public static float getMusicVolume() {
        return Music.getVolume();
    }

    public static void setMusicVolume(float volume) {
        Music.setVolume(volume);
        SandyPuzzle.prefs().get().edit().putFloat(MUSIC_VOLUME, volume).apply();
    }

    static boolean isMuted() {
        return Sound.isMuted();
    }

    static void setMuted(boolean muted) {
        Sound.setMuted(muted);
        Music.setMuted(muted);
        SandyPuzzle.prefs().setBoolean(MUTED, muted);
    }
}
