/*
 * Defines the editor page, which has a PLAY EDITING action, one button per editor from the current
 * Config, and a back button. Tapping an editor button stores that editor's token in preferences
 * under "editor.token". While drawing, each editor button reads that same key back and highlights
 * itself if the token matches, so the stored preference is the only record of the selection.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.Config;
import com.quavimex.sandypuzzle.Editor;
import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.menu.controls.MenuBackButton;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.Graphics;

public class EditorMenuPage extends MenuPage {
  
  public final MenuTextButton playEditing;
  public final MenuTextButton backItem;
  
  public EditorMenuPage(IMenuPageHost host) {
    super(host);
    
    TextNode hint = new TextNode(G.FONT.script, MENU_TEXT_COLOR);
    hint.setText("Action:");
    hint.moveTo(0, -155);
    addChild(hint);
    
    playEditing = new MenuTextButton("PLAY EDITING");
    playEditing.moveTo(0, -120);
    addChild(playEditing);
    
    hint = new TextNode(G.FONT.script, MENU_TEXT_COLOR);
    hint.setText("Choose Editor:");
    hint.moveTo(0, -65);
    addChild(hint);
    
    // Editor buttons are stacked 50 units apart starting at -20, so three editors land at -20, 30
    // and 80. The back button is fixed at 130, so a fourth editor would overlap it.
    int pos = -20;
    for (Editor ed : Config.current.getEditors()) {
      EditorMenuButton button = new EditorMenuButton(ed);
      button.moveTo(0, pos);
      addChild(button);
      pos += 50;
    }
    
    backItem = new MenuBackButton();
    backItem.moveTo(0, 130);
    // Back goes through the host, the same as the hardware back key.
    backItem.tapEvent.register(BACK_LISTENER);
    addChild(backItem);
  }
  
  @Override
  public boolean requiresTitle() {
    return false;
  }
  
  @Override
  public void onDraw(Graphics g) {
  }
  
  /**
   * A menu button bound to one Editor; the highlight is driven by the stored preference, not by a
   * field on the button.
   */
  static class EditorMenuButton extends MenuTextButton {
    private static final int EDITOR_SELECTION_COLOR = 0x80000000;
    
    private final Editor editor;
    
    EditorMenuButton(Editor ed) {
      super(ed.name.toUpperCase());
      this.editor = ed;
    }
    
    @Override
    protected boolean onTouch(float atX, float atY) {
      // The token is saved before the base handling runs, so anything that reacts to the tap
      // already sees the new selection.
      SandyPuzzle.prefs().setString("editor.token", editor.token);
      return super.onTouch(atX, atY);
    }
    
    @Override
    public void onDraw(Graphics g) {
      // If nothing has been stored yet, the default is null, equals returns false, and no button
      // is highlighted.
      String currentToken = SandyPuzzle.prefs().getString("editor.token", null);
      if (editor.token.equals(currentToken)) {
        // Fills a band 320 wide centred on the button, from 3 above the text top to 3 below its
        // bottom (height textSize.y + 6). It is drawn before super.onDraw so the label stays on
        // top.
        g.fillRect(-160, textOffset.y - 3, 320,
            3 * 2 + textSize.y, EDITOR_SELECTION_COLOR);
      }
      
      super.onDraw(g);
    }
  }
}
