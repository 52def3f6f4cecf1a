/*
 * Robolectric tests of two rules under the menu jobs, each on a fresh Phone. The rate-us test
 * builds its own BoardPopups on the board scene. It then breaks one condition at a time: wifi, the
 * static session counter, and the popup's shown flag. The page test calls GameMenu's showPage,
 * back and resetMenuPage directly and checks which pages are visible.
 */
package com.quavimex.sandypuzzle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavimex.sandypuzzle.menu.GameMenu;
import com.quavimex.sandypuzzle.popups.RateUsPopup;
import com.quavimex.sandypuzzle.tutorials.MainGameTutorial;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.VortexGame;
import com.zalrenia.engine.scenegraph.Scene;

import device.Device;
import device.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rate-us conditions (BoardPopups.checkShowRateUs) and GameMenu's page stack.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class MenuRulesTest {

	private Phone phone;

	@Before
	public void start() {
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

	/** Whether the check opens the rate-us popup; an opened one is taken away again. */
	private boolean rateUs(BoardPopups popups, int levelsPlayed, int level) {
		popups.checkShowRateUs(levelsPlayed, level);
		// Any popup the check opened is removed, so the next call starts without one; the helper
		// returns whatever removeChild returns.
		for (Node node : scene().getChildren()) if (node instanceof RateUsPopup) return scene().removeChild(node);
		return false;
	}

	@Test
	public void rateUsNeedsAllItsConditions() {
		SandyPuzzle.prefs().setBoolean(MainGameTutorial.class.getName(), true);
		// These are the same taps as a new game: NEW GAME, CLASSIC, EASY, RELAXED, which leave the
		// board scene as the main scene.
		for (float[] tap : new float[][] {{160, 298}, {160, 308}, {160, 308}, {70, 343}}) {
			phone.tap(tap[0], tap[1]);
			phone.waitSeconds(1);
		}
		BoardPopups popups = new BoardPopups((BoardScene) scene(), (SandyPuzzleGame) phone.engine.game);
		phone.wifi(true);
		SandyPuzzleGame.levelsCompletedInSession = 2;
		// Two qualifying pairs are probed at their edges: (16, 16) and (2, 26) open the popup, and
		// lowering either argument by one does not.
		assertTrue(rateUs(popups, 16, 16));
		assertFalse(rateUs(popups, 15, 16) || rateUs(popups, 16, 15));
		assertTrue(rateUs(popups, 2, 26));
		assertFalse(rateUs(popups, 1, 26) || rateUs(popups, 2, 25));
		// Each remaining condition is broken on its own: only one level this session, wifi off, or
		// the popup already shown.
		SandyPuzzleGame.levelsCompletedInSession = 1;
		assertFalse(rateUs(popups, 16, 16));
		SandyPuzzleGame.levelsCompletedInSession = 2;
		phone.wifi(false);
		assertFalse(rateUs(popups, 16, 16));
		phone.wifi(true);
		RateUsPopup.setShown(true);
		assertFalse(rateUs(popups, 16, 16));
	}

	@Test
	public void pageStackSkipsUnstackedPagesAndResetShowsAtOnce() {
		GameMenu menu = null;
		for (Node node : scene().getChildren()) if (node instanceof GameMenu) menu = (GameMenu) node;
		// reallyStartNewGameMenu is shown, yet back from storyMenu goes straight to mainMenu, so
		// that confirmation page is never kept on the stack.
		menu.showPage(menu.reallyStartNewGameMenu);
		menu.showPage(menu.storyMenu);
		menu.showPage(menu.difficultyMenu);
		menu.back();
		phone.waitSeconds(1);
		assertTrue(menu.storyMenu.visible && !menu.difficultyMenu.visible);
		menu.back();
		phone.waitSeconds(1);
		assertTrue(menu.mainMenu.visible && !menu.storyMenu.visible && !menu.reallyStartNewGameMenu.visible);
		// Unlike back, resetMenuPage shows the page with no wait in between.
		menu.resetMenuPage(menu.optionsMenu);
		assertTrue(menu.optionsMenu.visible && !menu.mainMenu.visible);
	}
}
