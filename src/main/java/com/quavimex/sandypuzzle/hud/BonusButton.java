/*
 * A HUD button that fades in and out through a DisplayState and draws a pulsing glow over its
 * sprite. show() only starts a transition; each onUpdate advances glow and state, then copies
 * visibility and opacity from the state. It starts hidden at zero opacity.
 */
package com.quavimex.sandypuzzle.hud;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.DisplayState;
import com.zalrenia.graphics.Graphics;

public class BonusButton extends Node {
    private static final float WIDTH = 120f;
    private static final float HEIGHT = 40f;
    private static final float H_WIDTH = WIDTH * 0.5f;
    private static final float H_HEIGHT = HEIGHT * 0.5f;

    private Glower glower;
    private DisplayState state;

    BonusButton() {
        this.glower = new Glower(1.0f, 0.7f, 1.0f);
        this.state = new DisplayState(2.0f);
        this.state.disappearAll();
        setOpacity(0);
    }

    @Override
    public void onUpdate(Time time) {
        super.onUpdate(time);
        this.glower.onUpdate(time.delta());
        this.state.onUpdate(time.delta());
        visible = state.isVisible();
        setOpacity(state.getProgress());
    }

    @Override
    public boolean onCheckPoint(float x, float y) {
        // The hit test treats the button as centred on its origin: adding half the size maps the
        // 120×40 box to x in [-60, 60) and y in [-20, 20).
        final float relX = x + H_WIDTH;
        final float relY = y + H_HEIGHT;
        return relX >= 0 && relY >= 0 && relX < WIDTH && relY < HEIGHT;
    }

    @Override
    public void onDraw(Graphics graphics) {
        graphics.drawSprite(isPressed() ? G.HUD.bonus_button_pressed : G.HUD.bonus_button);
        graphics.drawSprite(0, 0, G.HUD.bonus_button_glow, glower.color());
    }

    public void show(boolean visible) {
        if (visible) {
            state.appear();
        } else {
            state.disappear();
        }
    }
}
