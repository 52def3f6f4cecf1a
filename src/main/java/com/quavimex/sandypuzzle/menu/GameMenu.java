package com.quavimex.sandypuzzle.menu;

import android.view.KeyEvent;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.graphics.Graphics;

import java.util.ArrayList;

/**
 * Root of all menu pages. There is one current page. Earlier stacked pages are kept in pageStack
 * so back() can return to them in reverse order.
 */
public class GameMenu extends Node implements IMenuPageHost {
  public final MenuLogo titleNode;
  private MenuPage currentPage = null;
  private final ArrayList<MenuPage> pageStack = new ArrayList<MenuPage>();
  
  public final VortexGame game;
  
  public final MainMenuPage mainMenu;
  public final StoryMenuPage storyMenu;
  public final GameTypeMenuPage gameTypeMenu;
  public final DifficultyMenuPage difficultyMenu;
  public final ReallyStartNewGameMenuPage reallyStartNewGameMenu;
  public final OptionsMenuPage optionsMenu;
  public final EditorMenuPage editorMenu;
  
  public GameMenu(VortexGame game) {
    this.game = game;
    
    // The logotype at the top of the screen
    titleNode = new MenuLogo(G.title);
    titleNode.moveTo(0, -120);
    addChild(titleNode);
    
    mainMenu = new MainMenuPage(this);
    addChild(mainMenu);
    
    storyMenu = new StoryMenuPage(this);
    addChild(storyMenu);
    
    gameTypeMenu = new GameTypeMenuPage(this);
    addChild(gameTypeMenu);
    
    difficultyMenu = new DifficultyMenuPage(this);
    addChild(difficultyMenu);
    
    reallyStartNewGameMenu = new ReallyStartNewGameMenuPage(this);
    addChild(reallyStartNewGameMenu);
    
    optionsMenu = new OptionsMenuPage(this);
    addChild(optionsMenu);
    
    editorMenu = new EditorMenuPage(this);
    addChild(editorMenu);
    
    setDepthIndex(10);
  }
  
  @Override
  public void onUpdate(Time time) {
    super.onUpdate(time);
  }
  
  @Override
  public void onDraw(Graphics g) {
  }
  
  @Override
  public boolean onKeyAction(int action, int keyCode) {
    boolean processed = false;
    
    // Only the back key press is consumed and answered with a click sound. Other keys return
    // false.
    if (action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
      back();
      processed = true;
      
      S.click.play();
    }
    
    return processed;
  }
  
  /**
   * Shows a specific menu page (on the current stack).
   */
  @Override
  public void showPage(MenuPage pageToShow) {
    // Hide 'current' page and remember it for back access
    if (null != currentPage) {
      // A page whose isStackedMenu() is false is hidden but not remembered, so back() never
      // returns to it.
      currentPage.hide();
      if (currentPage.isStackedMenu()) {
        pageStack.add(currentPage);
      }
    }
    
    // Show new 'current' page
    currentPage = pageToShow;
    currentPage.show();
    
    // Slide title visibility
    titleNode.slideOpacity(currentPage.requiresTitle());
  }
  
  /**
   * Moves to a previous page or brings up the exit confirmation dialog.
   */
  @Override
  public void back() {
    if (!pageStack.isEmpty()) {
      // A stack entry only exists after showPage had a current page, so currentPage is non-null
      // whenever the stack is non-empty.
      int newIndex = pageStack.size() - 1;
      
      // Hide 'current' page
      currentPage.hide();
      
      // Extract the last 'previous page' and show it
      currentPage = pageStack.get(newIndex);
      // The most recently pushed page becomes current. It is removed by the index taken before the
      // get.
      currentPage.show();
      
      // Slide title visibility
      titleNode.slideOpacity(currentPage.requiresTitle());
      
      // Remove it from history
      pageStack.remove(newIndex);
    } else {
      // With no history left, back asks to leave the game instead.
      LeaveGameConfirmation.show(game.activity);
    }
  }
  
  /**
   * Show a page immediately and hide the stacked history.
   */
  public void resetMenuPage(MenuPage newPage) {
    // Stacked pages are hidden at once and the history is dropped, so back() on the new page asks
    // to leave.
    for (int i = pageStack.size() - 1; i >= 0; --i) {
      pageStack.get(i).instantHide();
    }
    pageStack.clear();
    
    if (null != currentPage) {
      currentPage.instantHide();
    }
    
    newPage.instantShow();
    
    // switchOpacity jumps the logo to its end state, matching the instant page swap.
    titleNode.switchOpacity(newPage.requiresTitle());
    
    currentPage = newPage;
  }
}
