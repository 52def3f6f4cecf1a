/*
 * Holds the choices the menu collects step by step (story, difficulty, time limit), which are then
 * handed to the game when it starts.
 */
package com.quavimex.sandypuzzle.menu;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.story.StoryType;

public class GameConfig {
  /**
   * These fields are package-private so MenuScene can fill them in as pages are tapped, while
   * readers outside the package only get the getters.
   */
  StoryType story;
  Difficulty difficulty;
  boolean timeLimited;
  
  public StoryType getStory() {
    return story;
  }
  
  public Difficulty getDifficulty() {
    return difficulty;
  }
  
  public boolean isTimeLimited() {
    return timeLimited;
  }
}
