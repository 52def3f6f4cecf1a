/*
 * Infinite mode: a very large level count, with each level built by a loader that receives the
 * context, level number and difficulty.
 */
package com.quavimex.sandypuzzle.story;

import android.content.Context;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.level.InfiniteLevelLoader;
import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.story.balance.Balance;

public class InfiniteStory extends Story {

	private InfiniteLevelLoader loader = new InfiniteLevelLoader();
	
	@Override
	public int levelCount() {
		// 100 * 100 - 1 = 9999 levels.
		return Balance.LEVEL_COUNT * 100 - 1;
	}

	@Override
	public Level loadLevel(Context ctx, int levelNum, Difficulty diff) {
		return loader.loadLevel(ctx, levelNum, diff);
	}
}
