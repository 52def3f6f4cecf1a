/*
 * Read-only view of a running game: time limit, difficulty, score total and level number.
 */
package com.quavimex.sandypuzzle.story;

import com.quavimex.sandypuzzle.Difficulty;

public interface StoryStatus {

	public boolean isTimeLimited();
	public Difficulty difficulty();
	
	public int scores();
	public int level();
}
