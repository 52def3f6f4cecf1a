/*
 * Root node that covers the whole screen, taking its size from the game. It forwards activation,
 * deactivation, application pause and resume, and each update to an optional MusicManager.
 * Subclasses provide one by overriding getMusicManager, which returns null here, and every
 * forwarding method checks for null first. onUpdate runs the normal node update before updating
 * the music.
 */
package com.zalrenia.engine.scenegraph;

import com.zalrenia.audio.MusicManager;
import com.zalrenia.engine.SceneEffect;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.graphics.Graphics;

//! Represents fullscreen node tree
public abstract class Scene extends RectNode {

    public final VortexGame game;

    public Scene(VortexGame game) {
        this.game = game;
    }

    @Override
    public float getWidth() {
        return game.getScreenWidth();
    }

    @Override
    public float getHeight() {
        return game.getScreenHeight();
    }

    //! Called when scene is activated
    public void onActivate() {
        MusicManager mm = getMusicManager();
        if(mm != null) mm.onActivateScene();
    }

    //! Called when scene is deactivated
    public void onDeactivate() {
        MusicManager mm = getMusicManager();
        if(mm != null) mm.onDeactivateScene();
    }

    public void onPauseApplication() {
        MusicManager mm = getMusicManager();
        if(mm != null) mm.onPauseApplication();
    }

    public void onResumeApplication() {
        MusicManager mm = getMusicManager();
        if(mm != null) mm.onResumeApplication();
    }

    /**
     * Empty hooks, so that subclasses can react when an effect finishes or is applied.
     */
    public void onFinishEffect(SceneEffect effect) {
    }

    public void onApplyEffect(SceneEffect effect) {
    }

    public MusicManager getMusicManager() {
        return null;
    }

    @Override
    public void onUpdate(Time time) {
        super.onUpdate(time);

        MusicManager mm = getMusicManager();
        if(mm != null) mm.onUpdate(time);
    }

    @Override
    public abstract void onDraw(Graphics graphics);

}
