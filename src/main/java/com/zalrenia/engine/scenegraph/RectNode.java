/*
 * Node whose hit area is a rectangle of subclass-supplied size, starting at the node's own x and
 * y.
 */
package com.zalrenia.engine.scenegraph;

import com.zalrenia.engine.Node;

public abstract class RectNode extends Node {
    public abstract float getWidth();
    public abstract float getHeight();

    @Override
    public boolean onCheckPoint(float x, float y) {
        x -= this.x;
        y -= this.y;
        // A point on the right or bottom edge is outside.
        return x >= 0 && y >= 0 && x < getWidth() && y < getHeight();
    }
}
