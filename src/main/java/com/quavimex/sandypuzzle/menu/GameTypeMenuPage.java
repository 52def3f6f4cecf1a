/*
 * Defines the last menu step, where the player chooses between a relaxed game and a time-limited
 * one. The two buttons sit side by side, and the labels are drawn straight from onDraw each frame
 * instead of being kept as text nodes.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.zalrenia.graphics.Graphics;

public class GameTypeMenuPage extends MenuPage {
  
  public final MenuTextButton relaxedItem;
  public final MenuTextButton normalItem;
  
  public GameTypeMenuPage(IMenuPageHost host) {
    super(host);
    
    relaxedItem = new MenuTextButton("RELAXED");
    // The buttons sit at x -90 and 90 on the same row. The captions at y 90 fall just below them,
    // each starting left of its button.
    relaxedItem.moveTo(-90, 65);
    addChild(relaxedItem);
    
    normalItem = new MenuTextButton("NORMAL");
    normalItem.moveTo(90, 65);
    addChild(normalItem);
  }
  
  @Override
  public void onDraw(Graphics g) {
    g.drawText(G.FONT.script, -110, 0, "How do you like to play?", MENU_TEXT_COLOR);
    g.drawText(G.FONT.script, -150, 90, "No time limit", MENU_TEXT_COLOR);
    g.drawText(G.FONT.script, 30, 90, "Time limited", MENU_TEXT_COLOR);
  }
}
