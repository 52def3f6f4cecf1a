package com.zalrenia.math;

import com.zalrenia.ObjectPool;

/**
 * Mutable 2D vector. Pooled instances come from alloc and go back through free (GL thread only).
 */
public class Vector2 {

    private static final ObjectPool<Vector2> pool = new ObjectPool<Vector2>(Vector2.class);

    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Vector2 alloc(float x, float y) {
        return pool.alloc().set(x, y);
    }

    public void free() {
        pool.free(this);
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /**
     * Rotates in place by radians: x' = x cos a - y sin a, y' = x sin a + y cos a (clockwise on a
     * screen whose y points down).
     */
    public void rotate(float radians) {
        final float cos = (float) Math.cos(radians);
        final float sin = (float) Math.sin(radians);
        set(x * cos - y * sin, x * sin + y * cos);
    }
}
