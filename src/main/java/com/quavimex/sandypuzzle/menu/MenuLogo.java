/*
 * Defines the title logo sprite, whose opacity follows a DisplayState animated at the same speed
 * as the menu pages. The menu can either fade the logo in or out, or switch it at once.
 */
package com.quavimex.sandypuzzle.menu;

import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.SpriteNode;
import com.zalrenia.graphics.DisplayState;
import com.zalrenia.graphics.sprite.Sprite;

public class MenuLogo extends SpriteNode {
  private final DisplayState state = new DisplayState(MenuPage.MENU_EFFECT_SPEED);
  
  public MenuLogo(Sprite sprite) {
    super(sprite);
    
    // The logo starts fully shown.
    state.appearAll();
  }
  
  @Override
  public void onUpdate(Time time) {
    super.onUpdate(time);
    
    state.onUpdate(time.delta());
    // Opacity follows the progress value directly, unlike pages, which square it.
    setOpacity(state.getProgress());
  }
  
  public void slideOpacity(boolean show) {
    if (show) {
      state.appear();
    } else {
      state.disappear();
    }
  }
  
  /**
   * Jumps straight to fully shown or hidden with no fade; used when the menu is reset.
   */
  public void switchOpacity(boolean show) {
    if (show) {
      state.appearAll();
    } else {
      state.disappearAll();
    }
  }
}
