/*
 * Holds the global music volume and mute flag and fans them out to every MusicPlayer, each of
 * which registers itself here on construction and is never removed; pause, resume and stop
 * likewise reach all registered players.
 */
package com.zalrenia.audio;

import java.util.ArrayList;

/**
 * Common music accessor
 */
public class Music {
    
    private final static ArrayList<MusicPlayer> players = new ArrayList<MusicPlayer>();
    
    private static float volume = 1.0f;
    private static boolean muted = false;
    
    static void registerPlayer(MusicPlayer player) {
        players.add(player);
    }
    
    public static float getVolume() {
        return volume;
    }
    
    public static float getActualVolume() {
        return muted ? 0.0f : volume;
    }
    
    /**
     * Re-applies each player's own volume so it recomputes its output against the new global
     * value, e.g. global 0.5 and player 0.8 give 0.4.
     */
    public static void setVolume(float volume) {
        Music.volume = volume;
        for(int n = players.size() - 1; n >= 0; n--) {
            MusicPlayer player = players.get(n);
            player.setVolume(player.getVolume());
        }
    }
    
    public static void pauseAll() {
        for(int n = players.size() - 1; n >= 0; n--) {
            MusicPlayer player = players.get(n);
            player.pause();
        }        
    }

    public static void resumeAll() {
        for(int n = players.size() - 1; n >= 0; n--) {
            MusicPlayer player = players.get(n);
            player.play();
        }        
    }
    
    public static void stopAll() {
        for(int n = players.size() - 1; n >= 0; n--) {
            MusicPlayer player = players.get(n);
            player.stop();
        }        
    }
    
    public static boolean isMuted() {
        return muted;
    }
    
    public static void setMuted(boolean muted) {
        // Re-pushing the unchanged volume makes every player pick up the zero output of
        // getActualVolume.
        Music.muted = muted;
        setVolume(getVolume());
    }
}
