/*
 * Shows the hard-game tutorial: over the base dialog it draws a picture, a bobbing down-arrow
 * above its position and help text about golden items. Its seen flag is stored under the class
 * name with an underscore appended, which is a different key from the bare class name the other
 * tutorials use.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.graphics.Graphics;

public class HardGameTutorial extends TutorialPopup {
    private static final String STORAGE_KEY = HardGameTutorial.class.getName()+"_";

    private final float PIC_X = -70, PIC_Y = -35;
    private final float ARROW_DX=3, ARROW_DY=-12;
    private final float TEXT_X_1 = -115, TEXT_Y_1=-72;
    private final int TEXT_COLOR = 0xff000000;

    private final String HELP_PART = processTutorialText(
            ">Hard game introduces. \n" +
            ">shiny \"golden\" items.\n\n" +
             ">When such item falls\n" +
             ">down it leaves the gold\n" +
             ">behind.\n\f" +
             "It helps to collect more gold but also\n" +
             "an obstacle to complete level challenge.");

    public HardGameTutorial(IDialogCallback hideCallback){
        super(hideCallback);
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        graphics.drawSprite(PIC_X, PIC_Y, G.TUTORIAL.pic_acid, 0xffffffff);

        float arrowOffset = getArrowOffset();
        // ARROW_DY -12 puts the arrow above PIC_Y: its y runs from -51 to -43 as the offset swings
        // from 4 to -4, and ARROW_DX shifts it 3 to the right.
        graphics.drawSprite(PIC_X+ARROW_DX, PIC_Y+ARROW_DY - arrowOffset, 0.45f, 0.45f, G.TUTORIAL.arrow_down, ARROW_COLOR);

        graphics.drawText(G.FONT.common, TEXT_X_1, TEXT_Y_1, HELP_PART, TEXT_COLOR);
    }

    @Override
    protected void onUpdateOrientation(float angle) {
        this.angle = angle;
    }

    public static boolean wasShown(){
        return SandyPuzzle.prefs().getBoolean(STORAGE_KEY, false);
    }

    public static void setShown(boolean shown){
        SandyPuzzle.prefs().setBoolean(STORAGE_KEY, shown);
    }
}
