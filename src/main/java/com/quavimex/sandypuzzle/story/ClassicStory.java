/*
 * Supplies the classic set of levels: a fixed count from the balance table, with each level read
 * through a classic level loader.
 */
package com.quavimex.sandypuzzle.story;

import android.content.Context;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.level.ClassicLevelLoader;
import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.level.LevelLoader;
import com.quavimex.sandypuzzle.story.balance.Balance;

public class ClassicStory extends Story {

	private LevelLoader loader = new ClassicLevelLoader();
	
	@Override
	public int levelCount() {
		return Balance.LEVEL_COUNT;
	}

	@Override
	public Level loadLevel(Context ctx, int levelNum, Difficulty diff) {
		// The difficulty argument is dropped here.
		return loader.loadLevel(ctx, levelNum);
	}

}
