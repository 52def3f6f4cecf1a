/*
 * Shows the gravity tutorial, where a phone picture tilts back and forth between upright and
 * sideways while an arrow bobs below it. onUpdate adds each frame's delta to showTime before the
 * base update. onDraw maps the sine of showTime to a rotation and picks the vertical or the
 * horizontal phone picture. The seen flag lives in preferences under the class name.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;

public class GravityTutorial extends TutorialPopup {
    private static final float PIC_X = -60, PIC_Y = -15;
    private static final float ARROW_DX=0, ARROW_DY=+10;
    private static final float TEXT_X_1 = -95, TEXT_Y_1=-72;
    private static final int TEXT_COLOR = 0xff000000;

    /**
     * Half-width of the sine band in which the phone rotates; outside that band the picture holds
     * still at 0 or -90 degrees.
     */
    private static final float STATIC_PIC_MIN = 0.25f;

    private static final String HELP_TEXT = processTutorialText(
            ">Gravity matters! \n\n" +
            ">Rotate your device\n" +
            ">to change it.\n\n" +
            ">It will help you\n" +
            ">to solve hopeless\n" +
            ">combinations.");

    private float showTime;

    public GravityTutorial(IDialogCallback hideCallback){
        super(hideCallback);
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        float value = (float) Math.sin(showTime);
        float angle;
        if (Math.abs(value)>=STATIC_PIC_MIN){
            if (value>0) angle = 0;
            else angle =-90;
        }else{
            // The angle is linear across the band: value 0.25 gives 0, value 0 gives -45 and value
            // -0.25 gives -90, so it joins the held angles without a jump.
            angle = -45 * (1f-value/STATIC_PIC_MIN);
        }

        // The picture switches at value 0, the middle of the band, where the angle is -45.
        if (value<0){
            graphics.drawSprite(PIC_X, PIC_Y, angle, G.TUTORIAL.pic_phone_horizontal, 0xffffffff);
        }else{
            graphics.drawSprite(PIC_X, PIC_Y, angle, G.TUTORIAL.pic_phone_vertical, 0xffffffff);
        }

        float arrowOffset = getArrowOffset();
        graphics.drawSprite(PIC_X+ARROW_DX, PIC_Y+ARROW_DY - arrowOffset, 0.5f, 0.5f, G.TUTORIAL.arrow_down, ARROW_COLOR);

        graphics.drawText(G.FONT.common, TEXT_X_1, TEXT_Y_1, HELP_TEXT, TEXT_COLOR);
    }

    @Override
    protected void onUpdateOrientation(float angle) {
        this.angle = angle;
    }

    @Override
    public void onUpdate(Time time) {
        showTime += time.delta();
        super.onUpdate(time);
    }

    public static boolean wasShown(){
        return SandyPuzzle.prefs().getBoolean(GravityTutorial.class.getName(), false);
    }

    public static void setShown(boolean shown){
        SandyPuzzle.prefs().setBoolean(GravityTutorial.class.getName(), shown);
    }
}
