package com.quavimex.sandypuzzle;

import android.os.Bundle;

import com.bugsense.trace.BugSenseHandler;
import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Engine;
import com.zalrenia.engine.VortexActivity;
import com.zalrenia.engine.VortexGame;

/**
 * The launcher activity. The shorter screen side is 320 game units.
 */
public class SandyPuzzle extends VortexActivity {

    static Preferences preferences;

    public SandyPuzzle() {
        super(G.SCREEN_WIDTH);
    }

    public static Preferences prefs() {
        return preferences;
    }

    @Override
    protected VortexGame onCreateGame(Engine engine) {
        return new SandyPuzzleGame(engine);
    }

    /**
     * Preferences, audio settings, crash reports and tracking are set up before the engine loads,
     * because the menu reads and tracks while it is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences = new Preferences(this);
        SandyPuzzleAudio.restore();
        BugSenseHandler.initAndStartSession(this);
        Track.initialize(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Track.shutdown(this);
        BugSenseHandler.closeSession(this);

        super.onDestroy();
    }
}
