/*
 * Novel mode: the fixed level count from the balance table, with levels read through a novel level
 * loader keyed only by context and level number.
 */
package com.quavimex.sandypuzzle.story;

import android.content.Context;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.level.LevelLoader;
import com.quavimex.sandypuzzle.level.NovelLevelLoader;
import com.quavimex.sandypuzzle.story.balance.Balance;

public class NovelStory extends Story {

	private LevelLoader loader = new NovelLevelLoader();
	
	@Override
	public int levelCount() {
		return Balance.LEVEL_COUNT;
	}

	@Override
	public Level loadLevel(Context ctx, int levelNum, Difficulty diff) {
		return loader.loadLevel(ctx, levelNum);
	}

}
