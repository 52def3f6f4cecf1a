/*
 * Base class for a menu page: a node that fades in or out through its own DisplayState. The host
 * calls show/hide for animated changes and instantShow/instantHide for immediate ones. Each frame,
 * the progress value drives the page's opacity, its visibility and whether it takes input.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.Track;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.events.TapCallback;
import com.zalrenia.graphics.DisplayState;
import com.zalrenia.graphics.Graphics;

public class MenuPage extends Node {
  public static final float MENU_EFFECT_SPEED = 3.f;
  public static final int MENU_TEXT_COLOR = 0xff002135;
  
  private DisplayState visualState = new DisplayState(MENU_EFFECT_SPEED);
  protected final IMenuPageHost host;
  
  /**
   * Each page gets its own callback, so subclasses can register it on a back button without
   * reaching the host themselves.
   */
  protected final TapCallback BACK_LISTENER = new TapCallback() {
    @Override
    public void onTap(Node sender, float atX, float atY) {
      host.back();
    }
  };
  
  public MenuPage(IMenuPageHost host) {
    this.host = host;
    // Every page starts hidden and invisible; nothing appears until the host shows it.
    instantHide();
  }
  
  /**
   * When true, GameMenu keeps this page on its history when another page is opened, so back() can
   * return to it.
   */
  public boolean isStackedMenu() {
    return true;
  }
  
  public boolean requiresTitle() {
    return true;
  }
  
  @Override
  public void onUpdate(Time time) {
    visualState.onUpdate(time.delta());
    
    // Squaring makes the fade ease in; for example, a progress of 0.5 gives an opacity of 0.25.
    setOpacity(visualState.getProgress() * visualState.getProgress());
    visible = getOpacity() > 0;
    
    // Input is accepted only at full opacity, so taps during a fade are ignored.
    enabled = getOpacity() == 1;
  }
  
  @Override
  public void onDraw(Graphics g) {
  }
  
  public void show() {
    // Only the animated show reports the page to Track; instantShow skips it.
    Track.menuPage(this.getClass().getSimpleName());
    visualState.appear();
    onActivate();
  }
  
  public void hide() {
    visualState.disappear();
  }
  
  public void instantShow() {
    visualState.appearAll();
    visible = true;
    onActivate();
  }
  
  public void instantHide() {
    visualState.disappearAll();
    visible = false;
  }
  
  protected void onActivate() {
    
  }
}
