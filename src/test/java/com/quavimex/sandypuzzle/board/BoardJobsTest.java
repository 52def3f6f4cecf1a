package com.quavimex.sandypuzzle.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bugsense.trace.BugSenseHandler;
import com.quavimex.sandypuzzle.hud.ScorePanel;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.math.Vector2;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The board-play jobs, each on a saved run continued from the main menu (classic level 2 unless said). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class BoardJobsTest extends BoardPlay {

	@Test public void moveSwingsBackWithoutComboHintsWhenIdleAndSticksWithOne() {
		play("CLASSIC", 1, "EASY");
		fill();
		run(RUN, 3, 2, 3, 3);
		// two items that make no combo swap and swing back
		int left = cell(5, 5).type, right = cell(6, 5).type;
		drag(5, 5, 6, 5);
		assertEquals(BoardCell.STATE_TRY, cell(5, 5).state);
		phone.waitSeconds(0.5f);
		assertEquals(0, cell(5, 5).state);
		assertEquals(left, cell(5, 5).type);
		assertEquals(right, cell(6, 5).type);
		// the hint shows the one move there is after 8 s idle
		phone.waitSeconds(7);
		assertFalse(phone.screen().contains("SuggestCellAnimation"));
		for (int i = 0; i < 60 && !phone.screen().contains("SuggestCellAnimation"); i++) phone.frames(1);
		assertTrue(phone.screen().contains("SuggestCellAnimation"));
		// tap one item, then its neighbour: the swap makes a run of 3 and sticks
		int before = score();
		tap(3, 4);
		tap(3, 3);
		assertEquals(10, scored(before));
		assertEquals(OTHER, cell(3, 4).type);
		// on a small screen a drag that starts near an item's right edge moves its right neighbour
		// when only that one makes a run
		assertTrue(board.isUseSmartDrag());
		settle();
		fill();
		for (int x : new int[] {4, 6, 7}) cell(x, 6).type = RUN;
		cell(5, 6).type = OTHER;
		Vector2 from = at(3, 6), next = at(4, 6), to = at(5, 6);
		before = score();
		phone.drag(from.x + (next.x - from.x) * 0.4f, from.y, to.x, to.y);
		assertEquals(10, scored(before));
		assertEquals(OTHER, cell(4, 6).type);
	}

	@Test public void runsOfThreeFourFiveClearAndScoreLeavingStripeAndBomb() {
		play("CLASSIC", 1, "EASY");
		int[] scores = {10, 20, 50};
		for (int n = 3; n <= 5; n++) {
			int mid = (3 + n) / 2;
			fill();
			run(RUN, n, 2, 3, mid);
			assertEquals(scores[n - 3], moveUp(mid, 3));
			for (int x = 2; x < 2 + n; x++) if (x != mid || n == 3) assertNotEquals(RUN, cell(x, 3).type);
			if (n == 4) assertEquals(CellAttributes.ATTR_STRIPE_V, cell(mid, 3).attr);
			if (n == 5) assertEquals(BoardCell.TYPE_BOMB, cell(mid, 3).type);
			settle();
		}
	}

	@Test public void clearingTheLastGoldExposesTheNextLayerAndNoGoldCompletesTheLevel() {
		// classic level 13 (12.map) has two layers: the first's last gold in a run, then the second's gold
		play("CLASSIC", 12, "EASY");
		fill();
		for (BoardCell c : board.cells) c.golden = false;
		cell(3, 3).golden = true;
		run(RUN, 3, 3, 3, 4);
		moveUp(4, 3);
		assertFalse(cell(3, 3).golden);
		phone.waitSeconds(1.5f);
		int gold = 0;
		for (BoardCell c : board.cells) if (c.golden) gold++;
		assertTrue(gold > 0);
		assertFalse(phone.screen().contains("LevelCompletePopup"));
		for (BoardCell c : board.cells) c.golden = false;
		phone.waitSeconds(1.5f);
		assertTrue(phone.screen().contains("LevelCompletePopup"));
	}

	@Test public void lockedItemInARunLosesOneLockPerCombo() {
		play("CLASSIC", 1, "EASY");
		fill();
		cell(2, 3).lockLevel = 2;
		for (int lock = 1; lock >= 0; lock--) {
			run(RUN, 3, 2, 3, 3);
			assertEquals(10, moveUp(3, 3));
			assertEquals(lock, cell(2, 3).lockLevel);
			assertEquals(RUN, cell(2, 3).type);
			settle();
			fill();
		}
	}

	@Test public void hardGlassLosesItsGlassAcidBurnsWhereItFellFromCoinsBurnTheirRun() {
		play("CLASSIC", 1, "HARD");
		// a glass item in a run keeps its item
		fill();
		run(RUN, 3, 2, 3, 3);
		cell(2, 3).attr = CellAttributes.ATTR_GLOSSY;
		moveUp(3, 3);
		assertEquals(RUN, cell(2, 3).type);
		assertEquals(CellAttributes.ATTR_NONE, cell(2, 3).attr);
		settle();
		// an acid item above a run falls into it and leaves gold behind
		fill();
		run(RUN, 3, 2, 5, 3);
		cell(2, 4).type = RUN;
		cell(2, 4).attr = CellAttributes.ATTR_GOLDEN;
		moveUp(3, 5);
		settle();
		assertTrue(cell(2, 4).golden);
		// four coins in a row burn the whole row gold on HARD
		fill();
		run(BoardCell.TYPE_COIN, 4, 2, 5, 3);
		moveUp(3, 5);
		for (int x = 2; x <= 5; x++) assertTrue(cell(x, 5).golden);
	}

	@Test public void sandBesideAComboClearsOilSpreadsAfterAMoveUnlessItWasCleared() {
		play("CLASSIC", 1, "EASY");
		// first sand, then oil, beside the run's end; oil away from it spreads only the first time
		for (int spread = 1; spread >= 0; spread--) {
			fill();
			run(RUN, 3, 2, 3, 3);
			cell(5, 3).type = spread == 1 ? BoardCell.TYPE_SAND : BoardCell.TYPE_OIL;
			cell(6, 5).type = BoardCell.TYPE_OIL;
			moveUp(3, 3);
			assertNotEquals(BoardCell.TYPE_SAND, cell(5, 3).type);
			assertEquals(1 + spread, count(BoardCell.TYPE_OIL));
			settle();
		}
	}

	@Test public void swappedBombExplodesAndSetsOffABombInReach() {
		play("CLASSIC", 1, "EASY");
		fill();
		// a bomb swapped up to 3,3; another at 4,5 in its blast, whose own blast reaches 6,6
		cell(3, 4).type = BoardCell.TYPE_BOMB;
		cell(4, 5).type = BoardCell.TYPE_BOMB;
		int outside = cell(7, 4).type;
		assertEquals(500, move(3, 4, 3, 3));
		assertEquals(BoardCell.STATE_DISAPPEAR, cell(2, 3).state);
		assertEquals(BoardCell.STATE_DISAPPEAR, cell(6, 6).state);
		assertEquals(outside, cell(7, 4).type);
		assertEquals(0, cell(7, 4).state);
	}

	@Test public void blackHoleFromTheMapSwallowsItemsAroundIt() throws Exception {
		// a novel level with a black hole (code 14); taking all gold exposes the next layer if it is there
		play("NOVEL", novelWith(14), "EASY");
		for (BoardCell c : board.cells) c.golden = false;
		for (int i = 0; i < 60 && count(BoardCell.TYPE_BLACKHOLE) == 0; i++) phone.frames(1);
		BoardCell hole = null;
		for (BoardCell c : board.cells) if (c.type == BoardCell.TYPE_BLACKHOLE) hole = c;
		assertNotNull(hole);
		int hammers = 0;
		for (int y = Math.max(0, hole.y - 1); y <= Math.min(Board.HEIGHT - 1, hole.y + 1); y++) {
			for (int x = Math.max(0, hole.x - 1); x <= Math.min(Board.WIDTH - 1, hole.x + 1); x++) {
				if (cell(x, y).isItem()) {
					cell(x, y).type = BoardCell.TYPE_HAMMER;
					hammers++;
				}
			}
		}
		assertTrue(hammers > 0);
		phone.waitSeconds(3);
		assertTrue(count(BoardCell.TYPE_HAMMER) < hammers);
	}

	@Test public void flowerFromTheMapIsAMovableItemThatMakesNoCombo() throws Exception {
		play("NOVEL", novelWith(16), "EASY");
		BoardCell flower = null;
		for (BoardCell c : board.cells) if (c.type == BoardCell.TYPE_FLOWER) flower = c;
		assertNotNull(flower);
		assertTrue(flower.isMovable());
		assertFalse(flower.canCombo());
	}

	@Test public void tiltTurnsGravityAndTheHud() {
		play("CLASSIC", 1, "EASY");
		fill();
		phone.tilt(90);
		phone.waitSeconds(1);
		// an emptied square now takes the item on its right, not the one above
		cell(5, 4).type = RUN;
		cell(4, 4).type = 0;
		phone.waitSeconds(1);
		assertEquals(RUN, cell(4, 4).type);
		TextNode level = (TextNode) find(ScorePanel.class, board.getParentNode()).getChild(0).getChild(0);
		assertEquals(90, level.angle, 0);
	}

	@Test public void boardWithoutMoveLosesACellAndOneWithoutSquaresReportsAndFails() throws Exception {
		play("CLASSIC", 1, "EASY");
		BugSenseHandler.events.clear();
		// no move: after a second idle one item goes (the board alone may look the same after, when
		// the top item of a column goes and its refill has the same type)
		fill();
		boolean gone = false;
		for (int i = 0; i < 45; i++) {
			phone.frames(1);
			for (BoardCell c : board.cells) gone |= c.state == BoardCell.STATE_DISAPPEAR;
		}
		assertTrue(gone);
		// A board without squares has no gold, so the gold check (every ~1 s) would complete the
		// level first; the idle check (after 1 s) comes before it in a frame. Read both timers to
		// take every square away in the frame before an idle check that no gold check follows.
		Field idle = Board.class.getDeclaredField("noActivityTime"), gold = Board.class.getDeclaredField("checkChallengeTime");
		idle.setAccessible(true);
		gold.setAccessible(true);
		for (int i = 0; i < 300 && (idle.getFloat(board) < 0.967f || gold.getFloat(board) > 0.9f); i++) phone.frames(1);
		for (BoardCell c : board.cells) c.clean();
		phone.frames(1);
		assertTrue(BugSenseHandler.events.get(0).startsWith("sendExceptionMap("));
		assertTrue(BugSenseHandler.events.get(0).contains("NoWayLevelException"));
		assertTrue(BugSenseHandler.events.get(1).startsWith("flush("));
		phone.waitSeconds(1);
		assertTrue(phone.screen().contains("\"TIME OUT\""));
		assertFalse(phone.screen().contains("LevelCompletePopup"));
	}

	/** The index of the first novel level whose map has that square code. */
	private static int novelWith(int code) throws Exception {
		for (int n = 1; ; n++) {
			if (Files.readString(Paths.get("src/main/assets/maps/novel/" + n + ".jmap")).matches("(?s).*\"_\":" + code + "[,}].*")) return n - 1;
		}
	}
}
