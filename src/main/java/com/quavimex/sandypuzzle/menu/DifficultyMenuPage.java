/*
 * Defines the menu page where the player picks a difficulty. Its three buttons each carry a
 * Difficulty value as a tag, so one shared tap listener can read the choice from whichever button
 * was tapped.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.zalrenia.engine.scenegraph.TextLayout;
import com.zalrenia.engine.scenegraph.TextNode;

public class DifficultyMenuPage extends MenuPage {
  
  public final MenuTextButton easyItem;
  public final MenuTextButton normalItem;
  public final MenuTextButton hardItem;
  
  private final TextNode hint;
  
  public DifficultyMenuPage(IMenuPageHost host) {
    super(host);
    
    // The buttons are spaced 50 units apart at y 30, 80 and 130, and the hint sits above them at
    // -10.
    easyItem = new MenuTextButton("EASY");
    easyItem.moveTo(0, 30);
    // The tap listener in MenuScene casts this tag back to Difficulty, so every button on this
    // page must carry a Difficulty tag.
    easyItem.setTag(Difficulty.EASY);
    addChild(easyItem);
    
    normalItem = new MenuTextButton("NORMAL");
    normalItem.moveTo(0, 80);
    normalItem.setTag(Difficulty.NORMAL);
    addChild(normalItem);
    
    hardItem = new MenuTextButton("HARD");
    hardItem.moveTo(0, 130);
    hardItem.setTag(Difficulty.HARD);
    addChild(hardItem);
    
    // Centered text alignment flags
    hint = new TextNode(G.FONT.script, MENU_TEXT_COLOR, TextLayout.DEFAULT);
    hint.moveTo(0, -10);
    hint.setText("Choose game difficulty");
    addChild(hint);
  }
}
