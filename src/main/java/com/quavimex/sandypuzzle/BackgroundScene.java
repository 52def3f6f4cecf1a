/*
 * Base scene that gives every subclass a shared mute toggle and helpers for drawing a full-screen
 * background, a bottom-centred sprite, a publisher sprite and a translucent leaf shadow. The
 * constructor builds the button and wires its tap to the audio mute state. onActivate attaches the
 * button to the scene, and onUpdate moves it to the bottom line on every frame. Subclasses call
 * the draw helpers from their own draw code.
 */
package com.quavimex.sandypuzzle;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.hud.LayeredButton;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.engine.scenegraph.events.TouchCallback;
import com.zalrenia.engine.scenegraph.modifiers.MagnifyOnTapModifier;
import com.zalrenia.graphics.Graphics;

public abstract class BackgroundScene extends Scene {

    /**
     * Distance in pixels from the scene's bottom edge that serves as the shared baseline for
     * bottom HUD elements and sprites.
     */
    protected static final int BOTTOM_LINE = 28;

    private static final int LEAF_SHADOW_COLOR_TINT = 0x50000000;
    /**
     * Static, so all instances share one button, and each constructor call replaces it with a new
     * one.
     */
    private static LayeredButton muteButton;

    public BackgroundScene(final VortexGame engine) {
        super(engine);

        muteButton = new LayeredButton(G.HUD.mute_button, G.HUD.mute_button_icon, G.HUD.mute_button_off);
        muteButton.modifiers.add(MagnifyOnTapModifier.class);
        muteButton.setDepthIndex(20);
        // Starts in step with the stored mute state, so the first tap flips both the icon and the
        // audio together.
        muteButton.isCovered = SandyPuzzleAudio.isMuted();
        muteButton.touchEvent.register(new TouchCallback() {
            @Override
            public void onTouch(final Node sender, float x, float y) {
                muteButton.isCovered = !muteButton.isCovered;
                SandyPuzzleAudio.setMuted(muteButton.isCovered);
            }
        });
    }

    @Override
    public void onActivate() {

        addChild(muteButton);

        super.onActivate();
    }

    @Override
    public void onUpdate(final Time time) {

        // Set on every frame so the button follows the current height. For example, a height of
        // 480 puts it at (25, 452).
        muteButton.moveTo(25, getHeight() - BOTTOM_LINE);

        super.onUpdate(time);
    }

    protected void drawBackground(Graphics graphics) {
        graphics.drawRegion(0, 0, getWidth(), getHeight(), G.background.region, 0xffffffff);

        graphics.drawSprite(G.SCREEN_WIDTH_HALF, getHeight() - BOTTOM_LINE, G.HUD.time_palm, 0xffffffff);
    }

    protected void drawPublisher(Graphics graphics) {
        graphics.drawSprite(G.SCREEN_WIDTH_HALF, getHeight() - BOTTOM_LINE - 2, G.quavimex, 0xffffffff);
    }

    protected void drawSeeStar(Graphics graphics) {
    }

    protected void drawLeafShadow(Graphics graphics) {
        // The shadow sits 45% of its own size in from the left and bottom edges. A 200x100 sprite
        // on a 480-high scene lands at (90, 435).
        float leafShadowX = G.BACKGROUND.leaf_shadow.width * 0.45f;
        float leafShadowY = getHeight() - G.BACKGROUND.leaf_shadow.height * 0.45f;

        graphics.drawSprite(leafShadowX, leafShadowY, G.BACKGROUND.leaf_shadow, LEAF_SHADOW_COLOR_TINT);
    }

}
