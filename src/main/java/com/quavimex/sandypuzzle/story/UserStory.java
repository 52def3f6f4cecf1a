/*
 * Holds one player's session: mode, difficulty, time limit, level number, banked score and bonus
 * progress, plus a per-level LevelStory whose points stay apart until commit banks them or
 * rollback discards them. load rebuilds a session from the app's shared preferences, migrating an
 * older numeric difficulty setting, and save writes it back without the level tally. canContinue
 * checks the saved level without building a session.
 */
package com.quavimex.sandypuzzle.story;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.level.Level;

public class UserStory implements StoryStatus {

	private final static int    BONUS_ADVANCE = 1;
	private final static String BONUS_COUNT_KEY = "bonusScores";
	private final static String BONUS_EXPECTED_KEY = "bonusExpected";
	private final static int    BONUS_REQUIRED_DEFAULT = 5;
	private final static int    BONUS_REQUIRED_MAX = 15;
	private final static String DIFFICULTY_KEY = "difficulty";
	private final static String LEVEL_KEY = "lastLevel";
	/**
	 * Read only when the newer difficulty key is absent; save never removes it.
	 */
	private final static String OLD_DIFFICULTY_LEVEL_KEY = "difficultyLevel";
	private final static String SCORES_KEY = "savedScores";
	private final static String STORY_KEY = "storyType";
	private final static String TIME_LIMITED_KEY = "timeLimited";
	
	
	private int bonusProgress;
	/**
	 * Progress climbs by BONUS_ADVANCE per addBonus; each promoteBonus resets progress and raises
	 * this target by one, capped at BONUS_REQUIRED_MAX.
	 */
	private int bonusRequired = BONUS_REQUIRED_DEFAULT;

	private final Difficulty difficulty;
	private int gameMode;
	private int level;
	private int scores;
	/**
	 * Tally for the level in progress; replaced by a fresh instance on commit or rollback.
	 */
	private LevelStory step = new LevelStory();
	
	private final StoryStats stats = new StoryStats();
	private final boolean timeLimited;
	private final StoryType storyType;

	public UserStory(StoryType storyType, Difficulty difficulty, boolean timeLimited) {
		this.storyType = storyType;
		this.difficulty = difficulty;
		this.timeLimited = timeLimited;
	}

	public StoryType getStoryType() {
		return storyType;
	}
	
	@Override
	public Difficulty difficulty() {
		return difficulty;
	}
	
	@Override
	public boolean isTimeLimited() {
		return timeLimited;
	}
	
	@Override
	public int scores() {
		// Banked points plus the live level tally, so the total includes the unfinished level.
		return scores + step.scores();
	}
	
	@Override
	public int level() {
		return level;
	}
	
	public LevelStory step() {
		return step;
	}
	
	public void addScore(int score) {
		scores += score;
	}
	
	/**
	 * Projected banked total only; it changes nothing and leaves out the level tally.
	 */
	public int checkAddScores(int score) {
		return scores + score;
	}

	public int nextLevel() {
		++level;
		
		return level;
	}
	
	public boolean isFinalLevel() {
		// Level numbers start at 0, so with 100 classic levels this turns true once level reaches
		// 100.
		return level >= storyType.story.levelCount();
	}
	
	public UserStory commit() {
		// Points must be banked before rollback swaps in an empty tally, or they would be lost.
		scores += step.scores();
		return rollback();
	}
	
	public UserStory rollback() {
		step = new LevelStory();
		
		return this;
	}
	
	public Level loadLevel(Context ctx) {
		// The story builds the level, then configure is applied with the same level and
		// difficulty, and its result is returned.
		return storyType.story.loadLevel(ctx, level, difficulty).configure(level, difficulty);
	}
	
	public int bonusRequired() {
		return bonusRequired;
	}
	
	public int bonusProgress() {
		return bonusProgress;
	}
	
	public void addBonus() {
		bonusProgress += BONUS_ADVANCE;
	}
	
	public void promoteBonus() {
		bonusProgress = 0;
		// E.g. 5 becomes 6, 14 becomes 15, and 15 stays 15.
		bonusRequired = Math.min(bonusRequired + 1, BONUS_REQUIRED_MAX);
	}
	
	public static UserStory load() {
		SharedPreferences prefs = SandyPuzzle.prefs().get();
		
		StoryType storyType = StoryType.valueOf(prefs.getString(STORY_KEY, StoryType.CLASSIC.toString()));
		boolean timeLimited = prefs.getBoolean(TIME_LIMITED_KEY, false);
	
		Difficulty difficulty;
		
		String diffStr = prefs.getString(DIFFICULTY_KEY, null);
		
		// Migrate the legacy numeric difficulty setting
		if(diffStr == null) {
			// A missing old value defaults to 1, which maps to NORMAL; the result is not written
			// back here, only on a later save.
			int oldDifficulty = prefs.getInt(OLD_DIFFICULTY_LEVEL_KEY, 1);
			
			switch(oldDifficulty) {
			case 0:
				difficulty = Difficulty.EASY;
				break;
			case 1:
				difficulty = Difficulty.NORMAL;
				break;
			case 2:
				difficulty = Difficulty.HARD;
				break;
			default:
				throw new RuntimeException("Invalid value in old difficulty storage");
			}
		} else {
			difficulty = Difficulty.valueOf(diffStr);
		}
		
		UserStory session = new UserStory(storyType, difficulty, timeLimited);
		session.level  = prefs.getInt(LEVEL_KEY, 0);
		session.scores = prefs.getInt(SCORES_KEY, 0);
		session.bonusProgress = prefs.getInt(BONUS_COUNT_KEY, 0);
		session.bonusRequired = prefs.getInt(BONUS_EXPECTED_KEY, BONUS_REQUIRED_DEFAULT);
		
		return session;
	}
	
	public static boolean canContinue() {
		SharedPreferences prefs = SandyPuzzle.prefs().get();
		
		StoryType storyType = StoryType.valueOf(prefs.getString(STORY_KEY, StoryType.CLASSIC.toString()));
		int level  = prefs.getInt(LEVEL_KEY, 0);
		
		// Needs a started but unfinished run, e.g. classic level 0 or 100 gives false, 57 gives
		// true.
		return level > 0 && level < storyType.story.levelCount();
	}

	public UserStory save() {
		
		SharedPreferences prefs = SandyPuzzle.prefs().get();
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putString(STORY_KEY, storyType.toString());
		editor.putString(DIFFICULTY_KEY, difficulty.toString());
		editor.putBoolean(TIME_LIMITED_KEY, timeLimited);
		editor.putInt(LEVEL_KEY, level);
		// Only banked points are stored, so level points not yet committed are lost.
		editor.putInt(SCORES_KEY, scores);
		editor.putInt(BONUS_COUNT_KEY, bonusProgress);
		editor.putInt(BONUS_EXPECTED_KEY, bonusRequired);
		editor.commit();
		
		return this;
	}
	
	@Override
	public String toString() {		
		return new StringBuilder()
			.append(storyType)
			.append(" STORY (").append(difficulty)
			.append(timeLimited ? "/time limited" : "")
			.append(")")
			.toString();
	}	
}
