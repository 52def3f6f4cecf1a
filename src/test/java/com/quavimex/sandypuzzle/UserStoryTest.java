/*
 * Tests UserStory against the app's real preferences under Robolectric: saving a run, loading it
 * back, migrating the legacy difficultyLevel key, and canContinue. Before each test a new
 * Preferences on the application replaces the static SandyPuzzle.preferences, and the test keeps
 * its SharedPreferences to write keys or dump them directly. A test either builds a story and
 * compares the sorted dump after save, or writes keys and compares what load or canContinue
 * returns.
 */
package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.quavimex.sandypuzzle.story.StoryType;
import com.quavimex.sandypuzzle.story.UserStory;

import device.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TreeMap;

/**
 * UserStory's save, load, the legacy difficultyLevel migration and canContinue, on the game's
 * preferences file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class UserStoryTest {

	private SharedPreferences prefs;

	@Before
	public void preferences() {
		// Replaced in every test so UserStory reads and writes this test's application.
		SandyPuzzle.preferences = new Preferences(RuntimeEnvironment.getApplication());
		prefs = SandyPuzzle.prefs().get();
	}

	private static String loaded() {
		UserStory story = UserStory.load();
		return story + " level " + story.level() + " scores " + story.scores() + " bonus " + story.bonusProgress() + "/" + story.bonusRequired();
	}

	@Test
	public void saveStoresTheCommittedProgressOnly() {
		// Two nextLevel calls give lastLevel 2, and only the committed step's 70 points are saved,
		// not the later 5. After add, promote and add, the dump shows bonus 1 of 6, while a fresh
		// story loads as 0 of 5.
		UserStory story = new UserStory(StoryType.NOVEL, Difficulty.HARD, true);
		story.nextLevel();
		story.nextLevel();
		story.step().onScore(70);
		story.commit().step().onScore(5);
		story.addBonus();
		story.promoteBonus();
		story.addBonus();
		story.save();
		// The TreeMap sorts the keys, so the dump compares as a stable string.
		assertEquals("{bonusExpected=6, bonusScores=1, difficulty=HARD, lastLevel=2, savedScores=70, storyType=NOVEL, timeLimited=true}",
				new TreeMap<>(prefs.getAll()).toString());
	}

	@Test
	public void loadReadsTheSavedRunOrStartsAFreshClassicOne() {
		// With nothing saved, load gives a classic NORMAL run at level 0.
		assertEquals("CLASSIC STORY (NORMAL) level 0 scores 0 bonus 0/5", loaded());
		prefs.edit().putString("storyType", "INFINITE").putString("difficulty", "EASY").putBoolean("timeLimited", true)
				.putInt("lastLevel", 41).putInt("savedScores", 9000).putInt("bonusScores", 4).putInt("bonusExpected", 12).commit();
		assertEquals("INFINITE STORY (EASY/time limited) level 41 scores 9000 bonus 4/12", loaded());
	}

	@Test
	public void loadMigratesTheLegacyDifficultyLevel() {
		// Legacy value 0 maps to EASY and 2 to HARD. A saved difficulty string takes precedence,
		// until it is removed again below.
		prefs.edit().putInt("difficultyLevel", 0).commit();
		assertEquals(Difficulty.EASY, UserStory.load().difficulty());
		prefs.edit().putInt("difficultyLevel", 2).commit();
		assertEquals(Difficulty.HARD, UserStory.load().difficulty());
		prefs.edit().putString("difficulty", "NORMAL").commit();
		assertEquals(Difficulty.NORMAL, UserStory.load().difficulty());
		prefs.edit().remove("difficulty").putInt("difficultyLevel", 3).commit();
		try {
			UserStory.load();
			// An AssertionError is not a RuntimeException, so the catch cannot swallow this
			// failure.
			throw new AssertionError("a bad difficultyLevel loaded");
		} catch (RuntimeException e) {
			assertEquals("Invalid value in old difficulty storage", e.getMessage());
		}
	}

	@Test
	public void canContinueBetweenTheFirstAndTheStorysLastLevel() {
		// Empty preferences give lastLevel 0, so there is nothing to continue. Level 100 is past
		// the classic story but still continues an infinite one.
		assertFalse(UserStory.canContinue());
		prefs.edit().putInt("lastLevel", 1).commit();
		assertTrue(UserStory.canContinue());
		prefs.edit().putInt("lastLevel", 100).commit();
		assertFalse(UserStory.canContinue());
		prefs.edit().putString("storyType", "INFINITE").commit();
		assertTrue(UserStory.canContinue());
	}
}
