/*
 * Immutable options for Font's public constructors, where 0 in any field means "use the default".
 * Each setter returns a new copy with one field changed, so chains like new
 * FontOptions().setHeight(16).setKerning(1) never modify a shared instance, DEFAULT included.
 */
package com.zalrenia.graphics.font;

public class FontOptions {
    /**
     * Same values as the public no-arg constructor.
     */
    public static final FontOptions DEFAULT = new FontOptions(0f, 0f, 0f);

    public final float height;
    public final float kerning;
    public final float lineHeight;

    private FontOptions(float height, float kerning, float lineHeight) {
        this.height = height;
        this.kerning = kerning;
        this.lineHeight = lineHeight;
    }

    public FontOptions() {
        this.height = 0f;
        this.kerning = 0f;
        this.lineHeight = 0f;
    }

    /**
     * The result must be used, since the receiver is left unchanged.
     */
    public FontOptions setHeight(float height) {
        return new FontOptions(height, this.kerning, this.lineHeight);
    }

    public FontOptions setKerning(float kerning) {
        return new FontOptions(this.height, kerning, this.lineHeight);
    }

    public FontOptions setLineHeight(float lineHeight) {
        return new FontOptions(this.height, this.kerning, lineHeight);
    }

    public boolean isLineHeightDefault() {
        return this.lineHeight == 0f;
    }

    public boolean isKerningDefault() {
        // An explicit kerning of 0 cannot be told apart from the default.
        return this.kerning == 0f;
    }

    public boolean isHeightDefault() {
        return this.height == 0f;
    }
}
