package com.quavimex.sandypuzzle.board;

import android.content.SharedPreferences;

import com.quavimex.sandypuzzle.hud.ScorePanel;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.math.Vector2;

import device.Phone;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Shared by the board tests: a saved run continued from the main menu, and a settled board to set up. */
public abstract class BoardPlay {
	/** The run item and the one it swaps with; the fill uses neither (refills bring 1..4). */
	static final int RUN = 6, OTHER = 4;
	private static final int[] FILL = {1, 2, 3, 5};
	private static final String[] TUTORIALS = {"MainGameTutorial", "GravityTutorial", "LockTutorial",
			"BombTutorialPopup", "GoldenBombTutorialPopup", "HardGameTutorial_", "MaskTutorialPopup"};

	Phone phone;
	Board board;

	@After public void close() {
		if (phone != null) phone.close();
	}

	/** Saves a relaxed run at that level with the tutorials seen, then CONTINUE; waits until the board settles. */
	void play(String story, int level, String difficulty) {
		SharedPreferences.Editor saved = RuntimeEnvironment.getApplication().getSharedPreferences("SandyPuzzle", 0).edit()
				.putString("storyType", story).putInt("lastLevel", level).putString("difficulty", difficulty);
		for (String t : TUTORIALS) saved.putBoolean("com.quavimex.sandypuzzle.tutorials." + t, true);
		saved.commit();
		if (phone != null) phone.close();
		phone = new Phone();
		phone.tap(160, 273);
		phone.waitSeconds(1);
		board = find(Board.class, phone.engine.game.getScene(VortexGame.MAIN_SCENE));
		settle();
	}

	void settle() {
		for (int still = 0, i = 0; still < 10 && i < 600; i++) {
			phone.frames(1);
			still = busy() ? 0 : still + 1;
		}
	}

	private boolean busy() {
		for (BoardCell c : board.cells) if (c.state != 0) return true;
		return false;
	}

	BoardCell cell(int x, int y) {
		return board.cells[y * Board.WIDTH + x];
	}

	/** Every square gets a plain item (locks stay) in a pattern that has no run and no move. */
	void fill() {
		for (BoardCell c : board.cells) {
			if (c.isVisible()) {
				c.type = FILL[(c.x + 2 * c.y) % 4];
				c.attr = CellAttributes.ATTR_NONE;
			}
		}
	}

	/** A run of n items of that type on row y from x0, but for its gap, which the item below fills by moving up. */
	void run(int type, int n, int x0, int y, int gap) {
		for (int x = x0; x < x0 + n; x++) cell(x, y).type = type;
		cell(gap, y).type = type == RUN ? OTHER : RUN;
		cell(gap, y + 1).type = type;
	}

	/** Plays the move that completes run(..., y, gap): the item below the gap dragged up. */
	int moveUp(int gap, int y) {
		return move(gap, y + 1, gap, y);
	}

	/** Drags one cell onto another and returns the score the first change brought (0 if none in 2 s). */
	int move(int x1, int y1, int x2, int y2) {
		int before = score();
		drag(x1, y1, x2, y2);
		return scored(before);
	}

	void drag(int x1, int y1, int x2, int y2) {
		Vector2 from = at(x1, y1), to = at(x2, y2);
		phone.drag(from.x, from.y, to.x, to.y);
	}

	int scored(int before) {
		for (int i = 0; i < 60 && score() == before; i++) phone.frames(1);
		return score() - before;
	}

	void tap(int x, int y) {
		Vector2 at = at(x, y);
		phone.tap(at.x, at.y);
	}

	Vector2 at(int x, int y) {
		Vector2 at = new Vector2(Board.gridToCellX(x), Board.gridToCellY(y));
		for (Node p = board; p != null; p = p.getParentNode()) p.reverseTransformPoint(at);
		return at;
	}

	int score() {
		CharSequence text = ((TextNode) find(ScorePanel.class, board.getParentNode()).getChild(0).getChild(1)).getText();
		int score = 0;
		for (int i = 0; i < text.length(); i++) score = score * 10 + text.charAt(i) - '0';
		return score;
	}

	int count(int type) {
		int n = 0;
		for (BoardCell c : board.cells) if (c.type == type) n++;
		return n;
	}

	public static <T> T find(Class<T> type, Node node) {
		if (type.isInstance(node)) return type.cast(node);
		for (int i = 0; i < node.getChildrenCount(); i++) {
			T found = find(type, node.getChild(i));
			if (found != null) return found;
		}
		return null;
	}
}
