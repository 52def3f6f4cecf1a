/*
 * Drives the game on the GL render thread: each frame advances time, drains touch events queued
 * from the UI thread, updates the game and every node of the background-to-top scenes, then draws
 * through Graphics. Touch coordinates are scaled by uniformScale into the same simulated units as
 * screenWidth and screenHeight, both derived in onLoad, and a pressed node stays captured until
 * release so drags and taps go to it. Activity lifecycle calls set up sensors and screen metrics
 * before the game loads, and pause or resume music, the game and the orientation sensor together.
 */
package com.zalrenia.engine;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalrenia.audio.Music;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.graphics.GLSurfaceView;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.texture.Texture;
import com.zalrenia.math.Vector2;
import com.zalrenia.sensors.AbstractSensor;
import com.zalrenia.sensors.Sensors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Engine runtime controller 
 */
public class Engine implements GLSurfaceView.Renderer {
    
    public static final String LOG_KEY = "jVortex";
    
    public static final String MDPI = "mdpi";
    public static final String HDPI = "hdpi";
    public static final String XDPI = "xdpi";
    public static final String NODPI = "nodpi";
    
    /**
     * Ordered fallback lists of resource profiles for each detected profile, starting with that
     * profile itself; NODPI appears only as a fallback and is never a key.
     */
    public static final String[] PREFERRED_MDPI = new String[] { MDPI, NODPI, HDPI };
    public static final String[] PREFERRED_HDPI = new String[] { HDPI, NODPI, MDPI };
    public static final String[] PREFERRED_XDPI = new String[] { XDPI, NODPI, HDPI, MDPI };
    
    private final static Map<String, String[]> PREFERRED_DPI = new HashMap<String, String[]>();    
    
    static {
        PREFERRED_DPI.put(MDPI, PREFERRED_MDPI);
        PREFERRED_DPI.put(HDPI, PREFERRED_HDPI);
        PREFERRED_DPI.put(XDPI, PREFERRED_XDPI);        
    }
    
    
    /** Main activity */
    public final VortexActivity activity;

    /** Main game instance */
    public final VortexGame game;
    
    /** Time controller */
    public final Time time;
    
    /** GL helper class */
    public final Graphics graphics;
    
    /** Input list */
    private final ArrayList<MotionAction> inputQueue = new ArrayList<MotionAction>();
    
    /** Update list */
    private final ArrayList<Node> updateList = new ArrayList<Node>();

    /** Dots per screen */
    private final float dotsPerScreenBase;
    
    /** Discarded time value */
    private static final long DISCARDED_TIME = -1;
    
    /** Timer handler */
    private static boolean timerEnabled = true;
    
    /** Last system time */
    private long lastNanoTime = DISCARDED_TIME;
    
    /** Current GL context */
    private GL10 gl;
    
    /** Screen real dpi */
    private String currentDpi;
    
    /** Node simulated uniform scale */
    private float uniformScale;
    
    /** Screen simulated width */
    private float screenWidth;
    
    /** Screen simulated height */
    private float screenHeight;
    
    /** Real surface width */
    private int surfaceWidth;
    
    /** Real surface height */
    private int surfaceHeight;
    
    /** Captured node */
    private Node capturedNode = null;
    
    /** Native orientation */
    private int _nativeOrientation;
    
    /**
     * The game is created through the activity before dotsPerScreenBase is assigned, and the
     * screen metrics stay unset until onLoad.
     */
    protected Engine(VortexActivity activity, float dotsPerScreenBase) {
      this.activity = activity;
      this.graphics = new Graphics();
      this.time = new Time();
      this.game = activity.onCreateGame(this);
      this.dotsPerScreenBase = dotsPerScreenBase;
    }

    /**
     * Native orientation 
     * @return {@link Surface} constants
     */
    public int getNativeOrientation() {
        return _nativeOrientation;
    }
    
