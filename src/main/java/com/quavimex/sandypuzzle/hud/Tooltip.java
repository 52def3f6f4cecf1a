/*
 * A HUD node that fades a background sprite in and out. show starts the appear transition and arms
 * a countdown, onUpdate counts it down each frame and starts hiding when it runs out, and onDraw
 * paints the sprite only while the display state reports it visible, tinted from the transition
 * progress.
 */
package com.quavimex.sandypuzzle.hud;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.DisplayState;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class Tooltip extends Node {

    private float pivotX;
    private float pivotY;
    public static final float TOOLTIP_TRANSITION_SPEED = 0.6f;
    public static final float TOOLTIP_DEFAULT_DURATION = 3f;

    private float remainingToHide = 0;
    private Sprite background;
    private DisplayState state;

    public Tooltip(Sprite background) {
        this.background = background;
        this.state = new DisplayState(TOOLTIP_TRANSITION_SPEED);
    }

    /**
     * Returns this so calls can be chained, e.g. new Tooltip(bg).setPivot(x, y).show().
     */
    public Tooltip setPivot(float x, float y) {
        this.pivotX = x; this.pivotY = y;
        return this;
    }

    /**
     * Shows tooltip and lock it on the screen for {@link #TOOLTIP_DEFAULT_DURATION} seconds.
     */
    public Tooltip show() {
        return show(TOOLTIP_DEFAULT_DURATION);
    }

    /**
     * Shows tooltip and lock it on the screen for {@code duration} seconds.
     */
    public Tooltip show(float duration) {
        state.appear();
        remainingToHide = duration;
        return this;
    }

    /**
     * Begins to hide this tooltip
     */
    public Tooltip hide() {
        state.disappear();
        return this;
    }

    @Override
    public void onUpdate(Time time) {
        final float delta = time.delta();
        float newRemaining = remainingToHide - delta;
        // Hide fires only on the frame the countdown crosses from positive to zero or below; with
        // show(3) and 1-second frames that is the third update.
        if (remainingToHide > 0 && newRemaining <= 0)
            hide();
        else remainingToHide = newRemaining;

        state.onUpdate(delta);
        super.onUpdate(time);
    }

    @Override
    public void onDraw(Graphics graphics) {
        if (state.isVisible()) {
            int tint = Color.make(-1, state.getProgress());
            // The sprite is shifted by minus the pivot, so the pivot is an offset into the sprite
            // measured from the node's origin.
            graphics.drawSprite(-pivotX, -pivotY, background, tint);
        }
    }
}
