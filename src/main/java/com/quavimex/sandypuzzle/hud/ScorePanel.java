/*
 * HUD panel showing the current level and score beside their label sprites, turned to match the
 * device orientation. onUpdate reads the StoryStatus each frame but only resets text when a value
 * has changed, caching the last values; the score board uses a fixed length of 7. The Content
 * child draws the labels and positions both texts with a per-orientation correction, and the whole
 * content fades with the orientation's fade factor; the panel itself draws nothing.
 */
package com.quavimex.sandypuzzle.hud;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.story.StoryStatus;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.math.Vector2;
import com.zalrenia.utils.DecimalBoard;

public class ScorePanel extends Node {
    private final DecimalBoard formattedScores = new DecimalBoard();

    /**
     * Both caches start at -1, so the first onUpdate sets both texts unless the status returns -1.
     */
    private int lastScores = -1;
    private int lastLevel = -1;

    private final StoryStatus status;
    private final Content content;

    class Content extends Node {
        /**
         * One entry per fixed orientation id, so ids must be 0 to 3; ids 1 and 2 shift the texts
         * down by 0.65 and 1.20.
         */
        private Vector2[] corrections = {
                new Vector2(0, 0),
                new Vector2(0, 0.65f),
                new Vector2(0, 1.20f),
                new Vector2(0, 0)
        };

        public final TextNode levelValue = new TextNode().setFont(G.FONT.scores).setColor(-1);
        public final TextNode scoreValue;

        public Content() {
            addChild(levelValue);
            scoreValue = new TextNode().setFont(G.FONT.scores).setColor(-1);
            addChild(scoreValue);
        }

        @Override
        public void onUpdate(Time time) {
            int orientId = SandyPuzzleGame.orientation.getFixedOrientationId();
            if (orientId % 2 != 0) {
            }

            final Vector2 corr = corrections[orientId];

            final float SCORE_OFFSET_X = 112;
            final float SCORE_OFFSET_Y = 32;

            final float LEVEL_OFFSET_X = 34;
            final float LEVEL_OFFSET_Y = 32;

            levelValue.moveTo(LEVEL_OFFSET_X + corr.x, corr.y + LEVEL_OFFSET_Y);
            scoreValue.moveTo(SCORE_OFFSET_X + corr.x, corr.y + SCORE_OFFSET_Y);

            // Odd orientation ids lay the text out vertically, matching the label variant chosen
            // by orientId % 2 in onDraw.
            levelValue.setVertical(orientId % 2 != 0);
            scoreValue.setVertical(orientId % 2 != 0);

            levelValue.angle = scoreValue.angle = SandyPuzzleGame.orientation.getFixedAngle();

            super.onUpdate(time);
        }

        @Override
        public void onDraw(Graphics graphics) {
            final int orientId = SandyPuzzleGame.orientation.getFixedOrientationId();
            final int orientType = orientId % 2;

            final float LEVEL_OFFSET_X = 34;
            final float SCORE_OFFSET_X = 112;
            final float Y = 9;

            // Each label is drawn inside its own push and pop, so its translate and rotate don't
            // carry over to the next label.
            graphics.pushTransform();
            graphics.translate(LEVEL_OFFSET_X, Y);
            graphics.rotate(SandyPuzzleGame.orientation.getFixedAngle());
            // hv holds two label variants indexed by orientType: 0 for even ids, 1 for odd.
            graphics.drawSprite(0, 0, G.HUD.level.hv[orientType]);
            graphics.popTransform();

            graphics.pushTransform();
            graphics.translate(SCORE_OFFSET_X, Y);
            graphics.rotate(SandyPuzzleGame.orientation.getFixedAngle());
            graphics.drawSprite(0, 0, G.HUD.score.hv[orientType]);
            graphics.popTransform();
        }

        @Override
        public void onPostDraw(Graphics graphics) {
            super.onPostDraw(graphics);
        }
    }

    public ScorePanel(StoryStatus status) {
        this.status = status;
        this.formattedScores.setFixedLength(7);
        this.content = new Content();
        addChild(content);
    }

    @Override
    public void onUpdate(Time time) {
        int scores = status.scores();
        int level = status.level();
        if (lastScores != scores) {
            formattedScores.setValue(scores);
            content.scoreValue.setText(formattedScores);
            lastScores = scores;
        }
        if (lastLevel != level) {
            // The level is stored 0-based and shown 1-based: level 0 displays as 1.
            content.levelValue.setText(String.valueOf(level + 1));
            lastLevel = level;
        }
        content.setOpacity(SandyPuzzleGame.orientation.getSquaredFadeFactor());
    }

    @Override
    public void onDraw(Graphics graphics) {
    }
}
