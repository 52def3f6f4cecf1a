/*
 * Static numeric helpers for clamping, sign and random draws; nextFloat and nextSign both draw
 * from the one Random instance the class holds.
 */
package com.zalrenia.math;

import java.util.Random;

public class MathUtils {

    private static final Random random = new Random();

    public static float clamp(float value, float min, float max) {
        // min is tested first, so if min exceeds max, any value at or above min returns max:
        // clamp(4, 5, 3) gives 5 and clamp(6, 5, 3) gives 3.
        return value < min ? min : (value > max ? max : value);
    }

    /** Uniform in [min, max). */
    public static float nextFloat(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    public static int signum(int value) {
        return Integer.signum(value);
    }

    /** -1 or 1 with equal chance. */
    public static int nextSign() {
        return random.nextBoolean() ? 1 : -1;
    }
}
