/*
 * Loads an XML font description from Android assets into glyph and kerning tables. The constructor
 * walks the document once with a pull parser. It takes the reference size from the common tag and
 * records one CharInfo per char tag and one KerningInfo per kerning tag. Along the way it tracks
 * the highest char id. Font consumes all of this: size is its scaling reference, maxCharCode sizes
 * its lookup array, and each glyph's rectangle is cut from the texture.
 */
package com.zalrenia.graphics.font;

import android.content.res.AssetManager;

import com.zalrenia.engine.Dbg;
import com.zalrenia.utils.XmlUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FontSource {
    public final float size;

    public final CharInfo[] chars;
    public final KerningInfo[] kernings;

    public final int maxCharCode;

    /**
     * All parsing happens here, and any failure, including a missing asset, surfaces as a
     * RuntimeException that wraps the cause.
     */
    public FontSource(AssetManager assets, String fontDescFile) {
        long before = System.nanoTime();
        // Both size and maxCharCode stay 0 if the file has no common or char tags.
        float size = 0;
        int maxCharCode = 0;

        List<CharInfo> chars = new ArrayList<>();
        List<KerningInfo> kernings = new ArrayList<>();
        try {
            InputStream is = null;
            // Closes the stream on every path; an exception thrown by close is also caught and
            // wrapped by the outer handler.
            try {
                is = assets.open(fontDescFile);

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(is, "UTF-8");

                Dbg.i("Processing font description file: [{1}]", fontDescFile);
                int eventType = xpp.getEventType();
                // Only START_TAG events are examined; text, end tags and unrecognised tags are
                // skipped until END_DOCUMENT.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tagName = xpp.getName();
                        if ("common".equals(tagName)) {
                            // The reference size is the lineHeight attribute, so Font's scaling is
                            // relative to the source line height.
                            size = XmlUtils.getIntAttr(xpp, "lineHeight");
                        } else if ("char".equals(tagName)) {
                            int id = XmlUtils.getIntAttr(xpp, "id");
                            int x = XmlUtils.getIntAttr(xpp, "x");
                            int y = XmlUtils.getIntAttr(xpp, "y");
                            int width = XmlUtils.getIntAttr(xpp, "width");
                            int height = XmlUtils.getIntAttr(xpp, "height");
                            int xOffset = XmlUtils.getIntAttr(xpp, "xoffset");
                            int yOffset = XmlUtils.getIntAttr(xpp, "yoffset");
                            int xAdvance = XmlUtils.getIntAttr(xpp, "xadvance");
                            chars.add(new CharInfo(id, x, y, width, height, xOffset, yOffset, xAdvance));

                            // Only the maximum is kept, not a count, so sparse ids such as 32 and
                            // 9000 still give Font a 9001-slot array.
                            if (id > maxCharCode) {
                                maxCharCode = id;
                            }
                        } else if ("kerning".equals(tagName)) {
                            int first = XmlUtils.getIntAttr(xpp, "first");
                            int second = XmlUtils.getIntAttr(xpp, "second");
                            int amount = XmlUtils.getIntAttr(xpp, "amount");
                            // Pair codes are narrowed to char here, while char ids stay int.
                            kernings.add(new KerningInfo((char) first, (char) second, amount));
                        }
                    }

                    eventType = xpp.next();
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Unable to parse font description file", e);
        }

        this.size = size;

        // Make arrays
        this.chars = chars.toArray(new CharInfo[0]);
        // Tag order is preserved, and it matters because Font's bucket search lets a later
        // duplicate pair win.
        this.kernings = kernings.toArray(new KerningInfo[0]);
        this.maxCharCode = maxCharCode;

        // Integer division by 1_000_000 turns nanoseconds into whole milliseconds, truncating; for
        // example, 2_500_000 ns logs 2.
        Dbg.i("Font load time: {1} ms", (System.nanoTime() - before) / 1_000_000l);
    }

    /**
     * Glyph rectangle in the texture plus drawing offset and advance, all in the source's unscaled
     * integer units.
     */
    public static class CharInfo {
        public final int charCode;
        public final int height;
        public final int width;
        public final int x;
        public final int xadvance;
        public final int xoffset;
        public final int y;
        public final int yoffset;

        CharInfo(int charCode, int x, int y, int width, int height, int xoffset, int yoffset, int xadvance) {
            this.charCode = charCode;

            this.x = x;
            this.y = y;
            this.xoffset = xoffset;
            this.yoffset = yoffset;

            this.width = width;
            this.height = height;
            this.xadvance = xadvance;
        }
    }

    public static class KerningInfo {

        public final char first;
        public final char second;
        public final int amount;

        public KerningInfo(char first, char second, int amount) {
            this.first = first;
            this.second = second;
            this.amount = amount;
        }
    }
}
