/*
 * Alignment bit flags for TextNode: the low bits are horizontal and the high bits vertical.
 * Setting both bits of one axis means centred.
 */
package com.zalrenia.engine.scenegraph;

public interface TextLayout {
    public static final int CENTER = 0x01 | 0x02;
    public static final int LEFT   = 0x01;
    public static final int RIGHT  = 0x02;
    public static final int TOP    = 0x10000;
    public static final int BOTTOM = 0x20000;
    public static final int MIDDLE = 0x10000 | 0x20000;
    public static final int DEFAULT = CENTER | MIDDLE;
}
