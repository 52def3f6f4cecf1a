/*
 * Shows the ancient-mask tutorial in the bomb tutorial's layout: over the base dialog it draws the
 * mask picture, a bobbing up-arrow and help text, and it keeps its seen flag in preferences under
 * its class name.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.graphics.Graphics;

public class MaskTutorialPopup extends TutorialPopup{
    private final float PIC_X = -70, PIC_Y = -35;
    private final float ARROW_DX=0, ARROW_DY=+36;
    private final float TEXT_X_1 = -115, TEXT_Y_1=-79;
    private final int TEXT_COLOR = 0xff000000;

    /**
     * Each '>' is followed by two spaces, one more than the bomb tutorial uses, so after the tabs
     * these lines start slightly further right.
     */
    private final String HELP_TEXT = processTutorialText(
            ">  Congratulations! \n\n" +
            ">  You've discovered\n" +
            ">  an ancient mask.\n\f" +
            ">  Drag it anywhere\n" +
            ">  to activate.\n\f"+
            "This one triggers a bonus game.\n" +
            "In next updates you'll get more surprises!");

    public MaskTutorialPopup(IDialogCallback hideCallback){
        super(hideCallback);
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        graphics.drawSprite(PIC_X, PIC_Y, G.TUTORIAL.pic_mask, 0xffffffff);

        float arrowOffset = getArrowOffset();
        // The arrow's y is 1 minus an offset in -4..4, so it bobs between -3 and 5.
        graphics.drawSprite(PIC_X+ARROW_DX, PIC_Y+ARROW_DY - arrowOffset, G.TUTORIAL.arrow_up, ARROW_COLOR);

        graphics.drawText(G.FONT.common, TEXT_X_1, TEXT_Y_1, HELP_TEXT, TEXT_COLOR);
    }

    @Override
    protected void onUpdateOrientation(float angle) {
        this.angle = angle;
    }

    public static boolean wasShown(){
        return SandyPuzzle.prefs().getBoolean(MaskTutorialPopup.class.getName(), false);
    }

    public static void setShown(boolean shown){
        SandyPuzzle.prefs().setBoolean(MaskTutorialPopup.class.getName(), shown);
    }
}
