/*
 * Draws a translucent 320 by 40 banner whose single line of text scrolls right to left at a fixed
 * speed, restarting from the right once it has fully passed the left edge.
 */
package com.quavimex.sandypuzzle.ad;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.font.Font;
import com.zalrenia.math.Vector2;

public class AdStrip extends Node {

    public static final int STRIP_HEIGHT = 40;
    public static final int STRIP_WIDTH = 320;
    public static final float STRIP_SPEED = 30f;
    private final Vector2 messageSize = new Vector2();
    private final Font font;
    private final String message;

    private float textX;
    private final float textY;
    private static final int STRIP_BACKGROUND_COLOR = 0xa0000000;
    private static final int STRIP_TEXT_COLOR = 0xffffffff;

    public AdStrip(Font font, String message) {
        // tabs are replaced with spaces before measuring
        this.font = font;
        this.message = message.replace("\t", "          ");

        Graphics.measureText(font, this.message, messageSize);
        resetText();

        // Centres the text vertically and floors it to a whole pixel: a message 15 high gives
        // floor(12.5) = 12.
        textY = (float) Math.floor((STRIP_HEIGHT - messageSize.y) / 2);
    }

    @Override
    public void onUpdate(Time t) {
        textX -= t.delta() * STRIP_SPEED;
        // Resets only when the text's right end is more than 20 past the left edge; a 200-wide
        // message starting at 340 travels 560 units, about 18.7 time units at speed 30.
        if (textX + messageSize.x < -20) {
            resetText();
        }
        super.onUpdate(t);
    }

    private void resetText() {
        textX = STRIP_WIDTH + 20;
    }

    @Override
    public void onDraw(Graphics g) {
        g.fillRect(0, 0, STRIP_WIDTH, STRIP_HEIGHT, STRIP_BACKGROUND_COLOR);
        g.drawText(font, textX, textY, message, STRIP_TEXT_COLOR);
    }
}
