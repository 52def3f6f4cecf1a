/*
 * Wraps one private SharedPreferences file with typed getters and setters for the game's counters
 * and flags, plus generic boolean and string access by key. Each setter opens its own editor, so
 * writes never batch, and a missing key reads as the given default, or 0 or false for the typed
 * getters. save() is the only way here to block until the earlier writes are stored.
 */
package com.quavimex.sandypuzzle;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game's settings, all in one preferences file. Setters store at once with apply(); save()
 * waits until the stored values are on disk.
 */
public class Preferences {

    /**
     * Other code also writes into this one file through get(), as SandyPuzzleAudio does for
     * volumes and mute, so key names must stay distinct across all writers.
     */
    private static final String FILE_NAME = "SandyPuzzle";
    private static final String LEVELS_PLAYED = "levelsPlayed";
    private static final String LEVEL_SKIPPED_COUNTER = "levelSkippedCounter";
    private static final String TWITTER_CLICKED = "twitterClicked";
    private static final String FOLLOW_US_SHOWN = "followUsShown";

    private final SharedPreferences prefs;

    Preferences(Context context) {
        prefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives callers the raw SharedPreferences for value types not wrapped here, such as the float
     * volumes.
     */
    public SharedPreferences get() {
        return prefs;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns 0 until a count has been stored, so a first start reads as no levels played.
     */
    int getLevelsPlayed() {
        return prefs.getInt(LEVELS_PLAYED, 0);
    }

    void setLevelsPlayed(int value) {
        prefs.edit().putInt(LEVELS_PLAYED, value).apply();
    }

    int getLevelSkippedCounter() {
        return prefs.getInt(LEVEL_SKIPPED_COUNTER, 0);
    }

    void setLevelSkippedCounter(int value) {
        prefs.edit().putInt(LEVEL_SKIPPED_COUNTER, value).apply();
    }

    public boolean isTwitterClicked() {
        return getBoolean(TWITTER_CLICKED, false);
    }

    public void setTwitterClicked(boolean value) {
        setBoolean(TWITTER_CLICKED, value);
    }

    public boolean isFollowUsShown() {
        return getBoolean(FOLLOW_US_SHOWN, false);
    }

    public void setFollowUsShown(boolean value) {
        setBoolean(FOLLOW_US_SHOWN, value);
    }

    /**
     * An empty commit returns only after the pending apply() writes are on disk.
     */
    void save() {
        prefs.edit().commit();
    }
}
