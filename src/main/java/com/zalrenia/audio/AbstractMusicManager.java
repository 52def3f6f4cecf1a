/*
 * Base for music managers whose callbacks do nothing by default; activating a scene installs this
 * manager as the player's completion callback and deactivating clears it, so completions reach it
 * between those two calls.
 */
package com.zalrenia.audio;

import com.zalrenia.engine.Time;

public abstract class AbstractMusicManager implements MusicManager {

    protected final MusicPlayer player;
    
    protected AbstractMusicManager(MusicPlayer player) {
        this.player = player;
    }
    
    @Override
    public void onComplete(MusicPlayer player) {
        // do nothing
    }

    @Override
    public void onUpdate(Time time) {
        // do nothing
    }

    @Override
    public void onActivateScene() {
        player.setCompleteCallback(this);
    }

    @Override
    public void onDeactivateScene() {
        player.setCompleteCallback(null);
    }

    @Override
    public void onPauseApplication() {
    }

    @Override
    public void onResumeApplication() {
    }
}
