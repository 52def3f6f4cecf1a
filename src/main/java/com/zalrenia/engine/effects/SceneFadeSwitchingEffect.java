/*
 * Fades an overlay over the screen, switches the game to the target scene once the overlay is
 * fully opaque, then fades the overlay back out. fadeProgress is the overlay strength, from 0 to
 * 1. fade gives the direction: 1 while darkening, 0 for one update after the switch, and -1 while
 * brightening. isFinished becomes true once progress is back at 0 in the last phase.
 */
package com.zalrenia.engine.effects;

import com.zalrenia.engine.SceneEffect;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;

public class SceneFadeSwitchingEffect implements SceneEffect {
    public static final float DEFAULT_FADE_SPEED = 2.0f;

    private final VortexGame game;
    private final Scene targetScene;
    private final float fadeSpeed;

    private float fadeProgress = 0.f;
    private int fade = 1;

    public SceneFadeSwitchingEffect(VortexGame game, Scene targetScene, float fadeSpeed) {
        this.game = game;
        this.targetScene = targetScene;
        this.fadeSpeed = fadeSpeed;
    }

    public SceneFadeSwitchingEffect(VortexGame game, Scene targetScene) {
        this(game, targetScene, DEFAULT_FADE_SPEED);
    }

    @Override
    public boolean isFinished() {
        return fadeProgress <= 0.f && fade == -1;
    }

    @Override
    public void onUpdate(Time time) {
        // Each update moves progress by delta times speed in the current direction. With speed 2
        // and a delta of 0.1, each step adds 0.2, so darkening takes five updates.
        fadeProgress += time.delta() *fade*fadeSpeed;

        if(fade == 1) {
            if(fadeProgress >= 1) {
                fadeProgress = 1;
                fade = 0;
                // The switch happens at full strength so the change of scene is hidden. Because
                // fade is 0, the next update adds nothing and only turns the direction to -1.
                game.showScene(targetScene);
                System.gc();
            }
        }
        else if(fade == 0) {
            fade = -1;
        }
        else if(fade == -1) {
            if(fadeProgress <= 0) {
                // Clamping to exactly 0 lets isFinished return true after this same update.
                fadeProgress = 0;
            }
        }
    }

    @Override
    public void onDraw(Graphics graphics, Scene scene) {
        // The scene's own content is drawn first, and the overlay is drawn on top of it, using
        // fadeProgress as the colour's second argument.
        scene.onDrawContent(graphics);
        if(fadeProgress > 0) {
            graphics.fillRect(0, 0, game.getScreenWidth(), game.getScreenHeight(), Color.make(0, fadeProgress));
        }
    }
}
