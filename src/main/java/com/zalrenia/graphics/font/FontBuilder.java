/*
 * Fluent setup for a Font; each setter stores a raw value and returns the builder for chaining.
 * The getters resolve defaults only when Font's builder constructor reads them during build. A
 * size of 0 or less falls back to the source size, and a line height of 0 or less falls back to
 * the resolved size.
 */
package com.zalrenia.graphics.font;

import com.zalrenia.engine.Padding;
import com.zalrenia.graphics.texture.TextureRegion;

public class FontBuilder {

    private float kerning;
    private float lineHeight;
    private float lineWidth;
    private Padding padding = new Padding();
    /**
     * Package-private so Font's builder constructor can read it directly.
     */
    final FontSource source;
    final TextureRegion region;
    private float size;
    private float verticalKerning;

    public FontBuilder(FontSource source, TextureRegion region) {
        this.source = source;
        this.region = region;
    }

    public float size() {
        // Any value of 0 or less, including the initial 0, means "use the source size".
        return this.size > 0 ? this.size : this.source.size;
    }

    public FontBuilder size(float size) {
        this.size = size;
        return this;
    }

    public float lineHeight() {
        // Resolved through size(), so it follows whatever size is set, whatever order the setters
        // were called in.
        return this.lineHeight > 0 ? this.lineHeight : size();
    }

    public FontBuilder lineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public float lineWidth() {
        return this.lineWidth;
    }

    public FontBuilder lineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public float kerning() {
        return this.kerning;
    }

    public FontBuilder kerning(float kerning) {
        this.kerning = kerning;
        return this;
    }

    public float verticalKerning() {
        return this.verticalKerning;
    }

    public FontBuilder verticalKerning(float verticalKerning) {
        this.verticalKerning = verticalKerning;
        return this;
    }

    public Padding padding() {
        return padding;
    }

    /**
     * Each padding overload replaces the whole Padding, so the last call wins.
     */
    public FontBuilder padding(float value) {
        this.padding = new Padding(value);
        return this;
    }

    public FontBuilder padding(float vertical, float horizontal) {
        this.padding = new Padding(vertical, horizontal);
        return this;
    }

    public FontBuilder padding(float top, float right, float bottom, float left) {
        this.padding = new Padding(top, right, bottom, left);
        return this;
    }

    /**
     * Every call makes a new Font, so one builder can produce several fonts after changes.
     */
    public Font build() {
        return new Font(this);
    }
}
