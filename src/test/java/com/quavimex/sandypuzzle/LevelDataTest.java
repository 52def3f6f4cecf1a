/*
 * Robolectric test that loads levels from the CLASSIC, NOVEL and INFINITE stories on every
 * difficulty and requires each configured level to report a finite, positive time.
 */
package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertTrue;

import com.quavimex.sandypuzzle.level.Level;
import com.quavimex.sandypuzzle.story.StoryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every classic and novel level, and the first infinite ones, load with a level time to play. */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	@Test
	public void everyLevelLoadsWithAPositiveTimeOnEveryDifficulty() {
		for (StoryType type : new StoryType[] {StoryType.CLASSIC, StoryType.NOVEL, StoryType.INFINITE}) {
			// Each story is capped at its first 100 levels; shorter stories are covered in full.
			int count = Math.min(type.story.levelCount(), 100);
			for (int i = 0; i < count; i++) {
				for (Difficulty difficulty : Difficulty.values()) {
					Level level = type.story.loadLevel(RuntimeEnvironment.getApplication(), i, difficulty).configure(i, difficulty);
					// The message names the story, index and difficulty of a failing level; NaN
					// fails both comparisons, so it is rejected along with zero, negative and
					// infinite times.
					assertTrue(type + " " + i + " " + difficulty, level.time() > 0 && level.time() < Float.POSITIVE_INFINITY);
				}
			}
		}
	}
}
