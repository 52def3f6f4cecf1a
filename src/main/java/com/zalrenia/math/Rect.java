/*
 * Plain mutable rectangle holding a position and a size, with no behaviour.
 */
package com.zalrenia.math;

public class Rect {

    public float x;
    public float y;
    public float width;
    public float height;
}
