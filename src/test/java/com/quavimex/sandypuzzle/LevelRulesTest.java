package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.quavimex.sandypuzzle.level.ClassicLevelLoader;
import com.quavimex.sandypuzzle.level.LevelEvaluator;
import com.quavimex.sandypuzzle.level.LevelMap;
import com.quavimex.sandypuzzle.level.MapCell;
import com.quavimex.sandypuzzle.story.balance.Balance;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/** The rules the story jobs rest on: classic map parsing, level time, the cost of a skip. */
public class LevelRulesTest {

	private static final String EMPTY = "..........\n";

	/** A classic map from its first tile rows and gold rows, the rest empty. */
	private static LevelMap classic(String tiles, String gold, String meta) throws IOException {
		String map = block(tiles) + "\n" + block(gold) + "\n" + EMPTY.repeat(10) + "\n" + meta + "\n";
		LevelMap level = new LevelMap();
		new ClassicLevelLoader().parseLevel(level, new BufferedReader(new StringReader(map)));
		return level;
	}

	private static String block(String rows) {
		StringBuilder s = new StringBuilder();
		for (String row : rows.split("\n")) s.append((row + EMPTY).substring(0, 10)).append('\n');
		return s + EMPTY.repeat(10 - rows.split("\n").length);
	}

	private static String cells(LevelMap map, int layer, int... xs) {
		StringBuilder s = new StringBuilder();
		for (int x : xs) {
			MapCell c = map.layer(layer).cellAt(x, 0);
			s.append(c.background()).append('/').append(c.artifact()).append('/').append(c.locks()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void classicMapsGiveLayersLocksGoldAndMeta() throws IOException {
		// tiles 1-9 put a square on that layer, A-I the same with one lock, a-i with two; gold 1-9
		LevelMap map = classic("1Aa.2.....", "1.2.2..2..", "2 3 1");
		assertEquals(2, map.layerCount());
		assertEquals("2/1/0 2/0/1 2/0/2 0/0/0", cells(map, 0, 0, 1, 2, 4));
		// gold over a lower square stays without a square of its own; gold over nothing gets one
		assertEquals("0/1/0 2/1/0 2/1/0", cells(map, 1, 2, 4, 7));
		assertEquals("2 3 4", map.startX() + " " + map.startY() + " " + map.variance());
		assertEquals(6, classic("1", "1", "0 0 6").variance());
		assertEquals(4, classic("1", "1", "none").variance());
	}

	private static float time(LevelMap map, Difficulty difficulty) {
		return LevelEvaluator.evaluate(map, difficulty).duration();
	}

	@Test
	public void levelTimeAddsGoldLocksSandAndOilLayerByLayer() throws IOException {
		// 1.5 s per gold, 4.5 per lock, 3.75 per sand, 6 per oil, over the layer's geometry: the
		// neighbours each square finds already placed (row by row) out of 8; a 2x2 block has 6 of
		// 32 and gets variance 3 (x1.2), a 4x4 block 42 of 128 and variance 4 (x1.4)
		LevelMap block = classic("1A\n11", "11\n11", "0 0 4");
		assertEquals(67.2f, time(block, Difficulty.EASY), 0.01f);
		assertEquals(67.2f * 0.8f, time(block, Difficulty.NORMAL), 0.01f);
		assertEquals(67.2f * 1.25f, time(block, Difficulty.HARD), 0.01f);
		// a next layer without gold adds nothing: the gold and lock below are not counted again
		assertEquals(67.2f, time(classic("1A22\n1122", "11\n11", "0 0 4"), Difficulty.EASY), 0.01f);
		assertEquals(102.4f, time(classic("1111\n1111\n1111\n1111", "1111\n1111\n1111\n1111", "0 0 4"), Difficulty.EASY), 0.01f);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < 110; i++) cells.append(i == 0 ? "{\"_\":10}," : i == 1 ? "{\"_\":11}," : i == 10 || i == 11 ? "{\"_\":2}," : "{},");
		String json = "{\"variance\":4,\"layers\":[{\"cells\":[" + cells.substring(0, cells.length() - 1) + "]}]}";
		assertEquals(62.4f, time(new Gson().fromJson(json, LevelMap.class), Difficulty.EASY), 0.01f);
		// the logged older estimate: 10 s, 1.5 per gold, 2.5 per lock, four times that for a square
		// with fewer than 3 squares around (it counts none), x1.25 on EASY, rounded down
		assertEquals(20, Balance.getLevelTime(0, 1, classic("1", "1", "0 0 4"), 4), 0);
	}

	@Test
	public void skippingCostsMoreForEachLevelSkippedBefore() {
		assertEquals(10000, Balance.calculateSkipLevelCost(0));
		assertEquals(20000, Balance.calculateSkipLevelCost(2));
	}
}
