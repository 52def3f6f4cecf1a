/*
 * HUD panel showing the bonus count as progress over expected, plus the icon of the next bonus
 * tile. updateCounts sets both texts and the tile sprite; promoteCounts also plays a short burst
 * that grows and fades the outgoing icon. Each frame the text group is rotated and faded with the
 * orientation, and once the count reaches the maximum the icon and texts hide.
 */
package com.quavimex.sandypuzzle.hud;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextLayout;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

public class BonusPanel extends Node {
    private static final float PROGRESS_Y = 25;
    private static final float PROGRESS_X = 190;

    private boolean bonusComplete = false;

    private Sprite nextBonus;
    private float effectFactor;

    private Sprite nextBonusEffect;
    private static final float NEXT_BONUS_EFFECT_SPEED = 3f;

    private final Content content;

    public static final class L {
        public static final float ICON_OFFSET_X = 230 + 0;
        public static final float ICON_OFFSET_Y = 25 - 0;
        public static final float BUTTON_OFFSET_X = 207;
        public static final float BUTTON_OFFSET_Y = 25 + 0;
    }

    public BonusPanel() {
        content = new Content();
        content.moveTo(PROGRESS_X, PROGRESS_Y);
        addChild(content);
    }

    public void updateCounts(int nextBonusId, int bonusCount, int maxBonusCount) {
        content.bonusProgress.setText(String.valueOf(bonusCount));
        content.bonusExpected.setText(String.valueOf(maxBonusCount));
        // Bonus ids are 1-based: id 1 maps to G.tiles[0], so nextBonusId must be at least 1.
        nextBonus = G.tiles[nextBonusId - 1];
        // Only exact equality counts as complete.
        bonusComplete = bonusCount == maxBonusCount;
    }

    public void promoteCounts(int nextBonusId, int bonusCount, int maxBonusCount) {
        // This must run before updateCounts: the burst captures the current nextBonus, the icon
        // being replaced, before it switches to the new id.
        content.playNextBonusEffect();
        updateCounts(nextBonusId, bonusCount, maxBonusCount);
    }

    public float targetX() {
        return L.ICON_OFFSET_X;
    }

    public float targetY() {
        return L.ICON_OFFSET_Y;
    }

    @Override
    public void onUpdate(Time time) {
        content.angle = SandyPuzzleGame.orientation.getFixedAngle();
        content.setOpacity(SandyPuzzleGame.orientation.getSquaredFadeFactor());
        if (nextBonusEffect != null) {
            // Falls from 1 to 0 at 3 per second, so the burst lasts about 0.33 s.
            effectFactor -= time.delta() * NEXT_BONUS_EFFECT_SPEED;
            if (effectFactor <= 0) {
                nextBonusEffect = null;
            }
        }
    }

    @Override
    public void onDraw(Graphics graphics) {
        if (!bonusComplete && nextBonus != null) {
            graphics.drawSprite(L.ICON_OFFSET_X, L.ICON_OFFSET_Y, nextBonus);
        }
        if (nextBonusEffect != null) {
            int color = Color.make(-1, effectFactor);
            // Scale grows from 1 to 3 as effectFactor drops from 1 to 0, while the alpha follows
            // effectFactor: at 0.5 the icon is drawn at 2× and half opacity.
            float scale = 3 - effectFactor * 2;
            graphics.drawSprite(L.ICON_OFFSET_X, L.ICON_OFFSET_Y, scale, scale, nextBonusEffect, color);
        }
    }

    class Content extends Node {
        /**
         * The three texts meet at the content origin: progress anchored bottom-right, the slash at
         * the default anchor, expected top-left, forming a diagonal fraction.
         */
        public final TextNode bonusProgress = new TextNode(G.FONT.scores, -1, TextLayout.BOTTOM | TextLayout.RIGHT);
        public final TextNode bonusDivider;
        public final TextNode bonusExpected;

        public Content() {
            bonusProgress.moveTo(1, -1);
            addChild(bonusProgress);

            bonusDivider = new TextNode(G.FONT.scores, -1, TextLayout.DEFAULT);
            bonusDivider.setText("/");
            bonusDivider.moveTo(0, 0);
            addChild(bonusDivider);

            bonusExpected = new TextNode(G.FONT.scores, -1, TextLayout.TOP | TextLayout.LEFT);
            bonusExpected.moveTo(-1, 1);
            addChild(bonusExpected);
        }

        @Override
        public boolean onCheckPoint(float x, float y) {
            return false;
        }

        public void playNextBonusEffect() {
            nextBonusEffect = nextBonus;
            effectFactor = 1;
        }

        @Override
        public void onUpdate(Time time) {
            bonusProgress.visible = !bonusComplete;
            bonusDivider.visible = !bonusComplete;
            bonusExpected.visible = !bonusComplete;
            // Single-character numbers are nudged: one digit puts progress at -3 and expected at
            // 3, longer text uses 1 and -1.
            bonusProgress.x = bonusProgress.getText().length() > 1 ? 1 : -3;
            bonusExpected.x = bonusExpected.getText().length() > 1 ? -1 : 3;
        }
    }
}
