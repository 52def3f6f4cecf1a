/*
 * Android activity that hosts the Engine. onCreate goes full screen, lets the engine load,
 * installs a GL surface view rendered by the engine, then signals that the engine is ready. Pause,
 * resume, touch and key events are passed on to the engine, and subclasses supply the game through
 * onCreateGame.
 */
package com.zalrenia.engine;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quavimex.sandypuzzle.utils.UIUtils;
import com.zalrenia.graphics.GLSurfaceView;

public abstract class VortexActivity extends Activity {

    protected GLSurfaceView surfaceView;

    public final Engine engine;

    public VortexActivity(float dotsPerScreenBase) {
        engine = new Engine(this, dotsPerScreenBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UIUtils.requestFullScreen(getWindow());

        engine.onLoad();

        surfaceView = new GLSurfaceView(this);

        surfaceView.setRenderer(engine);

        setContentView(surfaceView);

        engine.onReady();
    }

    /**
     * Returns the diagonal in inches, computed from the pixel count and dpi of each axis. For
     * example, 1080 by 1920 pixels at 480 dpi gives 2.25 and 4 inches, about 4.59 on the diagonal.
     */
    public float getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double widthInchesSquared = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double heightInchesSquared = Math.pow(dm.heightPixels / dm.ydpi, 2);

        return (float) Math.sqrt(widthInchesSquared + heightInchesSquared);
    }

    protected abstract VortexGame onCreateGame(Engine engine);

    @Override
    protected void onPause() {
        super.onPause();

        engine.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        engine.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return engine.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events the engine does not consume fall through to the default Activity handling.
        return (engine.onKeyEvent(event) ? true : super.onKeyDown(keyCode, event));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return (engine.onKeyEvent(event) ? true : super.onKeyUp(keyCode, event));
    }

}
