/*
 * HUD countdown bar that drains as level time passes. While enabled and the listener reports an
 * active timer, onUpdate fades the bar in, advances elapsed time, plays the alarm once near the
 * end and calls onTimeOut once when time runs out; otherwise the bar fades out. reset sets the
 * duration and re-arms both the alarm and the timeout for each level. onDraw shows the clock, the
 * bar cut to the remaining fraction and, past the alarm point, a flashing cover.
 */
package com.quavimex.sandypuzzle.hud;

import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.texture.TextureRegion;

public class TimeLine extends Node {
    private static final float NOTIFY_TIMEOUT_MIN = 20.0f;
    private static final float NOTIFY_TIMEOUT_MAX = 40.0f;
    private static final float NOTIFY_TIMEOUT_FRACTION = 0.1f;
    private static final float TIMEOUT_FLASH_SPEED = 3.5f;

    private static final float TIMELINE_VISIBILITY_SPEED = 2;

    private float alarmAt;
    private float timeoutFlashPhase;
    /**
     * Starts true, so no timeout fires until reset arms it; suppressTimeoutEvent sets it again to
     * cancel a pending timeout.
     */
    private boolean timeoutTriggered = true;

    /**
     * Bar opacity from 0 to 1, ramped at 2 per second, so a full fade takes half a second.
     */
    private float barVisibility = 0;

    private static final float CLOCK_ICON_OFFSET_X = -100;
    private static final float CLOCK_ICON_OFFSET_Y = 0;
    private static final float TIME_BAR_OFFSET_X = -89;
    private static final float TIME_BAR_OFFSET_Y = -8;

    public float timeElapsed = 0;
    public float levelTime = 0;

    public interface TimeOutListener {
        boolean isActiveTimer();

        void onTimeOut();
    }

    private final TimeOutListener timeOutListener;

    public TimeLine(TimeOutListener timeOutListener) {
        this.timeOutListener = timeOutListener;
    }

    public void reset(float levelTime) {
        this.timeElapsed = 0;
        this.levelTime = levelTime;
        this.timeoutTriggered = false;
        // The warning lead is 10% of the level time, clamped to 20–40 s. For example, 120 s gives
        // a lead of 20 and an alarm at 100; 300 s gives 270; 600 s gives 560. Below 20 s,
        // alarmAt is negative, so the alarm never sounds and the cover flashes from the start.
        this.alarmAt = levelTime - Math.max(Math.min(NOTIFY_TIMEOUT_FRACTION * levelTime, NOTIFY_TIMEOUT_MAX), NOTIFY_TIMEOUT_MIN);
    }

    @Override
    public boolean onKeyAction(int action, int key) {
        return super.onKeyAction(action, key);
    }

    @Override
    public void onUpdate(Time time) {
        if (enabled && timeOutListener.isActiveTimer()) {
            if (barVisibility < 1.0f) {
                barVisibility = Math.min(barVisibility + time.delta() * TIMELINE_VISIBILITY_SPEED, 1.0f);
            }
            final float timeElapsedBefore = timeElapsed;
            timeElapsed += time.delta();
            // The alarm fires only on the frame whose step crosses alarmAt, so it sounds once
            // per reset.
            if (alarmAt > timeElapsedBefore && alarmAt <= this.timeElapsed) {
                startTimeoutAlarm();
            }
            if (this.timeElapsed > levelTime) {
                // Elapsed time is clamped to levelTime, so the drawn ratio never goes below 0.
                this.timeElapsed = levelTime;
                if (!this.timeoutTriggered) {
                    this.timeOutListener.onTimeOut();
                    this.timeoutTriggered = true;
                }
            }
            // The flash phase advances only while the timer runs, so the cover's flash holds still
            // when the timer is inactive.
            this.timeoutFlashPhase += time.delta();
        } else if (barVisibility > 0) {
            barVisibility = Math.max(barVisibility - time.delta() * TIMELINE_VISIBILITY_SPEED, 0);
        }
    }

    private void startTimeoutAlarm() {
        S.timeout_alarm.play();
        // Resetting the phase makes the flash start from zero alpha as the alarm sounds.
        timeoutFlashPhase = 0;
    }

    public void suppressTimeoutEvent() {
        this.timeoutTriggered = true;
    }

    @Override
    public void onDraw(Graphics graphics) {
        if (enabled) {
            // timeRatio is the remaining fraction: 30 s elapsed of 120 s gives 0.75, so both the
            // drawn width and the source region are cut to 75%, cropping the texture rather than
            // squashing it.
            final float timeRatio = 1.0f - (this.timeElapsed / this.levelTime);

            graphics.drawSprite(CLOCK_ICON_OFFSET_X, CLOCK_ICON_OFFSET_Y, G.HUD.clock_icon);
            graphics.drawRegion(
                    TIME_BAR_OFFSET_X, TIME_BAR_OFFSET_Y,
                    G.HUD.time_line_background.width,
                    G.HUD.time_line_background.height,
                    G.HUD.time_line_background.region, -1
            );

            if (timeElapsed > alarmAt) {
                // The squared sine keeps the flash alpha in [0, 1] and pulses about every 0.9 s (π
                // / 3.5).
                float flashAlpha = (float) Math.sin(timeoutFlashPhase * TIMEOUT_FLASH_SPEED);
                flashAlpha *= flashAlpha;
                int color = Color.make(-1, flashAlpha);
                graphics.drawRegion(
                        TIME_BAR_OFFSET_X, TIME_BAR_OFFSET_Y,
                        G.HUD.time_line_cover.width,
                        G.HUD.time_line_cover.height,
                        G.HUD.time_line_cover.region, color
                );
            }

            final TextureRegion bar = G.HUD.time_line.region;
            graphics.drawRegion(
                    TIME_BAR_OFFSET_X,
                    TIME_BAR_OFFSET_Y,
                    G.HUD.time_line.width * timeRatio,
                    G.HUD.time_line.height,
                    bar.texture, bar.x, bar.y,
                    bar.width * timeRatio, bar.height,
                    Color.fade(-1, barVisibility)
            );
        }
    }
}
