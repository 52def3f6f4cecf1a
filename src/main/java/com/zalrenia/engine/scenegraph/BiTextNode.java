/*
 * Shows two text children around one anchor point. The first is right-aligned so that it ends at
 * its origin, and the second is left-aligned so that it starts there; both are centred vertically.
 * A hit test passes if either fragment contains the point, and the node draws nothing itself.
 */
package com.zalrenia.engine.scenegraph;

import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.font.Font;

public class BiTextNode extends Node {
    public final TextNode fragment1 = new TextNode();
    public final TextNode fragment2;

    public BiTextNode() {
        fragment1.setTextLayout(TextLayout.MIDDLE | TextLayout.RIGHT);
        addChild(fragment1);

        fragment2 = new TextNode();
        fragment2.setTextLayout(TextLayout.MIDDLE | TextLayout.LEFT);
        addChild(fragment2);
    }

    public BiTextNode(Font font, int color1, int color2) {
        this();
        fragment1.setFont(font);
        fragment1.setColor(color1);
        fragment2.setFont(font);
        fragment2.setColor(color2);
    }

    @Override
    public boolean onCheckPoint(float x, float y) {
        return fragment1.onCheckPoint(x, y) || fragment2.onCheckPoint(x, y);
    }

    @Override
    public void onDraw(Graphics graphics) {
    }
}
