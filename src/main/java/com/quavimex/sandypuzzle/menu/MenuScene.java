/*
 * Sets up the menu scene and wires every button to the page flow. That flow runs main menu, then
 * an optional confirmation, then story, difficulty and game type, and ends with game.startGame.
 * The editor page's PLAY EDITING joins the same flow at the difficulty step. One GameConfig is
 * filled in as each step is tapped and then passed to the game. While a scene effect is running,
 * an inEffect flag blocks the commands that leave the menu.
 */
package com.quavimex.sandypuzzle.menu;

import android.content.Intent;
import android.net.Uri;

import com.quavimex.sandypuzzle.BackgroundScene;
import com.quavimex.sandypuzzle.Config;
import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.Track;
import com.quavimex.sandypuzzle.ad.AdStrip;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.quavimex.sandypuzzle.decor.Leaf;
import com.quavimex.sandypuzzle.decor.LeafShadow;
import com.quavimex.sandypuzzle.hud.GlowingButton;
import com.quavimex.sandypuzzle.hud.LayeredButton;
import com.quavimex.sandypuzzle.hud.Tooltip;
import com.quavimex.sandypuzzle.story.StoryType;
import com.quavimex.sandypuzzle.story.UserStory;
import com.zalrenia.audio.MusicManager;
import com.zalrenia.engine.Dbg;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.SceneEffect;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.events.TapCallback;
import com.zalrenia.engine.scenegraph.events.TouchCallback;
import com.zalrenia.engine.scenegraph.modifiers.MagnifyOnTapModifier;
import com.zalrenia.graphics.Graphics;

public class MenuScene extends BackgroundScene {
  public static final String TWITTER_COM_SANDY_PUZZLE = "https://social.example/example-game";
  
  /**
   * This object is shared across every tap in the scene and is never recreated, so values from an
   * earlier game stay until the same step overwrites them.
   */
  private GameConfig gameConfig = new GameConfig();
  /**
   * This button is always assigned in the constructor: either the editor button or the follow
   * button.
   */
  private LayeredButton rightBottomButton;
  private LayeredButton editorButton;
  private Tooltip followUs;
  
  /**
   * Set by onApplyEffect and cleared by onFinishEffect and onActivate; canAcceptCommand reads it.
   */
  private boolean inEffect = false;
  
  private final GameMenu menu;
  
