/*
 * Tallies one level's scoring. Combo and time points are stored as points, while gold and broken
 * locks are only counted until flushArtifactScores turns them into points; scores() sums the three
 * point pools.
 */
package com.quavimex.sandypuzzle.story;

import com.quavimex.sandypuzzle.story.balance.Balance;

public class LevelStory {

	private int artifactScores = 0;
	private int goldCollected;
	private int locksBroken;			
	private int comboScores = 0;
	private int timeScores;

	LevelStory() {}

	public void onScore(int baseScores) {
		comboScores += baseScores;
	}
	
	public void onClearGold(int count) {
		goldCollected += count;
	}
	
	public void onBreakLock(int count) {
		locksBroken += count;
	}

	public int getGoldCollected() {
		return goldCollected;
	}
	
	public int getLocksBroken() {
		return locksBroken;
	}
	
	public int timeScores() {
		return timeScores;
	}
	
	public void setTimeScores(int scores) {
		timeScores = scores;
	}
	
	public int getComboScores() {
		return comboScores;
	}

	/**
	 * Adds to the running total without clearing the counters, e.g. 2 locks and 3 gold add 2*50 +
	 * 3*20 = 160.
	 */
	public void flushArtifactScores() {
		artifactScores += locksBroken * Balance.SCORE_LOCK + goldCollected * Balance.SCORE_GOLD;
	}
	
	public int scores() {
		return artifactScores + comboScores + timeScores;
	}
}
