package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.analytics.tracking.android.Tracker;
import com.quavimex.sandypuzzle.menu.GameMenu;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.VortexGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsTheMainMenu() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SandyPuzzle activity = Robolectric.buildActivity(SandyPuzzle.class).setup().get();

        GameMenu menu = null;
        for (Node child : activity.engine.game.getScene(VortexGame.MAIN_SCENE).getChildren()) {
            if (child instanceof GameMenu) menu = (GameMenu) child;
        }
        assertTrue(menu.mainMenu.visible);
        assertFalse(menu.storyMenu.visible);
        assertTrue(Tracker.events.contains("sendEvent(Menu, Show, MainMenuPage, 1)"));
    }
}
