/*
 * Shows the lock tutorial: over the base dialog it draws the lock picture, a down-arrow bobbing at
 * its position and help text about breaking locks, and it keeps a seen flag in preferences under
 * its class name.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.graphics.Graphics;

public class LockTutorial extends TutorialPopup{
    private final float PIC_X = -70, PIC_Y = -35;
    private final float ARROW_DX=0, ARROW_DY=+15;
    private final float TEXT_X_1 = -115, TEXT_Y_1=-72;
    private final int TEXT_COLOR = 0xff000000;

    private final String HELP_PART_1 = processTutorialText(
            ">Some items are locked. \n" +
            ">They can't be moved.\n\n" +
            ">Drag other items and\n" +
            ">combine them with\n" +
            ">the protected ones.\n\f" +
            "It will break the lock and release the item.\n" +
            "There could be double protected cells.");

    public LockTutorial(IDialogCallback hideCallback){
        super(hideCallback);
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        graphics.drawSprite(PIC_X, PIC_Y, G.TUTORIAL.pic_lock, 0xffffffff);

        float arrowOffset = getArrowOffset();
        // The arrow shares PIC_X with the picture; its y, -35 + 15 minus an offset between -4 and
        // 4, stays between -24 and -16.
        graphics.drawSprite(PIC_X, PIC_Y+ARROW_DY - arrowOffset, G.TUTORIAL.arrow_down, ARROW_COLOR);

        graphics.drawText(G.FONT.common, TEXT_X_1, TEXT_Y_1, HELP_PART_1, TEXT_COLOR);
    }

    @Override
    protected void onUpdateOrientation(float angle) {
        this.angle = angle;
    }

    /**
     * Returns false while no value is stored under the class name.
     */
    public static boolean wasShown(){
        return SandyPuzzle.prefs().getBoolean(LockTutorial.class.getName(), false);
    }

    public static void setShown(boolean shown){
        SandyPuzzle.prefs().setBoolean(LockTutorial.class.getName(), shown);
    }
}
