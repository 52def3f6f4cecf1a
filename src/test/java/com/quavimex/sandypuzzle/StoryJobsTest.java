/*
 * Plays from the main menu to check how each story builds its levels, how difficulty sets the
 * level time and hazards, when the time line runs, what the HUD shows, and when the tutorials
 * appear and are remembered. Like PopupJobsTest, each test commits saved preferences before
 * creating the Phone. Levels are compared as text grids from Player's grid helper, either against
 * classicGrid or against the first layer of a .jmap asset. Each grid row is WIDTH characters plus
 * a newline, and placed relies on that layout. Played sounds are read back through a Robolectric
 * shadow of the shared SoundPool.
 */
package com.quavimex.sandypuzzle;

import static com.quavimex.sandypuzzle.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.board.BoardCell;
import com.quavimex.sandypuzzle.hud.TimeLine;
import com.quavimex.sandypuzzle.popups.LevelFailedPopup;
import com.quavimex.sandypuzzle.tutorials.GravityTutorial;
import com.quavimex.sandypuzzle.tutorials.LockTutorial;
import com.quavimex.sandypuzzle.tutorials.MainGameTutorial;
import com.zalrenia.audio.Sound;

import device.Device;
import device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

/** The stories, difficulty, time mode, HUD and tutorials, played from the main menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class StoryJobsTest {

	private Phone phone;

	@After
	public void close() {
		phone.close();
	}

	private Phone start(android.content.SharedPreferences.Editor saved) {
		saved.commit();
		// Also returns the phone, though the tests use the field.
		return phone = new Phone();
	}

	@Test
	public void classicLevelsLoadInOrder() {
		start(seenTutorials());
		newGame(phone, CLASSIC, EASY, false);
		assertEquals(classicGrid(0), grid(board(phone)));
		finishLevel(phone);
		// Finishing level 0 and tapping next must load classic level 1.
		phone.tap(240, 402);
		phone.waitSeconds(2);
		assertEquals(classicGrid(1), grid(board(phone)));
	}

	@Test
	public void novelLevelComesFromItsJsonMap() {
		// lastLevel is 0-based while map files are numbered from 1, so level 5 comes from 6.jmap.
		start(savedRun("NOVEL", 5, 0));
		continueRun(phone);
		assertEquals(grid(firstLayer("src/main/assets/maps/novel/6.jmap")), grid(board(phone)));
	}

	@Test
	public void infiniteLevelIsBuiltFromThePatterns() {
		start(seenTutorials());
		newGame(phone, INFINITE, EASY, false);
		String board = grid(board(phone));
		// the first layer is drawn from the first five patterns, each placed whole with its gold
		boolean found = false;
		// found turns true if any of the five patterns fits at any offset on the board.
		for (int k = 1; k <= 5; k++) {
			String pattern = grid(firstLayer("src/main/assets/maps/infinite/" + k + ".jmap"));
			for (int dy = 0; dy < Board.HEIGHT; dy++) {
				for (int dx = 0; dx < Board.WIDTH; dx++) found |= placed(pattern, board, dx, dy);
			}
		}
		assertTrue(board, found);
	}

	/**
	 * The grid strings step WIDTH + 1 characters per row because of the newline. For a pattern
	 * cell, '.' matches anything. Any other character needs a non-empty board cell, and '$' needs
	 * '$' on the board. Anything falling off the board fails.
	 */
	private static boolean placed(String pattern, String board, int dx, int dy) {
		for (int i = 0; i < pattern.length(); i++) {
			char p = pattern.charAt(i);
			if (p == '.' || p == '\n') continue;
			// For example, i = WIDTH + 3 is the pattern's (2,1), which lands on board (2 + dx, 1 +
			// dy).
			int x = i % (Board.WIDTH + 1) + dx, y = i / (Board.WIDTH + 1) + dy;
			if (x >= Board.WIDTH || y >= Board.HEIGHT) return false;
			char b = board.charAt(y * (Board.WIDTH + 1) + x);
			// && binds tighter than ||, so a '$' in the pattern fails only over a board cell that
			// is not '$'.
			if (b == '.' || p == '$' && b != '$') return false;
		}
		return true;
	}

	@Test
	public void difficultySetsLevelTimeAndHazards() {
		start(seenTutorials());
		// Indexed by the difficulty constant, which also serves as the Difficulty ordinal in the
		// assertion below.
		float[] time = new float[3];
		for (int d = EASY; d <= HARD; d++) {
			// Every game after the first starts from the main menu, which menu entry 2 returns to.
			if (d > EASY) menu(phone, 2);
			newGame(phone, CLASSIC, d, true);
			assertEquals(Difficulty.values()[d].name(), phone.prefs().get("difficulty"));
			time[d] = timeLine(phone).levelTime;
			// replays until the hazard of the difficulty shows: glass from NORMAL, acid (never a coin) on HARD
			int glass = 0, acid = 0;
			// EASY always looks at 5 boards. NORMAL stops at its first glass and HARD at its first
			// acid, each within 60 replays. The counts add up over all replays.
			for (int replay = 0; replay < (d == EASY ? 5 : 60) && (d == EASY || (d == NORMAL ? glass : acid) == 0); replay++) {
				if (replay > 0) menu(phone, 1);
				for (BoardCell c : board(phone).cells) {
					// Acid is tested first, so acid cells are never counted as glass.
					if (c.isAcid()) acid++;
					else if (c.isGlossy()) glass++;
					assertFalse(c.isAcid() && c.type == 4);
				}
			}
			// NORMAL alone shows glass without acid. EASY shows neither, and HARD shows acid.
			assertEquals(d == NORMAL, glass > 0 && acid == 0);
			assertEquals(d == HARD, acid > 0);
		}
		// NORMAL gets 0.8 times EASY's level time and HARD gets 1.25 times, within 0.01.
		assertEquals(0.8f * time[EASY], time[NORMAL], 0.01f);
		assertEquals(1.25f * time[EASY], time[HARD], 0.01f);
	}

	@Test
	public void onlyATimeLimitedRunHasARunningTimeLine() {
		start(seenTutorials());
		newGame(phone, CLASSIC, EASY, false);
		TimeLine line = timeLine(phone);
		phone.waitSeconds(line.levelTime + 5);
		// Without a time limit the line stays disabled at 0 even well past the level time, and no
		// failure popup opens.
		assertFalse(line.enabled);
		assertEquals(0, line.timeElapsed, 0);
		assertNull(find(phone, LevelFailedPopup.class));
		menu(phone, 2);
		newGame(phone, CLASSIC, EASY, true);
		line = timeLine(phone);
		float before = line.timeElapsed;
		phone.waitSeconds(10);
		assertTrue(line.enabled);
		// A timed run advances the line by the waited time, within 0.2 s.
		assertEquals(before + 10, line.timeElapsed, 0.2f);
	}

	/** Reaches the protected shared SoundPool, to read back the sounds played. */
	private static class Pool extends Sound {
		static ShadowSoundPool get() {
			return shadowOf(getSoundPool());
		}
	}

	@Test
	public void hudShowsLevelScoreBonusAndTimeAlarm() {
		// Level 4 is shown 1-based as "5", and the score is padded to seven digits.
		start(savedRun("CLASSIC", 4, 1234).putInt("bonusScores", 2).putInt("bonusExpected", 7));
		continueRun(phone);
		// The slices depend on ScorePanel, BonusPanel and TimeLine appearing in that order in the
		// dump.
		String hud = phone.screen(), score = between(hud, "ScorePanel", "BonusPanel"), bonus = between(hud, "BonusPanel", "TimeLine");
		assertTrue(score, score.contains("\"5\"") && score.contains("\"0001234\""));
		assertTrue(bonus, bonus.contains("\"2\"") && bonus.contains("\"/\"") && bonus.contains("\"7\""));
		TimeLine line = timeLine(phone);
		// The alarm leads the end by 10% of the level time, clamped to 20..40 s. For example, 300
		// s gives 30 s and an alarm at 270; 100 s clamps to 20 (alarm at 80); 500 s clamps to 40
		// (alarm at 460).
		float alarmAt = line.levelTime - Math.max(Math.min(0.1f * line.levelTime, 40), 20);
		// Clearing earlier playbacks lets the count below be exact.
		Pool.get().clearPlayed();
		// Stops one second short of the alarm, then the two-second wait passes it, and the alarm
		// must play exactly once.
		phone.waitSeconds(alarmAt - line.timeElapsed - 1);
		assertFalse(Pool.get().wasResourcePlayed(R.raw.timeout_alarm));
		phone.waitSeconds(2);
		assertEquals(1, Pool.get().getResourcePlaybacks(R.raw.timeout_alarm).size());
		assertTrue(line.enabled && line.timeElapsed > alarmAt);
	}

	private static String between(String text, String from, String to) {
		// Runs from the start of from up to the start of to. It throws if either is missing or to
		// comes first.
		return text.substring(text.indexOf(from), text.indexOf(to));
	}

	@Test
	public void firstGameTutorialsShowOnceAndAreRemembered() {
		// Empty preferences mean no tutorial has been seen. The main-game and gravity tutorials
		// then show in turn, each closed by the tap at (160,331), with the board disabled
		// meanwhile.
		start(prefs());
		newGame(phone, CLASSIC, EASY, false);
		assertNotNull(find(phone, MainGameTutorial.class));
		assertFalse(board(phone).enabled);
		phone.tap(160, 331);
		phone.waitSeconds(1);
		assertNotNull(find(phone, GravityTutorial.class));
		phone.tap(160, 331);
		phone.waitSeconds(1);
		assertTrue(board(phone).enabled);
		assertEquals(true, phone.prefs().get(TUTORIAL + "MainGameTutorial"));
		assertEquals(true, phone.prefs().get(TUTORIAL + "GravityTutorial"));
		phone.close();
		// The new Phone skips start and commits nothing, so it reads the seen flags saved by the
		// first one.
		phone = new Phone();
		newGame(phone, CLASSIC, EASY, false);
		assertNull(find(phone, MainGameTutorial.class));
		assertTrue(board(phone).enabled);
	}

	@Test
	public void lockTutorialShowsOnTheFirstLevelWithLocks() {
		// Level 99 is reached with the lock tutorial flag set to false.
		start(savedRun("CLASSIC", 99, 0).putBoolean(TUTORIAL + "LockTutorial", false));
		continueRun(phone);
		assertNotNull(find(phone, LockTutorial.class));
		phone.tap(160, 331);
		phone.waitSeconds(1);
		assertTrue(board(phone).enabled);
		assertEquals(true, phone.prefs().get(TUTORIAL + "LockTutorial"));
	}
}