    /**
     * Indexed by Display.getOrientation, whose rotation values 0 to 3 stand for 0, 90, 180 and 270
     * degrees; rotation 1 gives 90.
     */
    private final static int[] ORIENTATION_ANGLES = { 0, 90, 180, 270 };
        
    public int getNativeOrientationAngle() {
        return ORIENTATION_ANGLES[_nativeOrientation];
    }
    
    /** @return Uniform scale computed from base size */
    public float getUniformScale() {
        return uniformScale;
    }

    public float getScreenWidth() {
        return screenWidth;
    }
    
    public float getScreenHeight() {
        return screenHeight;
    }
    
    public String getDPI() {
        return currentDpi;
    }

    private void initSensors() {
        AbstractSensor.setContext(activity);
    }
    
    /**
     * Every new GL context is handed to Graphics and the texture manager so both work against the
     * current one.
     */
    private void grabGL(GL10 gl) {
        this.gl = gl;
        graphics.onCreateGL(gl);
        Texture.manager.onCreateGL(gl);        
    }    
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        grabGL(gl);
        Dbg.w("Surface created");
        // Discarding the last timestamp makes the first frame after surface creation skip the time
        // update instead of counting the whole gap.
        lastNanoTime = DISCARDED_TIME;
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Dbg.w("Surface changed (" + width + " x " + height + ")");
        gl.glViewport(0, 0, width, height);
        surfaceWidth = width;
        surfaceHeight = height;
        // A 720-pixel-wide surface with uniformScale 0.5 gives a screenWidth of 360.
        screenWidth = surfaceWidth * uniformScale;
        screenHeight = surfaceHeight * uniformScale;
        
    }
    
    @Override
    public void onSurfaceLost() {
        Dbg.w("Surface lost");
        graphics.onLostGL();
        Texture.manager.onLostGL();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The whole frame runs under the engine lock, with input handled before updates so changes
        // made by touch handlers are updated and drawn in the same frame.
        synchronized (this) {
            updateTime();
            processInput();
            processUpdate();
            graphics.beginFrame();
            graphics.setMetrics(screenWidth, screenHeight);
            game.onDraw(graphics);
            graphics.endFrame();
        }
    }
    
    private void processUpdate() {
        game.onUpdate(time);
        // Only the background, main and top scenes are updated. Each scene adds its whole subtree
        // depth first, parents before children.
        for (int n = VortexGame.BACKGROUND_SCENE; n <= VortexGame.TOP_SCENE; n++) {
            Node scene = game.scenes[n];
            if (scene != null)
                addNodeToUpdateList(scene);
        }
       
        // Since the updates come from the bottom part we reverse the array
        // to call the top parts of children first
        for(int n = updateList.size() - 1; n >= 0; n--) {
            // The list is built parent-first, so the reversal updates children before parents and
            // the top scene first: scene S with children A (itself parent of A1) and B is listed
            // S, A, A1, B and updated B, A1, A, S. Each node's modifiers run right after its own
            // onUpdate.
            final Node node = updateList.get(n);
            node.onUpdate(time);
            if (!node.modifiers.isEmpty()) {
                node.modifiers.onUpdate(time);
            }
        }
        // The list is complete before any update runs, so nodes attached during this frame's
        // updates first update on the next frame.
        updateList.clear();
    }
    
    /**
     * Recursion depth equals the depth of the node tree.
     */
    private void addNodeToUpdateList(Node node) {
        updateList.add(node);
        int count = node.getChildrenCount();
        if (count > 0) {
            for(int n = 0; n < count; n++) {
                addNodeToUpdateList(node.getChild(n));
            }
        }
    }
    
    private void processInput() {
        // Shares this lock with onTouchEvent on the UI thread; events leave in arrival order, and
        // a touch arriving mid-drain waits until the handlers finish.
        synchronized (inputQueue) {
            while (!inputQueue.isEmpty()) {
                processInputEvent(inputQueue.remove(0));
            }
        }
    }
    
    private void processInputEvent(MotionAction ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: this.onTouchDown(x, y); break;
            case MotionEvent.ACTION_MOVE: this.onTouchDrag(x, y); break;
            case MotionEvent.ACTION_UP: this.onTouchUp(x, y, false); break;
            case MotionEvent.ACTION_CANCEL: this.onTouchUp(x, y, true); break;
        }
        // Every action is recycled back to its pool, including values matching no case, which are
        // otherwise ignored.
        ev.recycle();
    }
    
    /**
     * Screen metrics are computed before game.onLoad so the game already sees screenWidth,
     * screenHeight and the profile.
     */
    protected void onLoad() {
        initSensors();
        initScreenParams();
        game.onLoad();
    }

    private void initScreenParams() {
        final DisplayMetrics metrics = new DisplayMetrics();
        final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        // The profile comes from the Display width and height, and the native orientation is read
        // once here.
        this.currentDpi = selectProfile(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        this._nativeOrientation = defaultDisplay.getOrientation();
        Dbg.i("Current DPI = {1}", this.currentDpi);
        // The scale maps the shorter display side to dotsPerScreenBase: base 480 on a 720 x 1280
        // display gives 480 / 720 = 0.667 and a simulated 480 x 853.3 screen, while base 0 keeps
        // real pixels.
        if (this.dotsPerScreenBase != 0) {
            this.uniformScale = this.dotsPerScreenBase / 
                    (metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels : metrics.heightPixels);
        } else {
            this.uniformScale = 1;
        }
        this.screenWidth = metrics.widthPixels * this.uniformScale;
        this.screenHeight = metrics.heightPixels * this.uniformScale;
    }

    /**
     * Classifies by the shorter side with inclusive limits: 320 gives MDPI, 480 gives HDPI, 481
     * and above XDPI.
     */
    private String selectProfile(int width, int height) {
        final int size = width < height ? width : height;
        if (size <= 320) {
            return MDPI;
        } else if (size <= 480) {
            return HDPI;
        } else {
            return XDPI;
        }
    }
    
    protected void onReady() {
        game.onReady();
    }
        
    protected void onPause() {
        // Music pauses before the game does; onResume reverses the order, and resumeAll starts
        // every registered player.
        Music.pauseAll();
        game.onPause();
        Sensors.orientation.endListen();
    }
    
    protected void onResume() {
        game.onResume();
        Music.resumeAll();
        Sensors.orientation.startListen();
    }
    
    /**
     * Converts the nanosecond gap to seconds and caps it at 0.33: a 50 ms gap gives 0.05 and a 2 s
     * stall gives 0.33. With the timer toggled off each frame advances only 0.00001 s.
     */
    private void updateTime() {
        final long t = System.nanoTime();
        if (lastNanoTime != DISCARDED_TIME) {
            final long delta = t - lastNanoTime;
            float dt = (float)(delta * 0.000000001d);
            if (dt > 0.33f) {
                dt = 0.33f;
            }
            if (!timerEnabled) {
                dt = 0.00001f;
            }
            time.update(dt);
        }
        lastNanoTime = t;
    }
    
    /**
     * Runs on the UI thread and only queues a pooled MotionAction holding raw screen coordinates
     * scaled by uniformScale; processInputEvent handles and recycles it on the next frame. The
     * event is always reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        synchronized (inputQueue) {
            inputQueue.add(MotionAction.alloc(
                    ev.getAction(), ev.getRawX() * uniformScale, ev.getRawY() * uniformScale));
            return true;
        }
    }
    
    private void onTouchDown(float x, float y) {
        final Vector2 v = Vector2.alloc(x, y);
        // The hit test uses screen coordinates and only the found node's point is converted to
        // local space; a disabled topmost node is not captured, and the touch does not fall
        // through to nodes below it.
        final Node captured = findNodeAtPoint(x, y);
        if (captured != null) {
            captured.transformScreenToLocal(v);
            if (captured.enabled) {
                captured.processTouch(v.x, v.y);
                capturedNode = captured;
            }
        }
        v.free();
    }

    /** Real time moving drag */
    private void onTouchDrag(float x, float y) {
        // Only the captured node receives drags, even after the finger leaves its bounds.
        final Vector2 v = Vector2.alloc(x, y);
        if (capturedNode != null) {
            capturedNode.transformScreenToLocal(v);
            capturedNode.processDrag(v.x, v.y);
        }
        v.free();
    }
    
    private void onTouchUp(float x, float y, boolean cancelled) {
        if (capturedNode != null) {
            Vector2 v = Vector2.alloc(x, y);
            capturedNode.transformScreenToLocal(v.set(x, y));
            // The release reaches the captured node in its local coordinates even when cancelled,
            // and the capture is cleared afterwards.
            capturedNode.processRelease(v.x, v.y);
            // we check if the release is over the same object and
            // call the tap event
            Node topNode = findNodeAtPoint(x, y);
            // Tap fires only when the release lands on the same node that was pressed, and not for
            // a cancelled gesture.
            if (!cancelled && topNode == capturedNode) {
                capturedNode.processTap(v.x, v.y);
            }
            capturedNode = null;
            v.free();
        }
    }
    
    public Node findNodeAtPoint(float screenX, float screenY) {
        // Scenes are searched from the top scene down, so higher slots sit on top and win hits.
        for (int n = VortexGame.TOP_SCENE; n >= VortexGame.BACKGROUND_SCENE; n--) {
            Scene scene = game.getScene(n);
            if (scene != null) {
                // The first scene returning a node wins; null means no scene was hit.
                Node node = scene.findNodeAtPoint(screenX, screenY);
                if (node != null)
                    return node;
            }
        }
        return null;
    }
    
    public boolean onKeyEvent(KeyEvent ev) {
        boolean handled = false;
        switch(ev.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_POWER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_SEARCH:
                // system and media keys are not dispatched to the scenes
                break;
            default:
                // Scenes are offered the key from the top down until one handles it.
                for (int n = VortexGame.TOP_SCENE; n >= VortexGame.BACKGROUND_SCENE; n--) {
                    Scene scene = game.getScene(n);
                    if (scene != null) {                    
                        handled = dispatchEvent(scene, ev);
                        if (handled) break;
                    }
                }
                break;
        }
        return handled;
    }
 
    private boolean dispatchEvent(Node node, KeyEvent ev) {
        int count = node.getChildrenCount();
        boolean handled = false;
        // Children are tried last to first, each subtree depth first; a hidden or disabled child
        // skips its whole subtree, and the node itself is asked only if no child handled the key.
        // The scene root is asked regardless of its own flags.
        for (int n = count - 1; n >= 0; n--) {
            Node child = node.getChild(n);
            if (child.visible && child.enabled) {
                handled = dispatchEvent(child, ev);
                if (handled) break;
            }
        }
        if (!handled) {
            handled = node.onKeyAction(ev.getAction(), ev.getKeyCode());
        }
        return handled;
    }
    
    /**
     * Meant for queueGLTask, so texture loading runs on the GL thread.
     */
    public static final Runnable GL_TASK_LOAD_PENDING_TEXTURES = new Runnable() {
        public void run() {
            Texture.manager.loadTextures();   
        }
    };
    
    
    /**
     * queue an update to GL. This is a task dispatcher that will be executed on the GL thread
     * this is useful when you are not in the GL thread (for example if you are procesing some 
     * data on a second thread and tou need to update textures or shaders)
     * @param task execute in a GL thread
     */
    public void queueGLTask(Runnable task) {
        activity.surfaceView.queueEvent(task);
    }
    
    /**
     * Static, so it affects every engine; while off, updateTime feeds a near-zero step.
     */
    public static void toggleTime() {
        timerEnabled = !timerEnabled;
    }

    /**
     * Returns null before onLoad sets the profile, since no list is stored under a null key.
     */
    public String[] getPreferredDpi() {
        return Engine.PREFERRED_DPI.get(this.getDPI());
    }
}
