/*
 * A short-lived board effect that shoots two coloured stripes out of one cell in opposite
 * directions while fading them. Progress rises from 0 to 1 at three units per second, so it lasts
 * about a third of a second, after which onUpdate returns false and the collection drops it. It
 * paints only in the TOPMOST pass.
 */
package com.quavimex.sandypuzzle.board.effects;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.board.Board;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;

public class StripeEffect implements BoardEffect {
    private static final float OPACITY = 0.75f;
    private static final float EFFECT_SPEED = 3.0f;

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    private final Direction direction;
    private final float originX;
    private final float originY;
    private final int colorA;
    private final int colorB;

    private float progress = 0;

    public StripeEffect(int boardX, int boardY, int colorA, int colorB, Direction dir) {
        this.direction = dir;
        // Grid coordinates are converted once; the stripes are centred on this point.
        this.originX = Board.gridToCellX(boardX);
        this.originY = Board.gridToCellY(boardY);
        this.colorA = colorA;
        this.colorB = colorB;
    }

    public boolean onUpdate(Time time) {
        progress = Math.min(progress + EFFECT_SPEED * time.delta(), 1.0f);
        return progress < 1.0f;
    }

    public void onDraw(Graphics graphics, BoardEffectPass pass) {
        if (pass != BoardEffectPass.TOPMOST) {
            return;
        }

        // Squared progress makes the stripes start slowly and speed up. At progress 0.5,
        // progressSq is 0.25, so begin is 0.3, end is 2.75, length is 2.45 and alpha is
        // 0.75 * 0.75.
        final float progressSq = progress * progress;
        final float begin = progressSq * 1.2f;
        final float end = progressSq * 11.0f;
        final float length = end - begin;

        // Both tints fade from 0.75 opacity at the start to 0 at the end.
        final int colorTintA = Color.fade(colorA, OPACITY * ((1.0f - progressSq)));
        final int colorTintB = Color.fade(colorB, OPACITY * ((1.0f - progressSq)));

        // Stripe A spans from end to begin before the origin and stripe B from begin to end after
        // it, each one cell wide, leaving a gap of 2 × begin around the cell.
        if (direction == Direction.VERTICAL) {
            // vertical
            graphics.drawRegion(originX - 0.5f, originY - end, 1.0f, length, G.unitVStripes[0].region, colorTintA);
            graphics.drawRegion(originX - 0.5f, originY + begin, 1.0f, length, G.unitVStripes[1].region, colorTintB);
        } else {
            // horizontal
            graphics.drawRegion(originX - end, originY - 0.5f, length, 1.0f, G.unitHStripes[0].region, colorTintA);
            graphics.drawRegion(originX + begin, originY - 0.5f, length, 1.0f, G.unitHStripes[1].region, colorTintB);
        }
    }
}
