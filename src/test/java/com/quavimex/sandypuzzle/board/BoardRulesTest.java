package com.quavimex.sandypuzzle.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Board's rules for combos, locks and bombs, played on classic level 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class BoardRulesTest extends BoardPlay {

	@Test public void verticalFourLeavesARowStripeAndAClearedStripeClearsItsRow() {
		play("CLASSIC", 1, "EASY");
		fill();
		// a column of 4 made by a move from the left
		for (int y = 4; y <= 7; y++) cell(4, y).type = RUN;
		cell(4, 5).type = OTHER;
		cell(3, 5).type = RUN;
		assertEquals(20, move(3, 5, 4, 5));
		assertEquals(CellAttributes.ATTR_STRIPE_H, cell(4, 5).attr);
		// a striped item in a run of 3 clears its row out to the bomb at 7,5, which goes off
		settle();
		fill();
		run(RUN, 3, 2, 5, 3);
		cell(2, 5).attr = CellAttributes.ATTR_STRIPE_H;
		cell(7, 5).type = BoardCell.TYPE_BOMB;
		assertTrue(moveUp(3, 5) > 250);
		assertNotEquals(BoardCell.TYPE_BOMB, cell(7, 5).type);
	}

	@Test public void runOfSixClearsButScoresNothingAndLeavesNothing() {
		play("CLASSIC", 1, "EASY");
		fill();
		// six in a row, as falling items can leave them
		int before = score();
		for (int x = 2; x <= 7; x++) cell(x, 3).type = RUN;
		phone.frames(2);
		assertEquals(before, score());
		for (int x = 2; x <= 7; x++) assertEquals(BoardCell.STATE_DISAPPEAR, cell(x, 3).state);
	}

	@Test public void lockedItemStaysPutAndACrackedLockStopsTheBombButALockThatGoesDoesNot() {
		play("CLASSIC", 1, "EASY");
		fill();
		cell(2, 3).lockLevel = 2;
		// a locked item does not move; in a run of 5 its first crack stops the bomb, its last does not
		drag(2, 3, 2, 4);
		assertEquals(0, cell(2, 4).state);
		for (int lock = 1; lock >= 0; lock--) {
			run(RUN, 5, 2, 3, 4);
			assertEquals(50, moveUp(4, 3));
			assertEquals(lock, cell(2, 3).lockLevel);
			assertEquals(lock == 0, cell(4, 3).type == BoardCell.TYPE_BOMB);
			settle();
			fill();
		}
	}

	@Test public void coinRunOfFourBurnsItsMiddleOnEasyAndItsEndsOnNormal() {
		for (String difficulty : new String[] {"EASY", "NORMAL"}) {
			play("CLASSIC", 1, difficulty);
			fill();
			run(BoardCell.TYPE_COIN, 4, 2, 5, 3);
			moveUp(3, 5);
			boolean easy = difficulty.equals("EASY");
			assertEquals(easy, cell(3, 5).golden);
			assertEquals(!easy, cell(2, 5).golden);
			assertEquals(!easy, cell(5, 5).golden);
		}
	}

	@Test public void fiveCoinsMakeAGoldenBombThatGildsTheSquaresAroundWhereItGoesOff() {
		play("CLASSIC", 1, "EASY");
		fill();
		run(BoardCell.TYPE_COIN, 5, 2, 5, 4);
		assertEquals(50, moveUp(4, 5));
		assertEquals(CellAttributes.ATTR_GOLDEN, cell(4, 5).attr);
		// swapped up to 4,4 it gilds 3..5 x 3..5 (other gold is left so the level goes on); the board
		// is filled again, so that the item it swaps with makes no run with the refills
		settle();
		int bomb = cell(4, 5).type;
		fill();
		cell(4, 5).type = bomb;
		cell(4, 5).attr = CellAttributes.ATTR_GOLDEN;
		for (int y = 3; y <= 5; y++) for (int x = 2; x <= 6; x++) cell(x, y).golden = false;
		assertEquals(500, move(4, 5, 4, 4));
		for (int y = 3; y <= 5; y++) for (int x = 3; x <= 5; x++) assertTrue(cell(x, y).golden);
		assertFalse(cell(2, 4).golden);
		assertEquals(BoardCell.STATE_DISAPPEAR, cell(2, 4).state);
	}
}
