/*
 * Base for each game mode: a mode reports its level count and builds the level for a given number
 * and difficulty.
 */
package com.quavimex.sandypuzzle.story;

import android.content.Context;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.level.Level;

public abstract class Story {

	public abstract int levelCount();
	
	public abstract Level loadLevel(Context ctx, int levelNum, Difficulty diff);
}
