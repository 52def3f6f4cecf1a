/*
 * LayeredButton whose cover, when shown, is rotated with the device orientation and tinted by a
 * Glower pulsing between 0 and 1 at frequency 0.85; the glow advances every frame even while the
 * cover is hidden.
 */
package com.quavimex.sandypuzzle.hud;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class GlowingButton extends LayeredButton {
    private Glower glower;

    public GlowingButton(Sprite background, Sprite icon, Sprite cover) {
        super(background, icon, cover);
        glower = new Glower(0.85f);
    }

    @Override
    public void onUpdate(Time time) {
        glower.onUpdate(time.delta());
        super.onUpdate(time);
    }

    @Override
    protected void drawCover(Graphics graphics, Sprite cover) {
        graphics.drawSprite(0, 0, SandyPuzzleGame.orientation.getSmoothAngle(), cover, glower.color());
    }
}
