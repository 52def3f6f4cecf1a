/*
 * Draws a sprite, which cannot be null, at the node's origin, and uses the sprite's rectangle for
 * hit tests and bounds. The sprite's origin point sits on the node origin, so the rectangle starts
 * at -originX, -originY.
 */
package com.zalrenia.engine.scenegraph;

import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.math.Rect;

public class SpriteNode extends Node {

    public final Sprite sprite;

    public SpriteNode(Sprite sprite) {
        if(sprite == null)
            throw new NullPointerException("Sprite can't be null");
        this.sprite = sprite;
    }

    public SpriteNode(Sprite sprite, float x, float y) {
        this(sprite);
        moveTo(x, y);
    }

    @Override
    public boolean onCheckPoint(float x, float y) {
        // Adding the origin moves the point into sprite space. With originX 16 and width 32, x
        // values from -16 up to but not including 16 hit.
        x += sprite.originX;
        y += sprite.originY;
        return x >= 0 && y >= 0 && x < sprite.width && y < sprite.height;
    }

    @Override
    protected boolean calcBounds(Rect out) {
        out.x = -sprite.originX;
        out.y = -sprite.originY;
        out.width = sprite.width;
        out.height = sprite.height;
        return true;
    }

    @Override
    public void onDraw(Graphics graphics) {
        graphics.drawSprite(0, 0, sprite);
    }
}
