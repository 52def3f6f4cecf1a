/*
 * Holds fixed spacing for four sides. The shorter constructors chain to the four-value one, so
 * Padding(2, 5) gives top and bottom 2 and left and right 5, and horizontal() returns 10.
 */
package com.zalrenia.engine;

public class Padding {
    public final float top, right, bottom, left;

    public Padding() {
        this(0.0f);
    }

    public Padding(float value) {
        this(value, value);
    }

    public Padding(float vertical, float horizontal) {
        this(vertical, horizontal, vertical, horizontal);
    }

    public Padding(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public float vertical() {
        return top + bottom;
    }

    public float horizontal() {
        return left + right;
    }
}
