/*
 * Balance table for scoring, skip costs, bonus-game time and level time limits; difficulty values
 * 0 to 2 index the per-difficulty arrays directly. getLevelTime walks the map layers through one
 * shared grid: populateSublevel copies a layer's gold and lock marks in, the loop prices each
 * cell, and removeMapFeatures clears the marks before the next layer while keeping the cells
 * themselves.
 */
package com.quavimex.sandypuzzle.story.balance;

import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.level.LevelMap;
import com.quavimex.sandypuzzle.level.MapCell;
import com.quavimex.sandypuzzle.level.MapLayer;
import com.zalrenia.engine.Dbg;
import com.zalrenia.engine.map.Map2D;

public class Balance {

	public static final int DIFFICULTY_COUNT = 3;
	
	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_NORMAL = 1;
	public static final int DIFFICULTY_HARD = 2;
	
	public static final int GAME_TYPE_RELAXED = 0;
	public static final int GAME_TYPE_TIME_LIMITED = 1;
		
	public static final int LEVEL_COUNT = 100;
	
	public static final int MINI_GAME_SCORES = 10000;
	
	public static final int SCORE_BOMB = 250;
	
	public static final int SCORE_COMBO_3 = 10;	
	public static final int SCORE_COMBO_4 = 20;
	public static final int SCORE_COMBO_5 = 50;	
	public static final int SCORE_COMBO_MATCH = 80;
	
	public static final int SCORE_GOLD = 20;
	public static final int SCORE_GOLDEN_BOMB = 500;
	public static final int SCORE_LOCK = 50;
	public static final int SCORE_STRIPED_OUT_ITEM = 10;
	public static final int SIMPLIFY_EASY_MODE_MAX_LEVEL = 30;
	
	private final static float GOLD_SOLVE_TIME = 1.5f;
	private final static float LOCK_SOLVE_TIME = 2.5f;
	
	private final static int SKIP_LEVEL_COUNT_COST = 5000;
	private final static int SKIP_LEVEL_COST_BASE = 10000;
	
	/** Bonus mini-game time per difficulty */
	private final static int [] BONUS_GAME_TIME = new int [] {
		20, 16, 12
	};
	
	/**
	 * Starting seconds before any layer cost is added, indexed by difficulty.
	 */
	private final static int [] BASE_GAME_TIME = new int [] {
		10, 10, 10
	};
	
	/** Level time multipliers per difficulty */
	private final static float [] DIFFICULTY_TIME_MULTIPLIER = new float [] {
		1.25f,
		1.00f,
		1.50f
	};
	
	/** Level time multipliers per color variance, indexed by variance - 1 */
	private final static float [] COLOR_TIME_MULTIPLIER = new float [] {
		0.25f,
		0.25f,
		0.50f,
		1.00f,
		1.75f,
		2.50f
	};
	
	/**
	 * Only HARD turns on acid mode.
	 */
	public static boolean isAcidMode(int difficulty) {
		return difficulty == DIFFICULTY_HARD;
	}
	
	/**
	 * Lowers variance by one on EASY only: below level 30 for variance 4 and up, from level 30 on
	 * only for 5 and up. E.g. level 10 variance 4 gives 3, level 40 variance 4 stays 4.
	 */
	public static int adjustTypeVariance(int level, int difficulty, int gameTypeVariance) {	
        return (level < SIMPLIFY_EASY_MODE_MAX_LEVEL && gameTypeVariance > 3 && difficulty == DIFFICULTY_EASY
                ?
            gameTypeVariance - 1 : (gameTypeVariance > 4 && difficulty == DIFFICULTY_EASY
                    ?
                gameTypeVariance - 1 : gameTypeVariance));
	}
	
	/**
	 * Variances 5 and 6 have their own values; any other variance gets 40.
	 */
	public static int getAcidTileChance(int gameTypeVariance) {
		 switch(gameTypeVariance) {
         case 5:
             return 52;
         case 6:
             return 65;
         default:
             return 40;
		 }
	}
	
