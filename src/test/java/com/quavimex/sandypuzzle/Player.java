package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.board.BoardCell;
import com.quavimex.sandypuzzle.hud.TimeLine;
import com.quavimex.sandypuzzle.popups.LevelCompletePopup;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.scenegraph.BiTextNode;
import com.zalrenia.math.Vector2;

import device.Phone;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** What the story and popup tests do as a player: start or continue a run, read the board and the popups, finish a level. */
final class Player {

	static final int CLASSIC = 0, NOVEL = 1, INFINITE = 2;
	static final int EASY = 0, NORMAL = 1, HARD = 2;
	static final String TUTORIAL = "com.quavimex.sandypuzzle.tutorials.";

	/** The game's preferences, written before the phone starts as an earlier session would have left them. */
	static SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SandyPuzzle", Context.MODE_PRIVATE).edit();
	}

	/** The first-game and lock tutorials already seen. */
	static SharedPreferences.Editor seenTutorials() {
		return prefs().putBoolean(TUTORIAL + "MainGameTutorial", true).putBoolean(TUTORIAL + "GravityTutorial", true)
				.putBoolean(TUTORIAL + "LockTutorial", true);
	}

	/** A time-limited EASY run saved at level index `level` with `score`, its tutorials seen. */
	static SharedPreferences.Editor savedRun(String story, int level, int score) {
		return seenTutorials().putString("storyType", story).putString("difficulty", "EASY")
				.putBoolean("timeLimited", true).putInt("lastLevel", level).putInt("savedScores", score);
	}

	/** NEW GAME, the story, the difficulty, then RELAXED or NORMAL (time limited). */
	static void newGame(Phone phone, int story, int difficulty, boolean timed) {
		phone.tap(160, 298);
		phone.waitSeconds(1);
		phone.tap(160, 308 + 50 * story);
		phone.waitSeconds(1);
		phone.tap(160, 308 + 50 * difficulty);
		phone.waitSeconds(1);
		phone.tap(timed ? 250 : 70, 343);
		phone.waitSeconds(2);
	}

	static void continueRun(Phone phone) {
		phone.tap(160, 273);
		phone.waitSeconds(2);
	}

	/** The in-game menu's button: 1 REPLAY LEVEL, 2 MAIN MENU. */
	static void menu(Phone phone, int item) {
		phone.tap(290, 505);
		phone.waitSeconds(0.5f);
		phone.tap(160, 246 + 35 * item);
		phone.waitSeconds(item == 1 ? 0.5f : 2);
	}

	static <T extends Node> T find(Phone phone, Class<T> type) {
		for (int n = 0; n <= 2; n++) {
			Node scene = phone.engine.game.getScene(n);
			T found = scene == null ? null : find(scene, type);
			if (found != null) return found;
		}
		return null;
	}

	private static <T extends Node> T find(Node node, Class<T> type) {
		if (type.isInstance(node)) return type.cast(node);
		for (int i = 0; i < node.getChildrenCount(); i++) {
			T found = find(node.getChild(i), type);
			if (found != null) return found;
		}
		return null;
	}

	static Board board(Phone phone) {
		return find(phone, Board.class);
	}

	static TimeLine timeLine(Phone phone) {
		return find(phone, TimeLine.class);
	}

	/** The row titles and values of a popup's score table. */
	static Map<String, String> rows(Node popup) {
		Map<String, String> rows = new TreeMap<>();
		for (Node n : popup.getChildren()) {
			if (n instanceof BiTextNode) {
				rows.put(((BiTextNode) n).fragment1.getText().toString().trim(), ((BiTextNode) n).fragment2.getText().toString());
			}
		}
		return rows;
	}

	/** Where a player touches a board cell, in game-screen coordinates. */
	static Vector2 cellAt(Board board, int x, int y) {
		Vector2 at = new Vector2(Board.gridToCellX(x), Board.gridToCellY(y));
		for (Node p = board; p != null; p = p.getParentNode()) p.reverseTransformPoint(at);
		return at;
	}

	/** The board's squares row by row: . no square, $ gold, L lock, s sand, o anything else. */
	static String grid(Board board) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < Board.CELL_COUNT; i++) {
			BoardCell c = board.cells[i];
			s.append(!c.isVisible() ? '.' : c.golden ? '$' : c.lockLevel > 0 ? 'L' : c.type == 8 ? 's' : 'o');
			if (i % Board.WIDTH == Board.WIDTH - 1) s.append('\n');
		}
		return s.toString();
	}

	/** The same picture of a JSON map's first layer. */
	static String grid(JsonArray cells) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < Board.CELL_COUNT; i++) {
			JsonObject c = cells.get(i).getAsJsonObject();
			int bg = c.has("_") ? c.get("_").getAsInt() : 0;
			s.append(bg == 0 ? '.' : c.has("$") ? '$' : c.has("l") ? 'L' : bg == 10 ? 's' : 'o');
			if (i % Board.WIDTH == Board.WIDTH - 1) s.append('\n');
		}
		return s.toString();
	}

	/** The same picture of a classic map's first layer: tiles 1/A/a, gold 1, and an empty row 11. */
	static String classicGrid(int level) {
		List<String> lines = lines("src/main/assets/maps/classic/" + level + ".map");
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < Board.HEIGHT; y++) {
			for (int x = 0; x < Board.WIDTH; x++) {
				char tile = y < 10 ? lines.get(y).charAt(x) : '.';
				char gold = y < 10 ? lines.get(11 + y).charAt(x) : '.';
				s.append(gold == '1' ? '$' : tile == 'A' || tile == 'a' ? 'L' : tile == '1' ? 'o' : '.');
			}
			s.append('\n');
		}
		return s.toString();
	}

	static JsonArray firstLayer(String path) {
		JsonObject body = JsonParser.parseString(String.join("\n", lines(path))).getAsJsonObject().getAsJsonObject("body");
		return body.getAsJsonArray("layers").get(0).getAsJsonObject().getAsJsonArray("cells");
	}

	static List<String> lines(String path) {
		try {
			return Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Clears the gold the player has not cleared yet, layer by layer, until the level complete popup is up. */
	static LevelCompletePopup finishLevel(Phone phone) {
		for (int i = 0; i < 20 && find(phone, LevelCompletePopup.class) == null; i++) {
			for (BoardCell c : board(phone).cells) c.golden = false;
			phone.waitSeconds(1);
		}
		phone.waitSeconds(1);
		LevelCompletePopup popup = find(phone, LevelCompletePopup.class);
		assertNotNull(popup);
		return popup;
	}
}
