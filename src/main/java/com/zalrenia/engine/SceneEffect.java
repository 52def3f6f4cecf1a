/*
 * Per-layer effect that is updated until finished and draws its scene in the scene's place.
 */
package com.zalrenia.engine;

import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.graphics.Graphics;

public interface SceneEffect {
    public void onUpdate(Time time);

    public void onDraw(Graphics graphics, Scene scene);

    public boolean isFinished();
}