	public static float getLevelTime(int difficulty, int level, LevelMap levelMap, int variance) {
		// An out-of-range difficulty throws ArrayIndexOutOfBoundsException here.
		float time = BASE_GAME_TIME[difficulty];
		
		Map2D<EvalCell> eval = new Map2D<Balance.EvalCell>(EvalCell.class, Board.WIDTH, Board.HEIGHT, false);
		Dbg.i("/EVAL/ Level = {1}, difficulty = {2}", level, difficulty);		
		
		int layerCount = levelMap.layerCount();
		for(int l = 0; l < layerCount; ++l) {
			float timeSublevel = 0;
			MapLayer layer = levelMap.layer(l);
			// Cells left from earlier layers keep their place but carry no marks unless this layer
			// sets them again.
			EvalCell.populateSublevel(eval, layer);
			for(int j = 0; j < Board.HEIGHT; ++j) {
				for(int i = 0; i < Board.WIDTH; ++i) {
					EvalCell ec = eval.tryGet(i, j);
					if(ec == null) continue;
					
					float cellTime = 0.0f;
					
					cellTime += ec.golden ? GOLD_SOLVE_TIME : 0.0f;
					cellTime += LOCK_SOLVE_TIME * ec.lock;
					
					int count = EvalCell.countCellsAround(eval, ec.x, ec.y);
					// Sparse surroundings raise the cost: under 3 neighbours quadruples it, 3 to 5
					// doubles it, 6 or more keeps it. E.g. a gold cell with two locks costs 1.5 +
					// 2 * 2.5 = 6.5, doubled to 13 with 4 neighbours.
					if(count < 3) {
						cellTime *=4.0f;
					} else if(count < 6) {
						cellTime *=2.0f;
					}
					
					timeSublevel += cellTime;
				}
			}
			
			// Clears marks so this layer's gold and locks are not priced again on the next layer.
			EvalCell.removeMapFeatures(eval);
			
			Dbg.i("    /EVAL/ Sublevel = {1}, time = {2}", l, timeSublevel);
			
			time += timeSublevel;
		}
		
		// variance must be 1 to 6; e.g. EASY, variance 3, 40 seconds: 40 * 1.25 * 0.5 = 25.
		time *= DIFFICULTY_TIME_MULTIPLIER[difficulty] * COLOR_TIME_MULTIPLIER[variance - 1];
		// Rounded down to whole seconds.
		float totalTime = (float) Math.floor(time); 
		
		Dbg.i("/EVAL/ Total time = {1}", totalTime);
		
		return totalTime;		
	}
	
	public static float getBonusGameTime(int difficulty) {
		return BONUS_GAME_TIME[difficulty];
	}	
	
	/**
	 * E.g. 0 skips cost 10000, 2 skips cost 10000 + 2 * 5000 = 20000.
	 */
	public static int calculateSkipLevelCost(int levelSkippedCounter) {
		return SKIP_LEVEL_COST_BASE + levelSkippedCounter * SKIP_LEVEL_COUNT_COST;
	}

	static class EvalCell {
		public boolean golden;
		public int lock;
		private final int x;
		private final int y;
		
		public EvalCell(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		public static int countCellsAround(Map2D<EvalCell> eval, int x, int y) {
			return 0;
		}

		private static void removeMapFeatures(Map2D<EvalCell> eval) {
			for(int j = 0; j < Board.HEIGHT; ++j) {
				for(int i = 0; i < Board.WIDTH; ++i) {
					EvalCell ec = eval.tryGet(i, j);
					if(ec != null) {
						ec.golden = false;
						ec.lock = 0;
					}
				}
			}
		}

		private static void populateSublevel(Map2D<EvalCell> eval, MapLayer layer) {
			for(int j = 0; j < Board.HEIGHT; ++j) {
				for(int i = 0; i < Board.WIDTH; ++i) {
					// Layer cells are stored row by row, so (i, j) sits at j * WIDTH + i.
					MapCell mc = layer.cellAt(j * Board.WIDTH + i);
					
					if(mc != null) {
						EvalCell ec = eval.tryGet(i, j);
						if(ec == null) { eval.set(i, j, ec = new EvalCell(i, j)); }

						// Only artifact value 1 counts as gold; a non-null layer cell overwrites
						// both marks, while a null one leaves them as they were.
						ec.golden = mc.artifact() == 1;
						ec.lock = mc.locks();
					}
				}
			}
		}

	}
}
