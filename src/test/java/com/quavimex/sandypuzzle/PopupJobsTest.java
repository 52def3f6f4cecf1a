/*
 * Drives the app on a simulated phone under Robolectric, using Player's static helpers to start
 * games, find scene nodes and read the screen, and checks four screens: the in-game menu, the
 * level-complete popup, the time-out popup and the story-end popup. Each test commits a
 * preferences editor through start, which then builds a fresh Phone, and the @After method closes
 * it. Taps use fixed screen coordinates, so they depend on the Device.SCREEN qualifiers. The waits
 * between steps let animations and timers run before each assertion. Screen text is a dump in
 * which quoted strings are matched as labels and bracketed strings as buttons.
 */
package com.quavimex.sandypuzzle;

import static com.quavimex.sandypuzzle.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.board.BoardCell;
import com.quavimex.sandypuzzle.menu.MainMenuPage;
import com.quavimex.sandypuzzle.minigame.StoryCompletePopup;
import com.quavimex.sandypuzzle.popups.LevelCompletePopup;
import com.quavimex.sandypuzzle.popups.LevelFailedPopup;
import com.quavimex.sandypuzzle.popups.MenuPopup;
import com.zalrenia.math.Vector2;

import device.Device;
import device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The in-game menu and the popups that end a level or the story. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class PopupJobsTest {

	/**
	 * Set by start, which every test calls first, so close always has a phone to shut.
	 */
	private Phone phone;

	@After
	public void close() {
		phone.close();
	}

	private void start(android.content.SharedPreferences.Editor saved) {
		// The commit writes synchronously, so the new Phone's app reads these values when it
		// starts.
		saved.commit();
		phone = new Phone();
	}

	private String shown() {
		return phone.screen();
	}

	@Test
	public void inGameMenuOpensByButtonOrBackAndReplaysOrLeaves() {
		start(seenTutorials());
		newGame(phone, CLASSIC, EASY, false);
		Board board = board(phone);
		// The back key opens the menu popup, and the board stays disabled while the popup is up.
		phone.key(android.view.KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(0.5f);
		assertNotNull(find(phone, MenuPopup.class));
		assertFalse(board.enabled);
		// This tap closes the popup and gives input back to the board.
		phone.tap(301, 154);
		phone.waitSeconds(0.5f);
		assertNull(find(phone, MenuPopup.class));
		assertTrue(board.enabled);
		// The &= keeps gold only below row 2, so the grid differs from the level's map until the
		// replay rebuilds it from scratch.
		for (BoardCell c : board.cells) c.golden &= c.y > 2;
		// Menu entry 1 replays the level and entry 2 leaves to the main menu.
		menu(phone, 1);
		assertEquals(classicGrid(0), grid(board));
		menu(phone, 2);
		assertNotNull(find(phone, MainMenuPage.class));
		// Leaving at level 0 leaves nothing to continue, since canContinue needs lastLevel of at
		// least 1.
		assertFalse(shown().contains("[CONTINUE]"));
	}

	/** Gold is left only at (0,2) of classic level 0, and dragging (2,1) down makes a run of three over it. */
	private void clearLastGoldWithACombo() {
		Board board = board(phone);
		for (BoardCell c : board.cells) {
			// Cells with type 0 stay empty below, and (x + 2y) % 4 + 1 gives horizontal and
			// vertical neighbours different types, so no run exists yet.
			c.golden = c.x == 0 && c.y == 2;
			if (c.type > 0) c.type = (c.x + 2 * c.y) % 4 + 1;
		}
		// cells[y * WIDTH + x] is (1,2). With (0,2) = (0+4)%4+1 = 1 and (2,1) = (2+2)%4+1 = 1, the
		// drag puts type 1 at (2,2) and completes 1,1,1 on row 2.
		board.cells[2 * Board.WIDTH + 1].type = 1;
		Vector2 from = cellAt(board, 2, 1), to = cellAt(board, 2, 2);
		phone.drag(from.x, from.y, to.x, to.y);
		phone.waitSeconds(1);
	}

	@Test
	public void levelCompleteShowsScoresNextSavesAndAdvancesReplayRestarts() {
		start(seenTutorials());
		newGame(phone, CLASSIC, EASY, true);
		clearLastGoldWithACombo();
		// One gold is worth 20, and the total is gold plus combos plus the time bonus.
		Map<String, String> rows = rows(finishLevel(phone));
		assertEquals("20=1*20", rows.get("Gold Collected:"));
		assertEquals("0", rows.get("Locks Broken:"));
		int combos = Integer.parseInt(rows.get("Combo Scores:")), time = Integer.parseInt(rows.get("Time Bonus:"));
		// The run is time limited, so the time bonus is positive and comes in steps of 10.
		assertTrue(combos >= 10 && time > 0 && time % 10 == 0);
		assertEquals(String.valueOf(20 + combos + time), rows.get("Total:"));
		// The tap at (80,402) replays, which reloads level 0 and leaves lastLevel at 0.
		phone.tap(80, 402);
		phone.waitSeconds(2);
		assertNull(find(phone, LevelCompletePopup.class));
		assertEquals(classicGrid(0), grid(board(phone)));
		assertEquals(0, phone.prefs().get("lastLevel"));
		String total = rows(finishLevel(phone)).get("Total:");
		// The tap at (240,402) goes to the next level. The screen shows it 1-based as "2" while
		// lastLevel stores 1, and the second completion's total becomes savedScores.
		phone.tap(240, 402);
		phone.waitSeconds(2);
		assertTrue(shown().contains("\"2\""));
		assertEquals(1, phone.prefs().get("lastLevel"));
		assertEquals(Integer.valueOf(total), phone.prefs().get("savedScores"));
		assertEquals(1, phone.prefs().get("levelsPlayed"));
	}

	private void timeOut() {
		// Waits for the rest of the level time plus a two-second margin for the popup to open.
		phone.waitSeconds(timeLine(phone).levelTime - timeLine(phone).timeElapsed + 2);
		assertNotNull(find(phone, LevelFailedPopup.class));
	}

	@Test
	public void timeOutOffersTryAgainSkipWhenAffordableAndExit() {
		// A run at level 1 with 20000 points can afford the first skip.
		start(savedRun("CLASSIC", 1, 20000));
		continueRun(phone);
		timeOut();
		String popup = shown();
		assertTrue(popup, popup.contains("\"TIME OUT\"") && popup.contains("[TRY AGAIN]") && popup.contains("[EXIT MENU]"));
		assertTrue(popup, popup.contains("[SKIP LEVEL]") && !popup.contains("disabled [SKIP LEVEL]"));
		assertTrue(popup, popup.contains("(consumes 10000 score points)"));
		// The skip costs 10000, so 20000 drops to 10000 and play moves on to level 2. The next
		// skip then asks for 15000, which 10000 does not cover.
		phone.tap(160, 336);
		phone.waitSeconds(2);
		assertEquals(2, phone.prefs().get("lastLevel"));
		assertEquals(10000, phone.prefs().get("savedScores"));
		assertEquals(1, phone.prefs().get("levelSkippedCounter"));
		timeOut();
		popup = shown();
		assertTrue(popup, popup.contains("disabled [SKIP LEVEL]") && popup.contains("(requires 15000 score points)"));
		// The disabled skip button does nothing. Try again at (160,286) then restarts level 2 with
		// a reset timer and the same lastLevel.
		phone.tap(160, 336);
		phone.tap(160, 286);
		phone.waitSeconds(2);
		assertNull(find(phone, LevelFailedPopup.class));
		assertTrue(board(phone).enabled && timeLine(phone).timeElapsed < 2);
		assertEquals(2, phone.prefs().get("lastLevel"));
		timeOut();
		// The tap at (160,401) is exit menu.
		phone.tap(160, 401);
		phone.waitSeconds(2);
		assertNotNull(find(phone, MainMenuPage.class));
	}

	@Test
	public void afterTheLastLevelTheEndSharesAndReturnsToMenu() {
		// Level 99 is the last classic level; UserStoryTest shows a classic run cannot be
		// continued at lastLevel 100.
		start(savedRun("CLASSIC", 99, 0));
		continueRun(phone);
		assertEquals(classicGrid(99), grid(board(phone)));
		finishLevel(phone);
		phone.tap(240, 402);
		phone.waitSeconds(2);
		assertNotNull(find(phone, StoryCompletePopup.class));
		assertTrue(shown().contains("\"THE END\""));
		// The share button fires a plain-text ACTION_SEND intent whose text holds the link.
		phone.tap(50, 344);
		Intent share = phone.intent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/app"));
		phone.tap(265, 386);
		phone.waitSeconds(2);
		assertNotNull(find(phone, MainMenuPage.class));
		// With the story finished, the main menu no longer offers to continue.
		assertFalse(shown().contains("[CONTINUE]"));
	}
}
