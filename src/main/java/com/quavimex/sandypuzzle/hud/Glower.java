/*
 * Produces a value pulsing between min and max from the squared sine of accumulated time times
 * freq; color() fades the base colour -1 by it.
 */
package com.quavimex.sandypuzzle.hud;

import com.zalrenia.graphics.Color;

public class Glower {
    private float phase;
    private float value;
    private float freq;
    private float min;
    private float max;

    public Glower(float freq) {
        this(freq, 0, 1);
    }

    public Glower(float freq, float min, float max) {
        this.freq = freq;
        this.min = min;
        this.max = max;
    }

    public int color() {
        return Color.fade(-1, value);
    }

    public float value() {
        return value;
    }

    public void onUpdate(float timeDelta) {
        phase += timeDelta;
        final float sinPhase = (float) Math.sin(phase * freq);
        // Squaring keeps alpha in [0, 1] and halves the period to π/freq, about 3.7 s for freq
        // 0.85.
        final float alpha = sinPhase * sinPhase;
        this.value = min + alpha * (max - min);
    }
}
