/*
 * Shows the minigame tutorial, cross-fading between two pictures of the board under a fixed help
 * text. onUpdate adds each frame's delta to phase after the base update. onDraw reads the sine of
 * phase to decide which picture is opaque and how the two blend. The seen flag lives in
 * preferences under the class name.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;

public class MinigameTutorial extends TutorialPopup{
    private float phase;

    private final float PIC_X = -70, PIC_Y = -35;
    private final float ARROW_DX=-10, ARROW_DY=+6;
    private final float TEXT_X_1 = -115, TEXT_Y_1=-72;
    private final int TEXT_COLOR = 0xff000000;

    /**
     * Replaces each '>>' pair with seven tabs itself; processTutorialText would turn each '>' into
     * seven tabs and give fourteen.
     */
    private final String HELP_PART_1 = (
            ">>Click on two or more\n" +
            ">>adjacent items of the\n" +
            ">>same color to remove\n" +
            ">>them from the board.\n\n\f" +
            ">>More adjacent items\n" +
            "generate higher score. E.g. 2 items gives 4, \n" +
            "5 - 32 and 10 gives 1024 score points!"
    ).replace(">>", "\t\t\t\t\t\t\t");

    public MinigameTutorial(IDialogCallback hideCallback){
        super(hideCallback);
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        // cross-fade between the two pictures
        float sin = (float) Math.sin(phase);
        // Both pictures are drawn while sin is between -0.5 and 0.5, with weights sin+0.5 and
        // 0.5-sin; sin 0.2 gives 0.7 and 0.3, so the weights add to 1. Outside that band only one
        // picture is drawn, fully opaque.
        if (sin > -0.5){
            int color = sin>=0.5f ? 0xffffffff : Color.make(0xffffffff, sin+0.5f);
            graphics.drawSprite(PIC_X, PIC_Y, G.TUTORIAL.pic_minigame, color);
        }
        if (sin < 0.5){
            int color = sin<=-0.5f ? 0xffffffff : Color.make(0xffffffff, -(sin-0.5f));
            graphics.drawSprite(PIC_X, PIC_Y, G.TUTORIAL.pic_minigame_more, color);
        }
        graphics.drawText(G.FONT.common, TEXT_X_1, TEXT_Y_1, HELP_PART_1, TEXT_COLOR);
    }

    public static boolean wasShown(){
        return SandyPuzzle.prefs().getBoolean(MinigameTutorial.class.getName(), false);
    }

    @Override
    public void onUpdate(Time time) {
        super.onUpdate(time);

        phase+=time.delta();
    }

    public static void setShown(boolean shown){
        SandyPuzzle.prefs().setBoolean(MinigameTutorial.class.getName(), shown);
    }
}
