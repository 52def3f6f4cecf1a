/*
 * Frame clock: update adds each call's seconds to the total and records the delta. Every 20 calls
 * it recomputes fps to one decimal, so 20 calls spanning 0.4 s give 50.0.
 */
package com.zalrenia.engine;

public class Time {
    public static final int FPS_FRAME_COUNT = 20;

    private float total;
    private float fpsTime;
    private float delta;
    private int frameCount;
    private float fps;

    protected void update(float deltaSeconds) {
        total += deltaSeconds;
        fpsTime += deltaSeconds;
        delta = deltaSeconds;
        frameCount++;

        if (frameCount >= FPS_FRAME_COUNT) {
            fps = Math.round(frameCount / fpsTime * 10.0f) / 10.0f;

            fpsTime = 0.0f;
            frameCount = 0;
        }
    }

    public float getTotal() {
        return total;
    }

    public float delta() {
        return delta;
    }

    public float getFps() {
        return fps;
    }
}
