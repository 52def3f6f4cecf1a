/*
 * Stand-in for the phone, driven by a script: starts the game on a Phone and runs the commands of
 * the file named by -Dscript, one a line, printing what each did. Run it as the README says.
 */
package device;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.SCREEN, instrumentedPackages = Device.TIMED)
public class Device {

	/** A 480 x 800 phone: the game draws in a 320 x 533 space. */
	public static final String SCREEN = "w320dp-h533dp-hdpi";

	/** The engine reads System.nanoTime; instrumented, it follows the clock that frames move on. */
	public static final String TIMED = "com.zalrenia.engine.Engine";

	@Test
	public void run() throws Exception {
		Phone phone = new Phone();
		System.out.println("started: " + phone.engine.getScreenWidth() + " x " + phone.engine.getScreenHeight());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			System.out.println("> " + line.trim());
			System.out.println(run(phone, w));
		}
		phone.close();
	}

	private static String run(Phone phone, String[] w) {
		switch (w[0]) {
			case "wait": phone.waitSeconds(Float.parseFloat(w[1])); return "waited " + w[1] + " s";
			case "tap": phone.tap(f(w[1]), f(w[2])); return "tapped";
			case "drag": phone.drag(f(w[1]), f(w[2]), f(w[3]), f(w[4])); return "dragged";
			case "key": phone.key(w[1].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_MENU); return "pressed " + w[1];
			case "tilt": phone.tilt(f(w[1])); return "tilted to " + w[1];
			case "screen": return phone.screen();
			case "prefs": return phone.prefs().toString();
			case "intent": return String.valueOf(phone.intent());
			case "analytics": return String.join("\n", Tracker.events);
			case "wifi": phone.wifi(w[1].equals("on")); return "wifi " + w[1];
			case "pause": phone.pause(); return "paused";
			case "resume": phone.resume(); return "resumed";
			case "dialog":
				AlertDialog dialog = phone.dialog();
				if (dialog == null) return "no dialog";
				if (w.length > 1) {
					phone.answer(w[1].equals("yes"));
					return "answered " + w[1];
				}
				return "dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText();
			default: return "unknown command";
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}
}
