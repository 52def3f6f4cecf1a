/*
 * Loads graphics and sound assets, builds the shared music manager and orientation tracker, then
 * shows the menu. Starting or continuing fades to a BoardScene built around a UserStory, and
 * exiting fades to a fresh MenuScene. The static fields are null until onLoad has run, and
 * onUpdate dereferences orientation, so updates need onLoad first.
 */
package com.quavimex.sandypuzzle;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.quavimex.sandypuzzle.board.SceneOrientation;
import com.quavimex.sandypuzzle.menu.GameConfig;
import com.quavimex.sandypuzzle.menu.MenuScene;
import com.quavimex.sandypuzzle.menu.SandyPuzzleMusicManager;
import com.quavimex.sandypuzzle.story.UserStory;
import com.zalrenia.audio.MusicManager;
import com.zalrenia.engine.Engine;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.effects.SceneFadeSwitchingEffect;
import com.zalrenia.engine.scenegraph.Scene;

/**
 * Switches between the menu and the board, each switch through a fade.
 */
public class SandyPuzzleGame extends VortexGame {

    /**
     * Static so that scenes can reach the music manager and orientation without a game reference;
     * onLoad replaces them each time it runs.
     */
    public static MusicManager musicManager;
    public static SceneOrientation orientation;
    static int levelsCompletedInSession;

    public SandyPuzzleGame(Engine engine) {
        super(engine);
    }

    @Override
    public void onLoad() {
        G.load(engine);
        S.load(engine);
        musicManager = new SandyPuzzleMusicManager(S.music_player);
        orientation = new SceneOrientation();
    }

    @Override
    public void onReady() {
        showScene(new MenuScene(this));
    }

    @Override
    public void onUpdate(Time time) {
        // Orientation advances before super.onUpdate, so whatever that updates sees this frame's
        // orientation.
        orientation.onUpdate(time);
        super.onUpdate(time);
    }

    public void startGame(GameConfig config) {
        // The new story is saved at once, before tracking and the fade, so UserStory.load() in
        // continueGame can find it later.
        final UserStory story = new UserStory(config.getStory(), config.getDifficulty(), config.isTimeLimited()).save();
        Track.newStory(story);
        fadeTo(new BoardScene(this, story));
    }

    /**
     * The menu, the only caller, passes true: the saved story is loaded.
     */
    public void continueGame(boolean fromSave) {
        final UserStory story = UserStory.load();
        Track.continueStory(story);
        fadeTo(new BoardScene(this, story));
    }

    /**
     * A new MenuScene, which opens on the main menu with no page history.
     */
    void exitToMenu() {
        fadeTo(new MenuScene(this));
    }

    private void fadeTo(Scene scene) {
        // Every scene switch in this class goes through this one fade effect.
        applySceneEffect(new SceneFadeSwitchingEffect(this, scene));
    }
}
