/*
 * Combines the music completion and per-frame update callbacks with scene activation and
 * application pause and resume hooks.
 */
package com.zalrenia.audio;

import com.zalrenia.engine.Updatable;

public interface MusicManager extends MusicPlayer.CompleteCallback, Updatable {
    
    void onActivateScene();        
    void onDeactivateScene();

    void onPauseApplication();    
    void onResumeApplication();
}
