/*
 * Shows the opening game tutorial: over the base dialog it draws the game picture, a bobbing
 * up-arrow and the basic matching rules, and it keeps its seen flag in preferences under its class
 * name.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.graphics.Graphics;

public class MainGameTutorial extends TutorialPopup{
    /**
     * Public key name for a separate visited flag; wasShown and setShown in this class do not use
     * it.
     */
    public static final String PREF_VISITED_FLAG = "miniGameTutorialVisited";

    private final float PIC_X = -70, PIC_Y = -35;
    private final float ARROW_DX=0, ARROW_DY=+15;
    private final float TEXT_X_1 = -115, TEXT_Y_1=-72;
    private final int TEXT_COLOR = 0xff000000;

    private final String HELP_PART_1 = processTutorialText(
            ">Drag adjacent items to\n" +
            ">group them by three\n" +
            ">to remove from board\n\n" +
            ">Group items by four to.\n" +
            ">unlock a bonus item.\n\f" +
            "Clear gold tiles from the board by\nremoving the items over them");

    public MainGameTutorial(IDialogCallback hideCallback){
        super(hideCallback);
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        graphics.drawSprite(PIC_X, PIC_Y, G.TUTORIAL.pic_game, 0xffffffff);

        float arrowOffset = getArrowOffset();
        // The arrow shares PIC_X with the picture; its y is -20 minus the offset, so it moves
        // between -24 and -16.
        graphics.drawSprite(PIC_X, PIC_Y+ARROW_DY - arrowOffset, G.TUTORIAL.arrow_up, ARROW_COLOR);

        graphics.drawText(G.FONT.common, TEXT_X_1, TEXT_Y_1, HELP_PART_1, TEXT_COLOR);
    }

    @Override
    protected void onUpdateOrientation(float angle) {
        this.angle = angle;
    }

    public static boolean wasShown(){
        return SandyPuzzle.prefs().getBoolean(MainGameTutorial.class.getName(), false);
    }

    /**
     * Writes under the class name, the same key wasShown reads; passing false makes the tutorial
     * count as unseen again.
     */
    public static void setShown(boolean shown){
        SandyPuzzle.prefs().setBoolean(MainGameTutorial.class.getName(), shown);
    }
}
