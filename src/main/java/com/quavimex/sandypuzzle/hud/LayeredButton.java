/*
 * Button node built from up to three optional sprite layers drawn in order: background, an icon
 * rotated with the orientation, and a cover shown only while isCovered is set. The background also
 * defines the touch area, and each touch plays a click after the base handling. Subclasses restyle
 * layers through drawIcon and drawCover.
 */
package com.quavimex.sandypuzzle.hud;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class LayeredButton extends Node {
    public boolean isCovered = false;

    private final Sprite background;
    private final Sprite icon;
    private final Sprite cover;

    public LayeredButton(Sprite background, Sprite icon, Sprite cover) {
        this.background = background;
        this.icon = icon;
        this.cover = cover;
    }

    @Override
    public boolean onCheckPoint(float x, float y) {
        // The hit box is the background's size centred on the origin; without a background the
        // button never registers touches.
        boolean result = false;
        if (background != null) {
            float relX = x + background.width * 0.5f;
            float relY = y + background.height * 0.5f;
            if (relX >= 0 && relY >= 0 && relX < background.width && relY < background.height) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void processTouch(float x, float y) {
        super.processTouch(x, y);
        S.click.play();
    }

    @Override
    public void onDraw(Graphics graphics) {
        if (background != null) {
            graphics.drawSprite(0, 0, background);
        }
        if (icon != null) {
            drawIcon(graphics, icon);
        }
        // Any null layer is skipped, and the cover also needs isCovered.
        if (cover != null && isCovered) {
            drawCover(graphics, cover);
        }
    }

    protected void drawIcon(Graphics graphics, Sprite icon) {
        graphics.drawSprite(0, 0, SandyPuzzleGame.orientation.getSmoothAngle(), icon, -1);
    }

    protected void drawCover(Graphics graphics, Sprite cover) {
        graphics.drawSprite(0, 0, cover);
    }
}
