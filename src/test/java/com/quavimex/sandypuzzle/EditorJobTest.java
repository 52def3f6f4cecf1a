/*
 * Robolectric tests of the editor configuration, driven by taps and keys on a Phone. Before the
 * class runs, a free port is chosen and system properties point the editor URL at it. Before each
 * test, a local HTTP server serves the stub levels on that port and the tutorials are marked seen.
 * After each test, the Phone and the server are closed. One test walks through editor level
 * loading, including its failure messages; the other checks the skip dialog behind the MENU key.
 */
package com.quavimex.sandypuzzle;

import static com.quavimex.sandypuzzle.Player.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.quavimex.sandypuzzle.level.EditorLevelNotLoaded;
import com.sun.net.httpserver.HttpServer;

import device.Device;
import device.Phone;
import editor.EditorServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;

/** The jobs of the editor config, in a sandbox of their own whose Config reads the properties set here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = {Device.TIMED, "com.quavimex.sandypuzzle.Config"})
public class EditorJobTest {

	private static int port;

	/** Set inside this class's sandbox before its Config loads. */
	@BeforeClass
	public static void editorConfig() throws IOException {
		// Port 0 lets the system pick a free port; the socket closes at once so EditorServer can
		// bind the same port in start.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("sandypuzzle.config", "editor");
		System.setProperty("sandypuzzle.editorUrl", "http://localhost:" + port + "/level?token={token}&unique={unique}");
	}

	/** Config is read once per sandbox: later sandboxes get the release config again. */
	@AfterClass
	public static void releaseConfig() {
		System.clearProperty("sandypuzzle.config");
		System.clearProperty("sandypuzzle.editorUrl");
	}

	private HttpServer server;
	private Phone phone;

	@Before
	public void start() throws IOException {
		// A new server is started for each test because the first test stops its own server part
		// way through.
		server = EditorServer.start(port, Paths.get("stubs/editor/levels"));
		// The preferences are committed before the Phone is created, so no tutorial opens over the
		// taps that follow.
		seenTutorials().commit();
		phone = new Phone();
	}

	@After
	public void close() {
		phone.close();
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		server.stop(0);
	}

	/** PLAY EDITING, EASY, then RELAXED, which loads the level. */
	private void playEditing() {
		phone.tap(160, 158);
		phone.waitSeconds(1);
		phone.tap(160, 308);
		phone.waitSeconds(1);
		phone.tap(70, 343);
		phone.waitSeconds(2);
	}

	@Test
	public void editorPlaysTheLevelItsServerServesForTheChosenEditor() {
		// Before playEditing is tried, the first attempt must fail with a message saying the
		// editor is not properly configured.
		phone.tap(295, 500);
		phone.waitSeconds(1);
		EditorLevelNotLoaded noEditor = assertThrows(EditorLevelNotLoaded.class, this::playEditing);
		assertTrue(noEditor.getMessage(), noEditor.getMessage().contains("not properly configured"));
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.key(KeyEvent.KEYCODE_BACK);
		phone.waitSeconds(1);
		phone.tap(160, 308);
		// After two BACK presses and the tap on the row at y 308, the stored editor token must be
		// beta.
		assertEquals("beta", phone.prefs().get("editor.token"));
		playEditing();
		// Both sides are turned into . $ L s o pictures by Player.grid, so the loaded board must
		// match the first layer of the beta stub file cell for cell.
		assertEquals(grid(firstLayer("stubs/editor/levels/beta.jmap")), grid(board(phone)));
		// With the server stopped, REPLAY LEVEL (menu item 1) has to download the level again and
		// must fail with a download error.
		server.stop(0);
		EditorLevelNotLoaded down = assertThrows(EditorLevelNotLoaded.class, () -> menu(phone, 1));
		assertTrue(down.getMessage(), down.getMessage().contains("Error during download"));
	}

	@Test
	public void menuKeyAsksToSkipTheLevelAndYesSkips() {
		newGame(phone, CLASSIC, EASY, false);
		phone.key(KeyEvent.KEYCODE_MENU);
		// The dialog's text is read from the standard android message view.
		assertEquals("Skip this level?", ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString());
		phone.answer(true);
		phone.waitSeconds(2);
		// Answering yes moves the run from level index 0 to 1, and the board then matches classic
		// map 1.
		assertEquals(1, phone.prefs().get("lastLevel"));
		assertEquals(classicGrid(1), grid(board(phone)));
	}
}
