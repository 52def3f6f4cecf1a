/*
 * Robolectric tests that drive the menus and the board through taps, drags and keys on a Phone,
 * then check the screen dump, the preferences, the audio players, launched intents, sensor
 * listeners and recorded analytics events. Each test starts a new Phone after clearing the static
 * analytics events and the static session level counter. restart replaces the Phone to act as a
 * new process, and the stored preferences carry over. Runs are set up either through the menu with
 * newGame, or by writing saved-run preferences and then calling restart; completeLevel ends a
 * level directly on the board scene.
 */
package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.Tracker;
import com.quavimex.sandypuzzle.ad.AdStrip;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.quavimex.sandypuzzle.hud.GlowingButton;
import com.quavimex.sandypuzzle.hud.LayeredButton;
import com.quavimex.sandypuzzle.hud.Tooltip;
import com.quavimex.sandypuzzle.menu.MenuScene;
import com.quavimex.sandypuzzle.popups.RateUsPopup;
import com.quavimex.sandypuzzle.tutorials.MainGameTutorial;
import com.zalrenia.audio.Music;
import com.zalrenia.audio.Sound;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.sensors.Sensors;

import device.Device;
import device.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The menu and run jobs, played on the device stand-in: J1-J3, J5-J8, J15, J33, J38, J39.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class MenuJobsTest {

	/** Main menu rows with no run to continue (NEW GAME, OPTIONS), with one (CONTINUE, NEW GAME). */
	private static final int NEW_GAME = 298, OPTIONS = 348, CONTINUE = 273, NEW_GAME_UNDER_CONTINUE = 323;
	/** Story and difficulty rows: CLASSIC/EASY, NOVEL/NORMAL, INFINITE/HARD; mode columns at y 343. */
	private static final int ROW1 = 308, ROW2 = 358, ROW3 = 408, RELAXED = 70, TIMED = 250;

	private Phone phone;

	@Before
	public void start() {
		// Tracker.events is static and outlives a test, so it is emptied before launch; the
		// analytics test expects the launch events to come first.
		Tracker.events.clear();
		// The session counter is static and feeds the rate-us check, so it is zeroed both before
		// and after each test.
		SandyPuzzleGame.levelsCompletedInSession = 0;
		phone = new Phone();
	}

	@After
	public void close() {
		SandyPuzzleGame.levelsCompletedInSession = 0;
		phone.close();
	}

	private Scene scene() {
		return phone.engine.game.getScene(VortexGame.MAIN_SCENE);
	}

	private <T> T child(Class<T> type) {
		// Only direct children of the main scene are searched; the first child of the type is
		// returned, or null if there is none.
		for (Node node : scene().getChildren()) if (type.isInstance(node)) return type.cast(node);
		return null;
	}

	private LayeredButton muteButton() {
		// The mute button is told apart from other LayeredButtons by its x of 25, the position the
		// tests tap.
		for (Node node : scene().getChildren()) if (node.getClass() == LayeredButton.class && node.x == 25) return (LayeredButton) node;
		return null;
	}

	/** A new process: the audio statics back at their defaults, then the activity again. */
	private void restart() {
		phone.close();
		// The mute flags are statics that survive phone.close, so they are reset here; any mute
		// seen after restart must then come from what the game stored.
		Sound.setMuted(false);
		Music.setMuted(false);
		phone = new Phone();
		phone.waitSeconds(1);
	}

	private void tapAndWait(float x, float y) {
		phone.tap(x, y);
		phone.waitSeconds(1);
	}

	/** NEW GAME with no run to continue, then the story row, the difficulty row and the mode. */
	private void newGame(int story, int difficulty, int mode) {
		// Marks the main tutorial as seen, so it does not open over the new board.
		SandyPuzzle.prefs().setBoolean(MainGameTutorial.class.getName(), true);
		tapAndWait(160, NEW_GAME);
		tapAndWait(160, story);
		tapAndWait(160, difficulty);
		// The mode is chosen by its column at y 343; the extra second lets the board load.
		tapAndWait(mode, 343);
		phone.waitSeconds(1);
	}

	/** The board's level is done; NEXT on the level-complete popup. */
	private void completeLevel() {
		((BoardScene) scene()).onLevelComplete();
		// The wait lets the level-complete popup appear before NEXT is tapped at (240, 402).
		phone.waitSeconds(2);
		tapAndWait(240, 402);
	}

	/** A run saved as the game saves it, with the tutorials seen. */
	private void savedRun(String story, String difficulty, boolean timed, int level, int scores, int bonus, int bonusRequired) {
		// lastLevel is a zero-based index: 25 is shown as level 26 in continueRestoresTheSavedRun.
		SandyPuzzle.prefs().get().edit().putString("storyType", story).putString("difficulty", difficulty)
				.putBoolean("timeLimited", timed).putInt("lastLevel", level).putInt("savedScores", scores)
				.putInt("bonusScores", bonus).putInt("bonusExpected", bonusRequired)
				.putBoolean(MainGameTutorial.class.getName(), true).commit();
	}

	@Test
	public void startShowsTheMainMenuWithWavesAndMusic() {
		// Music must already be playing straight after launch, before any wait.
		assertTrue(S.music_player.isPlaying());
		phone.waitSeconds(1);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("MainMenuPage") && screen.contains("[NEW GAME]") && screen.contains("[OPTIONS]"));
		assertTrue(screen.contains("disabled [SCORES]") && screen.contains("\"(temporarily unavailable)\""));
		assertFalse(screen.contains("[CONTINUE]"));
		assertTrue(S.wave_player.isPlaying() && S.wave_player.isLooping());
	}

	@Test
	public void muteTogglesOnMenuAndBoardAndSticks() {
		phone.waitSeconds(1);
		// Tapping (25, 505) toggles mute, which silences both sound and music and covers the
		// button.
		phone.tap(25, 505);
		assertTrue(Sound.isMuted() && Music.getActualVolume() == 0 && muteButton().isCovered);
		restart();
		assertTrue(Sound.isMuted() && Music.getActualVolume() == 0 && muteButton().isCovered);
		newGame(ROW1, ROW1, RELAXED);
		assertTrue(muteButton().isCovered);
		// The same spot on the board toggles back, clearing both flags and storing muted as false.
		phone.tap(25, 505);
		assertFalse(Sound.isMuted() || Music.isMuted() || muteButton().isCovered);
		assertEquals(false, phone.prefs().get("muted"));
	}

	@Test
	public void optionsSlidersSetTheVolumesAndBackReturns() {
		tapAndWait(160, OPTIONS);
		// The slider track is the background width minus 40, centred at x 210; a tap a quarter
		// along the sound slider at y 298 gives 0.25, and a drag from the left end to three
		// quarters along the music slider at y 338 gives 0.75.
		float width = G.MENU.slider_background.width - 40, left = 210 - width / 2;
		phone.tap(left + width / 4, 298);
		phone.drag(left, 338, left + width * 3 / 4, 338);
		assertEquals(0.25f, Sound.getVolume(), 0.01f);
		assertEquals(0.75f, Music.getVolume(), 0.01f);
		// The music volume is stored as a Float preference, hence the cast.
		assertEquals(0.75f, (Float) phone.prefs().get("musicVolume"), 0.01f);
		// The row at y 398 returns to the main menu.
		tapAndWait(160, 398);
		assertTrue(phone.screen().contains("[NEW GAME]"));
	}

	@Test
	public void backWalksBackThenAsksToLeave() {
		tapAndWait(160, NEW_GAME);
		tapAndWait(160, ROW1);
		// The first BACK goes from the difficulty page to the story page, and the second goes to
		// the main menu with no dialog. On the main menu BACK asks to leave, and only a yes answer
		// finishes the activity.
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(1);
		assertTrue(phone.screen().contains("[CLASSIC]"));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(1);
		assertTrue(phone.screen().contains("[NEW GAME]") && phone.dialog() == null);
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.answer(false);
		assertFalse(phone.activity.isFinishing());
		assertTrue(phone.screen().contains("[NEW GAME]"));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.answer(true);
		assertTrue(phone.activity.isFinishing());
	}

	@Test
	public void twitterOpensThePageStopsGlowingAndTheTooltipShowsOnce() {
		// On first launch the tooltip is shown and the glowing button is covered; the tap at (295,
		// 500) must uncover it and open the Twitter page.
		assertNotNull(child(Tooltip.class));
		assertTrue(child(GlowingButton.class).isCovered);
		phone.tap(295, 500);
		Intent intent = phone.intent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(MenuScene.TWITTER_COM_SANDY_PUZZLE, intent.getDataString());
		assertFalse(child(GlowingButton.class).isCovered);
		// After restart the tooltip stays gone and the glow stays off, so both states must have
		// been stored.
		restart();
		assertNull(child(Tooltip.class));
		assertFalse(child(GlowingButton.class).isCovered);
	}

	@Test
	public void adStripTextScrolls() throws Exception {
		// textX is private, so it is read through reflection on the AdStrip child.
		Field textX = AdStrip.class.getDeclaredField("textX");
		textX.setAccessible(true);
		float before = textX.getFloat(child(AdStrip.class));
		phone.waitSeconds(2);
		// Over 2 seconds the text must move left by 2 * STRIP_SPEED, with 2 units of slack for
		// frame timing.
		assertEquals(before - 2 * AdStrip.STRIP_SPEED, textX.getFloat(child(AdStrip.class)), 2);
	}

	@Test
	public void newGameAsksOverASavedRunThenGoesStoryDifficultyMode() {
		// A saved run puts CONTINUE on top, which moves NEW GAME down to y 323.
		savedRun("CLASSIC", "EASY", false, 7, 500, 0, 5);
		restart();
		tapAndWait(160, NEW_GAME_UNDER_CONTINUE);
		assertTrue(phone.screen().contains("\"Start a new game?\""));
		// (250, 378) declines the new-game question and stays on the main menu with CONTINUE; (75,
		// 378) accepts and goes on to the story page.
		tapAndWait(250, 378);
		assertTrue(phone.screen().contains("[CONTINUE]"));
		tapAndWait(160, NEW_GAME_UNDER_CONTINUE);
		tapAndWait(75, 378);
		tapAndWait(160, ROW2);
		tapAndWait(160, ROW3);
		// NOVEL is story row 2, HARD is difficulty row 3, and the TIMED column sets timeLimited;
		// the new run replaces the saved one with level 0 and score 0.
		tapAndWait(TIMED, 343);
		assertTrue(scene() instanceof BoardScene);
		assertEquals("NOVEL HARD true 0 0", String.format("%s %s %s %s %s", phone.prefs().get("storyType"),
				phone.prefs().get("difficulty"), phone.prefs().get("timeLimited"), phone.prefs().get("lastLevel"), phone.prefs().get("savedScores")));
	}

	@Test
	public void continueRestoresTheSavedRun() {
		savedRun("NOVEL", "HARD", true, 25, 1234, 3, 6);
		restart();
		tapAndWait(160, CONTINUE);
		phone.waitSeconds(1);
		String screen = phone.screen();
		// Saved index 25 is shown as 26, and the score 1234 is padded to seven digits.
		assertTrue(screen, screen.contains("TimeLine") && screen.contains("\"26\"") && screen.contains("\"0001234\""));
		// The regex requires the bonus counter 3 / 6 as three text nodes in a row in the dump.
		assertTrue(screen.matches("(?s).*\"3\"\\s+TextNode [^\\n]*\"/\"\\s+TextNode [^\\n]*\"6\".*"));
		// Level numbers in analytics events are padded to three digits, so 26 becomes 026.
		assertTrue(Tracker.events.contains("sendEvent(NOVEL STORY (HARD/time limited), Start, Level 026, 1)"));
	}

	@Test
	public void rateUsShowsOnceAndOkOpensTheStore() {
		// With wifi on, the first completed level in this session leaves the popup hidden and the
		// second opens it.
		savedRun("CLASSIC", "NORMAL", false, 24, 0, 0, 5);
		restart();
		phone.wifi(true);
		tapAndWait(160, CONTINUE);
		completeLevel();
		assertNull(child(RateUsPopup.class));
		completeLevel();
		assertNotNull(child(RateUsPopup.class));
		// (160, 331) is OK on the popup; after it is taken, the next completion shows no popup.
		tapAndWait(160, 331);
		assertEquals("market://details?id=com.quavimex.sandypuzzle", phone.intent().getDataString());
		completeLevel();
		assertNull(child(RateUsPopup.class));
	}

	@Test
	public void pauseStopsMusicAndSensorAndResumeRestoresThem() {
		// Pausing must stop both audio players and remove the orientation sensor listener;
		// resuming must bring all three back.
		SensorManager sensors = (SensorManager) phone.activity.getSystemService(Context.SENSOR_SERVICE);
		phone.pause();
		assertFalse(S.wave_player.isPlaying() || S.music_player.isPlaying() || shadowOf(sensors).hasListener(Sensors.orientation));
		phone.resume();
		assertTrue(S.wave_player.isPlaying() && S.music_player.isPlaying() && shadowOf(sensors).hasListener(Sensors.orientation));
	}

	@Test
	public void trackCallsReachTheAnalyticsStandIn() {
		newGame(ROW1, ROW1, TIMED);
		completeLevel();
		String story = "sendEvent(CLASSIC STORY (EASY/time limited), ";
		// The events are compared in order as one joined string; the Duration value differs
		// between runs, so its number is replaced with N before the comparison.
		assertEquals(String.join("\n", "setContext(com.quavimex.sandypuzzle)", "activityStart(SandyPuzzle)",
				"setExceptionParser(com.quavimex.sandypuzzle.Track$StacktraceExceptionParser)",
				"sendEvent(Menu, Show, MainMenuPage, 1)", "sendEvent(Menu, Show, StoryMenuPage, 1)",
				"sendEvent(Menu, Show, DifficultyMenuPage, 1)", "sendEvent(Menu, Show, GameTypeMenuPage, 1)",
				story + "New, New, 1)", story + "Start, Level 001, 1)", story + "Duration, Level 001, N)",
				story + "Taps, Level 001, 0)", story + "Score, Level 001, 0)", story + "TotalScore, Level 001, 0)",
				story + "Start, Level 002, 1)"), String.join("\n", Tracker.events).replaceAll("Duration, Level 001, \\d+", "Duration, Level 001, N"));
	}
}
