/*
 * Base class for the tutorial popups. The constructor adds an OK button and a close button, then
 * calls appear(). onUpdate advances a phase that getArrowOffset turns into a sine bob for the
 * subclasses' arrows. onDraw paints the dialog background after the inherited drawing, and
 * subclasses call super first so their content lands on top.
 */
package com.quavimex.sandypuzzle.tutorials;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.quavimex.sandypuzzle.popups.Popup;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.events.TapCallback;
import com.zalrenia.graphics.Graphics;

public class TutorialPopup extends Popup {
    protected static final int ARROW_COLOR = 0xb0ffffff;
    public static final boolean DEBUG = true;

    private float arrowPhase;
    private final float ARROW_WAVE_SPEED = 2.5f;
    private final float ARROW_AMPLITUDE = 4f;

    private final MenuTextButton okButton;

    public TutorialPopup(IDialogCallback hideCallback) {
        super(hideCallback);

        okButton = new MenuTextButton(G.FONT.menu, "OK");
        okButton.y = 65;
        okButton.tapEvent.register(new TapCallback() {
            @Override
            public void onTap(Node sender, float atX, float atY) {
                // Subclasses choose the reported result by overriding getOkResultCode; this class
                // reports DIALOG_RESULT_OK.
                hide(getOkResultCode());
            }
        });
        addChild(okButton);

        addCloseButton(135, -103);

        appear();
    }

    // each '>' becomes an indent of seven tabs
    public static String processTutorialText(String text){
        return text.replace(">", "\t\t\t\t\t\t\t");
    }

    protected int getOkResultCode(){
        return Popup.DIALOG_RESULT_OK;
    }

    @Override
    protected void onUpdateOrientation(float angle) {

    }

    @Override
    public void onUpdate(Time time) {
        super.onUpdate(time);

        arrowPhase+=time.delta()*ARROW_WAVE_SPEED;
    }

    @Override
    public void onDraw(Graphics graphics) {
        super.onDraw(graphics);

        graphics.drawSprite(0, 0, G.TUTORIAL.dialog);
    }

    /**
     * Returns sin(arrowPhase) times 4, so values stay in -4..4; the phase grows by 2.5 per unit of
     * delta, giving one full swing every 2π/2.5, about 2.5 units.
     */
    protected float getArrowOffset(){
        return (float) Math.sin(arrowPhase)*ARROW_AMPLITUDE;
    }
}
