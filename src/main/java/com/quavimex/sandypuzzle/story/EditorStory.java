/*
 * Inherits from the novel story but overrides both methods, serving levels from the editor loader
 * under a larger level count.
 */
package com.quavimex.sandypuzzle.story;

import android.content.Context;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.level.EditorLevelLoader;
import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.story.balance.Balance;

public class EditorStory extends NovelStory {

	private EditorLevelLoader loader = new EditorLevelLoader();
	
	@Override
	public int levelCount() {
		// With LEVEL_COUNT at 100 this gives 999.
		return Balance.LEVEL_COUNT * 10 - 1;
	}

	@Override
	public Level loadLevel(Context ctx, int levelNum, Difficulty diff) {
		// Context, level number and difficulty are all ignored.
		return loader.loadLevel();
	}

}
