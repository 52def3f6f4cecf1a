/*
 * Decorative leaf drawn just beyond the scene's right edge, swaying like a slow pendulum;
 * onCheckPoint returns false, so it never takes touches.
 */
package com.quavimex.sandypuzzle.decor;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.graphics.Graphics;

public class Leaf extends Node {
    public static final float PENDULUM_SPEED = 0.25f;
    private float pendulumValue;
    private final Scene scene;

    public Leaf(Scene scene) {
        this.scene = scene;
        setDepthIndex(1);
    }

    @Override
    public void onUpdate(Time time) {
        pendulumValue += time.delta() * PENDULUM_SPEED;
        super.onUpdate(time);
    }

    @Override
    public void onDraw(Graphics graphics) {
        final float offsetX = scene.getWidth() + 45;
        final float offsetY = -100;
        // The angle swings between 12.5 and 17.5 around 15; with the phase growing 0.25 per
        // second, one full swing takes about 25 seconds.
        final float angle = 15 + (float) Math.sin(pendulumValue) * 2.5f;
        graphics.drawSprite(offsetX, offsetY, angle, G.BACKGROUND.leaf, -1);
    }

    @Override
    public boolean onCheckPoint(float x1, float y1) {
        return false;
    }
}
