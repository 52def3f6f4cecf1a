package com.zalrenia.graphics;

import android.content.Context;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * OpenGL ES 1.x view that renders continuously on its own GL thread. The EGL context is released
 * while the surface is gone, and the renderer hears onSurfaceLost before every onSurfaceCreated
 * that follows a lost context.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

    public interface Renderer extends android.opengl.GLSurfaceView.Renderer {

        /**
         * Called on the GL thread once the previous context is gone; make no GL calls here.
         */
        void onSurfaceLost();
    }

    public GLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(1);
    }

    public void setRenderer(final Renderer renderer) {
        // Every onSurfaceCreated after the first means a new context (context lost, pause,
        // detach and reattach), so the old one is reported lost first.
        super.setRenderer(new android.opengl.GLSurfaceView.Renderer() {
            private boolean hasContext;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                if (hasContext) {
                    renderer.onSurfaceLost();
                }
                hasContext = true;
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onDrawFrame(gl);
            }
        });
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * The activity does not forward its pause and resume, so the surface callbacks do it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        onResume();
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        onPause();
    }
}
