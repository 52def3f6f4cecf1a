package com.quavimex.sandypuzzle.minigame;

import static com.quavimex.sandypuzzle.board.BoardPlay.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.board.BoardCell;
import com.quavimex.sandypuzzle.board.BonusController;
import com.quavimex.sandypuzzle.board.CellAttributes;
import com.quavimex.sandypuzzle.hud.BonusPanel;
import com.quavimex.sandypuzzle.hud.ScorePanel;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.math.Vector2;

import device.Device;
import device.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class BonusJobsTest {
	private Phone phone;
	private Board board;

	@Before public void start() {
		phone = new Phone();
		// NEW GAME, CLASSIC, EASY, NORMAL (time limited), then the two first-game tutorials
		float[][] taps = {{160, 298}, {160, 308}, {160, 308}, {250, 343}, {160, 331}, {160, 331}};
		for (float[] t : taps) {
			phone.tap(t[0], t[1]);
			phone.waitSeconds(1.5f);
		}
		board = find(Board.class, phone.engine.game.getScene(VortexGame.MAIN_SCENE));
	}

	@After public void close() {
		phone.close();
	}

	@Test public void combosOfTheWantedTypeFillThePanelThenAMaskAppears() {
		BonusController bonus = find(BonusController.class, board.getParentNode());
		String shown = texts(BonusPanel.class);
		assertEquals("0/5", shown);
		// each round makes a run of 4 of the wanted type; a falling refill may add one more
		for (int round = 0; round < 5 && !hasMask(); round++) {
			int wanted = bonus.waitForType();
			settle();
			// column 1, rows 3, 5 and 6 of the wanted type; one more at 0,4 moves into 1,4
			position(wanted);
			cell(1, 3).type = cell(1, 5).type = cell(1, 6).type = cell(0, 4).type = wanted;
			drag(0, 4, 1, 4);
			phone.waitSeconds(1.5f);
			assertNotEquals(shown, shown = texts(BonusPanel.class));
		}
		assertTrue(hasMask());
		assertEquals("0/6", texts(BonusPanel.class));
		assertTrue(phone.screen().contains("MaskTutorialPopup"));
	}

	@Test public void movingTheMaskPlaysTheMinigame() {
		settle();
		cell(1, 4).type = 11;
		drag(1, 4, 1, 3);
		phone.waitSeconds(1);
		assertFalse(hasMask());
		assertTrue(phone.screen().contains("BonusGamePopup"));
		phone.tap(160, 331); // the minigame tutorial's OK
		phone.waitSeconds(1);
		BonusBoard tiles = find(BonusBoard.class, board.getParentNode());
		int before = score(), left = count(tiles), gained = 0;
		// tap tile after tile until one is in a group
		for (int i = 0; i < 64 && gained == 0; i++) {
			Vector2 at = screen(tiles, i % 8 + 0.5f, i / 8 + 0.5f);
			phone.tap(at.x, at.y);
			gained = score() - before;
		}
		int removed = left - count(tiles);
		assertTrue(removed >= 2);
		assertEquals(1 << removed, gained);
		phone.waitSeconds(30); // the time bar runs out
		String shown = phone.screen();
		assertTrue(shown, shown.contains("BonusCompletePopup"));
		assertTrue(shown, shown.contains(gained < 100 ? "\"NOT BAD\"" : gained < 1000 ? "\"GOOD\"" : "\"GREAT\""));
		phone.waitSeconds(3);
		assertFalse(phone.screen().contains("BonusGamePopup"));
		assertTrue(board.enabled);
	}

	private static int count(BonusBoard tiles) {
		return (int) Arrays.stream(BonusBoardTest.tiles(tiles).elements).filter(t -> t != null).count();
	}

	private boolean hasMask() {
		for (BoardCell c : board.cells) if (c.type == 11) return true;
		return false;
	}

	/** The score panel shows the level, then the score. */
	private int score() {
		return Integer.parseInt(texts(ScorePanel.class).substring(1));
	}

	/** Waits until no item moves or is missing. */
	private void settle() {
		for (int i = 0; i < 30; i++) {
			boolean still = true;
			for (BoardCell c : board.cells) still &= !c.isVisible() || c.state == 0 && !c.isEmpty();
			if (still) return;
			phone.waitSeconds(0.2f);
		}
	}

	/** A position without pairs, of the three types other than the given one. */
	private void position(int not) {
		for (BoardCell c : board.cells) {
			if (c.isVisible()) {
				int t = (c.x + c.y) % 3 + 1;
				c.type = t < not ? t : t + 1;
				c.attr = CellAttributes.ATTR_NONE;
			}
		}
	}

	private BoardCell cell(int x, int y) {
		return board.cells[y * Board.WIDTH + x];
	}

	private void drag(int x1, int y1, int x2, int y2) {
		Vector2 from = screen(board, Board.gridToCellX(x1), Board.gridToCellY(y1));
		Vector2 to = screen(board, Board.gridToCellX(x2), Board.gridToCellY(y2));
		phone.drag(from.x, from.y, to.x, to.y);
	}

	static Vector2 screen(Node node, float x, float y) {
		Vector2 at = new Vector2(x, y);
		for (Node p = node; p != null; p = p.getParentNode()) p.reverseTransformPoint(at);
		return at;
	}

	/** The visible texts under the first node of that type, joined. */
	private String texts(Class<? extends Node> type) {
		StringBuilder s = new StringBuilder();
		texts(find(type, board.getParentNode()), s);
		return s.toString();
	}

	private static void texts(Node node, StringBuilder s) {
		if (!node.visible) return;
		if (node instanceof TextNode) s.append(((TextNode) node).getText());
		for (int i = 0; i < node.getChildrenCount(); i++) texts(node.getChild(i), s);
	}
}
