/*
 * Defines the first menu page with CONTINUE, NEW GAME, OPTIONS and SCORES. The layout is rebuilt
 * each time the page is activated, because whether CONTINUE is shown depends on
 * UserStory.canContinue() at that moment. The SCORES button is always disabled and captioned as
 * unavailable.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.quavimex.sandypuzzle.story.UserStory;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.TextLayout;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.utils.Stepper;

public class MainMenuPage extends MenuPage {
  
  public final MenuTextButton continueGameItem;
  public final MenuTextButton newGameItem;
  public final MenuTextButton optionsItem;
  public final MenuTextButton scoresItem;
  
  /**
   * Caption shown under the SCORES button; its position is set in onActivate after the button has
   * been placed.
   */
  private final TextNode scoresUnavailable;
  
  public MainMenuPage(IMenuPageHost host) {
    super(host);
    
    continueGameItem = new MenuTextButton("CONTINUE");
    addChild(continueGameItem);
    
    newGameItem = new MenuTextButton("NEW GAME");
    addChild(newGameItem);
    
    optionsItem = new MenuTextButton("OPTIONS");
    addChild(optionsItem);
    
    scoresItem = new MenuTextButton("SCORES");
    addChild(scoresItem);
    
    // Centered text alignment flags
    scoresUnavailable = new TextNode(G.FONT.script, 0xa0000000, TextLayout.DEFAULT);
    scoresUnavailable.setText("(temporarily unavailable)");
    addChild(scoresUnavailable);
  }
  
  @Override
  protected void onActivate() {
    // Positions come from a Stepper built with -5 and 50. Each button that is placed takes the
    // next value, so the result depends on which branch below runs.
    Stepper stepper = new Stepper(-5, 50);
    
    if (UserStory.canContinue()) {
      continueGameItem.visible = true;
      continueGameItem.moveTo(0, stepper.step());
    } else {
      continueGameItem.visible = false;
      // When CONTINUE is hidden, step(25) is called instead of placing it, so the remaining
      // buttons take their positions from that changed stepper state.
      stepper.step(25);
    }
    newGameItem.moveTo(0, stepper.step());
    optionsItem.moveTo(0, stepper.step());
    scoresItem.moveTo(0, stepper.step());
    // This is set again on every activation, so SCORES can never be tapped from this page.
    scoresItem.enabled = false;
    // This must run after scoresItem has been moved, because the caption copies the button's new
    // position and adds 20 to y.
    scoresUnavailable.moveTo(scoresItem.x, scoresItem.y + 20);
    
    super.onActivate();
  }
  
  @Override
  public void onUpdate(Time time) {
    super.onUpdate(time);
  }
  
  @Override
  public void onDraw(Graphics g) {
  }
}
