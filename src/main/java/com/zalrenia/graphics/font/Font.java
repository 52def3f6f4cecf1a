/*
 * Font metrics and glyphs built from a parsed FontSource and one texture, rescaled to a chosen
 * size. Each constructor sets size, kerning and the layout fields first, then calls initialize.
 * initialize cuts one sprite per glyph out of the texture and scales its metrics by size /
 * source.size. As a side effect it also fills a small hash table of pair kerning amounts. After
 * that, getChar and getKerning are read-only lookups over those two tables.
 */
package com.zalrenia.graphics.font;

import com.zalrenia.engine.Padding;
import com.zalrenia.graphics.texture.TextureRegion;

import java.util.ArrayList;

public class Font {

    /**
     * Number of kerning hash buckets; it is declared as a char but is only used as an int modulus.
     */
    private static final char KERNING_BUCKET_COUNT = 100;

    /**
     * Indexed directly by character code and sized maxCharCode + 1; codes that have no glyph in
     * the source stay null.
     */
    public final SpriteChar[] chars;
    public final float kerning;
    public final float lineHeight;
    public final float lineWidth;
    public final Padding padding;
    public final float size;
    public final TextureRegion textureRegion;
    public final float verticalKerning;
    public final FontSource source;

    /**
     * Called by FontBuilder.build; the builder's getters already turn a zero size or line height
     * into the source size.
     */
    Font(FontBuilder builder) {
        this.source = builder.source;
        this.textureRegion = builder.region;

        this.kerning = builder.kerning();
        this.lineHeight = builder.lineHeight();
        this.lineWidth = builder.lineWidth();
        this.padding = builder.padding();
        this.size = builder.size();
        this.verticalKerning = builder.verticalKerning();

        // Must come after source, textureRegion, size and kerning are set, because initialize
        // reads all four; kernings is already allocated because field initializers run before the
        // constructor body.
        this.chars = initialize();
    }

    public Font(FontSource source, TextureRegion textureRegion, FontOptions options) {
        this.source = source;
        this.textureRegion = textureRegion;

        // A zero height means the font keeps the source's own size, and lineHeight in turn falls
        // back to that size, so new FontOptions() gives the native size.
        this.size = options.isHeightDefault() ? source.size : options.height;
        this.lineHeight = options.isLineHeightDefault() ? this.size : options.lineHeight;
        this.kerning = options.kerning;
        this.verticalKerning = 0f;
        this.lineWidth = 0f;
        this.padding = new Padding();

        this.chars = initialize();
    }

    public Font(FontSource source, TextureRegion textureRegion) {
        this(source, textureRegion, new FontOptions());
    }

    public Font(FontSource source, TextureRegion textureRegion, float size) {
        this(source, textureRegion, new FontOptions().setHeight(size));
    }

    public Font(FontSource source, TextureRegion textureRegion, float size, float kerning) {
        this(source, textureRegion, new FontOptions().setHeight(size).setKerning(kerning));
    }

    /**
     * Every metric is scaled by size / source.size: with a source size of 32 and a size of 16 the
     * scale is 0.5, so xadvance 20 with kerning 1 gives charWidth 20 * 0.5 + 1 = 11.
     */
    private SpriteChar[] initialize() {
        float scale = this.size / this.source.size;

        SpriteChar[] chars = new SpriteChar[this.source.maxCharCode + 1];
        for (FontSource.CharInfo ci : this.source.chars) {
            TextureRegion region = this.textureRegion.cut(ci.x, ci.y, ci.width, ci.height);
            // A later entry with the same charCode overwrites an earlier one.
            chars[ci.charCode] = new SpriteChar(
                    (char) ci.charCode,
                    region,
                    ci.xoffset * scale,
                    ci.yoffset * scale,
                    ci.width * scale,
                    ci.height * scale,
                    ci.xadvance * scale + this.kerning,
                    this.size);
        }

        for (FontSource.KerningInfo ki : this.source.kernings) {
            int hash = calcKerningHash(ki.first, ki.second);
            // XOR of two chars is never negative, so the remainder is always 0..99; 'A' (65) ^ 'V'
            // (86) = 23 lands in bucket 23, and so does ('V','A').
            int bucketNo = hash % KERNING_BUCKET_COUNT;
            KerningBucket bucket = this.kernings[bucketNo];
            if (bucket == null) {
                bucket = this.kernings[bucketNo] = new KerningBucket();
            }

            bucket.add(new CharKerning(ki.first, ki.second, ki.amount * scale));
        }

        return chars;
    }

    /**
     * Returns null both for codes past the table and for codes inside it that had no glyph.
     */
    public SpriteChar getChar(char charCode) {
        int code = charCode;
        return code < this.chars.length ? this.chars[code] : null;
    }

    /**
     * Buckets are created lazily, so any bucket that received no pair stays null.
     */
    private final KerningBucket[] kernings = new KerningBucket[KERNING_BUCKET_COUNT];

    /**
     * Holds every pair whose hash falls in one bucket, so unrelated pairs can share a bucket.
     */
    public static class KerningBucket {
        private ArrayList<CharKerning> values = new ArrayList<>(2);

        public void add(CharKerning charKerning) {
            values.add(charKerning);
        }

        /**
         * Scans from the newest entry, so if the source lists a pair twice the later amount wins;
         * the match is exact, so ('A','V') and ('V','A') are kept apart.
         */
        public CharKerning getKerning(char first, char second) {
            for (int n = values.size() - 1; n >= 0; --n) {
                CharKerning kerning = values.get(n);
                if (kerning.first == first && kerning.second == second) {
                    return kerning;
                }
            }

            return null;
        }
    }

    private static int calcKerningHash(char first, char second) {
        return first ^ second;
    }

    /**
     * Returns 0 when no pair is stored, so callers can always add the result; the amount is
     * already scaled to this font's size.
     */
    public float getKerning(char firstChar, char secondChar) {
        float kerning = 0f;

        int bucketNo = calcKerningHash(firstChar, secondChar) % KERNING_BUCKET_COUNT;
        KerningBucket bucket = this.kernings[bucketNo];
        if (bucket != null) {
            CharKerning ck = bucket.getKerning(firstChar, secondChar);
            if (ck != null) {
                kerning = ck.amount;
            }
        }

        return kerning;
    }

    public static class CharKerning {
        public final char first;
        public final char second;
        public final float amount;

        public CharKerning(char first, char second, float amount) {
            this.first = first;
            this.second = second;
            this.amount = amount;
        }
    }

    /**
     * charWidth is the scaled advance plus the font-wide kerning, charHeight is the font size and
     * is the same for every glyph, and glyphWidth and glyphHeight are the scaled bitmap size.
     */
    public static class SpriteChar {
        public final char charCode;
        public final TextureRegion region;
        public final float offsetX;
        public final float offsetY;
        public final float glyphWidth;
        public final float glyphHeight;
        public final float charWidth;
        public final float charHeight;

        public SpriteChar(char charCode, TextureRegion region,
                          float offsetX, float offsetY,
                          float glyphWidth, float glyphHeight,
                          float charWidth, float charHeight) {
            this.charCode = charCode;
            this.region = region;

            this.offsetX = offsetX;
            this.offsetY = offsetY;

            this.glyphWidth = glyphWidth;
            this.glyphHeight = glyphHeight;
            this.charWidth = charWidth;
            this.charHeight = charHeight;
        }
    }
}
