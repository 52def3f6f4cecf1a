/*
 * Draws the leaf's shadow near the scene's bottom-left with a fixed tint; it has no update logic
 * and never takes touches.
 */
package com.quavimex.sandypuzzle.decor;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.graphics.Graphics;

public class LeafShadow extends Node {
    private static final int LEAF_SHADOW_COLOR_TINT = 0x40000000;

    private final Scene scene;

    public LeafShadow(Scene scene) {
        this.scene = scene;
        setDepthIndex(1);
    }

    @Override
    public void onDraw(Graphics graphics) {
        // The position sits 45% of the sprite's width in from the left and 45% of its height up
        // from the scene's bottom, so it follows the scene height.
        final float offsetX = G.BACKGROUND.leaf_shadow.width * 0.45f;
        final float offsetY = scene.getHeight() - G.BACKGROUND.leaf_shadow.height * 0.45f;
        graphics.drawSprite(offsetX, offsetY, G.BACKGROUND.leaf_shadow, LEAF_SHADOW_COLOR_TINT);
    }

    @Override
    public boolean onCheckPoint(float x1, float y1) {
        return false;
    }
}
