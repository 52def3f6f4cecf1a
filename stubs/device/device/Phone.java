/*
 * Stand-in for the phone. A phone can't be had here, so this runs the real SandyPuzzle activity
 * under Robolectric, plays the GL thread on a GL10 stand-in that draws nothing and hands out
 * texture ids, delivers touches, keys and the tilt sensor, and reads back what the game shows.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavimex.sandypuzzle.SandyPuzzle;
import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.board.BoardCell;
import com.quavimex.sandypuzzle.menu.controls.MenuTextButton;
import com.zalrenia.engine.Engine;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.VortexActivity;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.engine.scenegraph.TextNode;
import com.zalrenia.graphics.texture.Texture;
import com.zalrenia.graphics.texture.TextureManager;
import com.zalrenia.math.Rect;
import com.zalrenia.math.Vector2;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

public class Phone {

	/** Frame length of the played GL thread. */
	public static final float FRAME = 1 / 30f;

	public final ActivityController<SandyPuzzle> controller;
	public final SandyPuzzle activity;
	public final Engine engine;
	private final GL10 gl = gl10();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final List<Runnable> glQueue;
	private long downTime;

	/**
	 * Starts the activity (create, start, resume), then the surface, and plays one frame. Like a
	 * new process, it starts with no textures left from an earlier run in this JVM.
	 */
	public Phone() {
		try {
			((List<?>) field(TextureManager.class, "texturePool").get(Texture.manager)).clear();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> track());
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		controller = Robolectric.buildActivity(SandyPuzzle.class).setup();
		activity = controller.get();
		engine = activity.engine;
		glQueue = takeOverGLThread();
		tilt(0);
		engine.onSurfaceCreated(gl, null);
		android.view.Display display = activity.getWindowManager().getDefaultDisplay();
		engine.onSurfaceChanged(gl, display.getWidth(), display.getHeight());
		frames(1);
	}

	/**
	 * A 20 s track. ShadowMediaPlayer restarts a looped track in its end event and then schedules
	 * the next event once more, so each loop would double the pending events; here a looped track
	 * starts over and leaves that one scheduling to the shadow. A track that ends ends as before.
	 */
	private static ShadowMediaPlayer.MediaInfo track() {
		ShadowMediaPlayer.MediaInfo track = new ShadowMediaPlayer.MediaInfo(20000, 0);
		ShadowMediaPlayer.MediaEvent end = track.events.remove(track.duration);
		track.scheduleEventAtOffset(track.duration, (player, shadow) -> {
			if (!player.isLooping()) {
				end.run(player, shadow);
				return;
			}
			// starts over; the shadow schedules the next event itself once this one has run
			shadow.setCurrentPosition(0);
			shadow.doStart();
			shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
		});
		return track;
	}

	/** A GL10 that draws nothing; glGenTextures hands out increasing ids. */
	private static GL10 gl10() {
		final int[] next = {1};
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
			if (method.getName().equals("glGenTextures")) {
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (Integer) args[0]; i++) ids[(Integer) args[2] + i] = next[0]++;
			}
			Class<?> type = method.getReturnType();
			return type == int.class ? 0 : type == boolean.class ? false : type == String.class ? "" : null;
		});
	}

	/** Stops the view's own GL thread and hands back its event queue, which frames() then runs. */
	@SuppressWarnings("unchecked")
	private List<Runnable> takeOverGLThread() {
		try {
			Object view = field(VortexActivity.class, "surfaceView").get(activity);
			Object thread = field(android.opengl.GLSurfaceView.class, "mGLThread").get(view);
			thread.getClass().getMethod("requestExitAndWait").invoke(thread);
			return (List<Runnable>) field(thread.getClass(), "mEventQueue").get(thread);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Plays n frames; between frames the clock moves on, the posted UI work and GL events run. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (FRAME * 1000)));
			while (!glQueue.isEmpty()) glQueue.remove(0).run();
			engine.onDrawFrame(gl);
		}
	}

	public void waitSeconds(float seconds) {
		frames(Math.max(1, Math.round(seconds / FRAME)));
	}

	/** Touches at game-screen coordinates (the 320-wide space the game draws in). */
	private void touch(int action, float x, float y) {
		float scale = engine.getUniformScale();
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x / scale, y / scale, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		frames(1);
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frames(1);
	}

	/** The phone turned counter-clockwise from upright by degrees (90: left edge down). */
	public void tilt(float degrees) {
		// a sensor event alone; the caller plays the frames in which the scene turns
		double roll = Math.toRadians(degrees - 180);
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {
				(float) (-9.81 * Math.sin(roll)), (float) (-9.81 * Math.cos(roll)), 0}).build();
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(event);
	}

	/** The phone's Wi-Fi connected or not. */
	public void wifi(boolean connected) {
		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** Ends the activity as the system would (pause, stop, destroy). */
	public void close() {
		controller.pause().stop().destroy();
	}

	public void pause() {
		controller.pause();
	}

	public void resume() {
		controller.resume();
		frames(1);
	}

	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public void answer(boolean yes) {
		dialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(1);
	}

	public Intent intent() {
		return shadowOf(activity).peekNextStartedActivity();
	}

	public Map<String, ?> prefs() {
		return new TreeMap<String, Object>(SandyPuzzle.prefs().get().getAll());
	}

	/** The visible node tree of each scene layer, one node a line, indented by depth. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		for (int n = 0; n <= 2; n++) {
			Scene scene = engine.game.getScene(n);
			if (scene != null) print(scene, 0, out);
		}
		return out.toString();
	}

	private static void print(Node node, int depth, StringBuilder out) {
		if (!node.visible) return;
		Vector2 at = new Vector2();
		for (Node p = node; p != null; p = p.getParentNode()) p.reverseTransformPoint(at);
		out.append("  ".repeat(depth)).append(node.getClass().getSimpleName());
		out.append(String.format(" at (%.0f,%.0f)", at.x, at.y));
		Rect bounds = new Rect();
		if (call(node, "calcBounds", bounds) == Boolean.TRUE) {
			out.append(String.format(" size %.0fx%.0f", bounds.width * node.sx, bounds.height * node.sy));
		}
		if (!node.enabled) out.append(" disabled");
		if (node instanceof TextNode) out.append(" \"").append(text(((TextNode) node).getText())).append('"');
		if (node instanceof MenuTextButton) out.append(" [").append(((MenuTextButton) node).getCaption()).append(']');
		out.append('\n');
		if (node instanceof Board) grid((Board) node, out);
		for (int i = 0; i < node.getChildrenCount(); i++) print(node.getChild(i), depth + 1, out);
	}

	/** The board's cells, row by row: item type, L when locked, $ on gold, . for no square. */
	private static void grid(Board board, StringBuilder out) {
		Vector2 at = new Vector2(Board.gridToCellX(0), Board.gridToCellY(0));
		for (Node p = board; p != null; p = p.getParentNode()) p.reverseTransformPoint(at);
		out.append(String.format("  cell 0,0 at (%.0f,%.0f), %.0f apart%n", at.x, at.y, board.sx));
		for (int y = 0; y < Board.HEIGHT; y++) {
			out.append("  ");
			for (int x = 0; x < Board.WIDTH; x++) {
				BoardCell cell = board.cells[y * Board.WIDTH + x];
				String item = !cell.isVisible() ? "." : cell.isEmpty() ? "_" : String.valueOf(cell.type);
				out.append(String.format("%4s", (cell.lockLevel > 0 ? "L" : "") + (cell.golden ? "$" : "") + item));
			}
			out.append('\n');
		}
	}

	private static String text(CharSequence text) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; text != null && i < text.length(); i++) s.append(text.charAt(i));
		return s.toString().replace("\n", "\\n");
	}

	private static Object call(Object target, String name, Object arg) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == 1) {
					try {
						m.setAccessible(true);
						return m.invoke(target, arg);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return null;
	}
}