  public MenuScene(final SandyPuzzleGame game) {
    super(game);
    
    addChild(new Leaf(this));
    addChild(new LeafShadow(this));
    
    menu = new GameMenu(game);
    // Centres the menu on the screen, with an extra 12 units downward.
    menu.moveTo(game.getScreenWidth() * 0.5f, game.getScreenHeight() * 0.5f + 12);
    addChild(menu);
    
    // Main menu
    menu.showPage(menu.mainMenu);
    menu.mainMenu.newGameItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        // If a saved game exists, the player must confirm before starting over, because continuing
        // is still possible.
        if (UserStory.canContinue()) {
          menu.showPage(menu.reallyStartNewGameMenu);
        } else {
          menu.showPage(menu.storyMenu);
        }
      }
    });
    
    menu.editorMenu.playEditing.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        if (canAcceptCommand()) {
          // The editor path skips the story page, so the story is fixed here and the flow goes on
          // from difficulty as usual.
          gameConfig.story = StoryType.EDITOR;
          menu.showPage(menu.difficultyMenu);
        }
      }
    });
    
    menu.mainMenu.scoresItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
      }
    });
    
    menu.mainMenu.optionsItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        menu.showPage(menu.optionsMenu);
      }
    });
    
    menu.mainMenu.continueGameItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        // Continue leaves the menu directly, so it is guarded against running while an effect is
        // active.
        if (canAcceptCommand()) {
          Dbg.i("Continue game!");
          game.continueGame(true);
        }
      }
    });
    
    // Confirmation page
    menu.reallyStartNewGameMenu.yesItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        menu.showPage(menu.storyMenu);
      }
    });
    
    // Story selection
    TapCallback selectStory = new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        // This relies on each story button carrying a StoryType tag. Every route to the difficulty
        // page sets the story first, either here or from the editor page.
        gameConfig.story = (StoryType) sender.getTag();
        menu.showPage(menu.difficultyMenu);
      }
    };
    menu.storyMenu.classicStoryItem.tapEvent.register(selectStory);
    menu.storyMenu.novelStoryItem.tapEvent.register(selectStory);
    menu.storyMenu.infiniteStoryItem.tapEvent.register(selectStory);
    
    // Game difficulty
    TapCallback selectDifficulty = new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        // This cast needs the Difficulty tags set in DifficultyMenuPage.
        gameConfig.difficulty = (Difficulty) sender.getTag();
        menu.showPage(menu.gameTypeMenu);
      }
    };
    menu.difficultyMenu.easyItem.tapEvent.register(selectDifficulty);
    menu.difficultyMenu.normalItem.tapEvent.register(selectDifficulty);
    menu.difficultyMenu.hardItem.tapEvent.register(selectDifficulty);
    
    // Time limited / Relaxed game
    menu.gameTypeMenu.relaxedItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        // Starting a game is the last step; at this point story and difficulty have already been
        // set by the earlier pages, and only the time limit is added here.
        if (canAcceptCommand()) {
          gameConfig.timeLimited = false;
          game.startGame(gameConfig);
        }
      }
    });
    menu.gameTypeMenu.normalItem.tapEvent.register(new TapCallback() {
      @Override
      public void onTap(Node sender, float atX, float atY) {
        if (canAcceptCommand()) {
          gameConfig.timeLimited = true;
          game.startGame(gameConfig);
        }
      }
    });
    
    // The editor button takes the bottom-right slot when editing levels; the follow button is only
    // created otherwise.
    if (!initEditorMode()) {
      initTwitter();
    }
    initAds();
  }

  private void initTwitter() {
    boolean hasInternet = game.hasConnection();
    
    // Twitter
    rightBottomButton = new GlowingButton(G.HUD.menu_right_button,
        G.HUD.twitter_ico, G.HUD.twitter_glow);
    rightBottomButton.modifiers.add(MagnifyOnTapModifier.class);
    rightBottomButton.setDepthIndex(20);
    // The button is drawn covered only when there is a connection and it has never been clicked.
    rightBottomButton.isCovered = hasInternet && !SandyPuzzle.prefs().isTwitterClicked();
    rightBottomButton.touchEvent.register(new TouchCallback() {
      @Override
      public void onTouch(Node sender, float atX, float atY) {
        openTwitterAccount();
      }
    });
    addChild(rightBottomButton);
    
    // Follow us tooltip.
    if (hasInternet && !SandyPuzzle.prefs().isFollowUsShown()) {
      // The tooltip appears only when online, and only once, because the flag is saved right after
      // it is shown.
      followUs = new Tooltip(G.HUD.follow_us);
      followUs.setDepthIndex(30);
      followUs.setPivot(70, 30);
      followUs.show(8);
      addChild(followUs);
      
      SandyPuzzle.prefs().setFollowUsShown(true);
    }
  }
  
  /**
   * Returns true when it has created the bottom-right button, so the caller does not create the
   * follow button as well.
   */
  private boolean initEditorMode() {
    // Editor mode
    if (Config.current.isEditingLevels()) {
      rightBottomButton = new LayeredButton(G.HUD.menu_right_button,
          G.HUD.editor_ico, G.HUD.editor_ico);
      rightBottomButton.modifiers.add(MagnifyOnTapModifier.class);
      rightBottomButton.setDepthIndex(20);
      rightBottomButton.touchEvent.register(new TouchCallback() {
        @Override
        public void onTouch(Node sender, float atX, float atY) {
          openEditorMode();
        }
      });
      addChild(rightBottomButton);
      
      return true;
    }
    
    return false;
  }
  
  private static final String AD_TEXT =
      "COMING:\tcolor bomb,\t new combinations and effects,\tsocial network integration,\tand of course more challenges and obstacles...\tRate us, share us, leave feedbacks!";
  
  private void openTwitterAccount() {
    // Clearing the cover and saving the click keeps the button uncovered on later visits too.
    rightBottomButton.isCovered = false;
    SandyPuzzle.prefs().setTwitterClicked(true);
    
    Track.followTwitter();
    
    // Open the page.
    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_COM_SANDY_PUZZLE));
    game.activity.startActivity(in);
  }
  
  private void openEditorMode() {
    menu.showPage(menu.editorMenu);
  }
  
  private void initAds() {
    addChild(new AdStrip(G.FONT.droid, AD_TEXT).setDepthIndex(30));
  }
  
  @Override
  public void onUpdate(Time time) {
    // The button is repositioned every frame, 25 and 33 units in from the bottom-right corner, so
    // it follows size changes. The tooltip is then placed relative to it.
    rightBottomButton.moveTo(getWidth() - 25, getHeight() - 33);
    if (followUs != null) {
      followUs.moveTo(rightBottomButton.x - 2, rightBottomButton.y - 23 + 1);
    }
    super.onUpdate(time);
  }
  
  @Override
  public MusicManager getMusicManager() {
    return SandyPuzzleGame.musicManager;
  }
  
  /**
   * False while a scene effect is running, so guarded taps do nothing during a transition.
   */
  private boolean canAcceptCommand() {
    return !inEffect;
  }
  
  @Override
  public void onApplyEffect(SceneEffect effect) {
    inEffect = true;
    super.onApplyEffect(effect);
  }
  
  @Override
  public void onFinishEffect(SceneEffect effect) {
    inEffect = false;
    super.onFinishEffect(effect);
  }
  
  @Override
  public void onActivate() {
    super.onActivate();
    
    // Each time the scene becomes active, the menu jumps back to the main page with no history, so
    // back from there brings up the leave confirmation.
    menu.resetMenuPage(menu.mainMenu);
    
    S.wave_player.play(S.waves, true);
    
    // Cleared here too, so commands are accepted again once the scene is activated.
    inEffect = false;
  }
  
  @Override
  public void onDraw(Graphics g) {
    drawBackground(g);
    drawPublisher(g);
    drawSeeStar(g);
  }
}
