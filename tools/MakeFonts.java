/*
 * Builds bitmap fonts from TrueType files: main calls make once per font, and its mdpi/hdpi loop
 * sizes two of them by 1 and 1.5. make scales the font so one line is lineHeight pixels and packs
 * the glyphs of ASCII 32 to 126 in rows on the smallest power-of-two texture no taller than it is
 * wide. It writes the .fnt once, then paints one PNG per name:colour pair on that same layout.
 */
import java.awt.*;
import java.awt.font.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import javax.imageio.ImageIO;

/**
 * Bitmap fonts from DejaVu TTFs: java tools/MakeFonts.java (run from the project root).
 * Writes BMFont-style XML NAME.fnt (common lineHeight, one char line per ASCII 32..126) and
 * power-of-two PNGs: white glyphs on transparent (tintable), menuBigHl yellow, mainFontOutlined
 * white with a dark outline. lineHeight is the source size (Font scale = size / lineHeight).
 */
public class MakeFonts {
    static final String G = "src/main/assets/graphics/", TTF = "/usr/share/fonts/truetype/dejavu/";

    public static void main(String[] a) throws Exception {
        System.setProperty("java.awt.headless", "true");
        // fnt path, ttf, lineHeight px, outline px, png path:fill colour ...
        make("nodpi/fonts/droid", "DejaVuSans", 24, 0, "droid:ffffff");
        make("nodpi/fonts/textFont", "DejaVuSans", 21, 0, "textFont:ffffff");
        make("nodpi/fonts/textBig", "DejaVuSans-Bold", 32, 0, "textBig:ffffff");
        make("nodpi/fonts/statusHuge", "DejaVuSans-Bold", 80, 0, "statusHuge:ffffff");
        make("nodpi/fonts/menuBig", "DejaVuSansCondensed-Bold", 56, 0, "menuBig:ffffff", "menuBigHl:ffeb3b");
        make("hdpi/fonts/mainFont", "DejaVuSans-Bold", 27, 2, "mainFontOutlined:ffffff");
        for (String[] d : new String[][]{{"mdpi", "1"}, {"hdpi", "1.5"}}) {
            float k = Float.parseFloat(d[1]);
            make(d[0] + "/fonts/smudge", "DejaVuSerif-BoldItalic", Math.round(34 * k), 0, "smudge:ffffff");
            make(d[0] + "/fonts/menuSmall", "DejaVuSansCondensed-Bold", Math.round(18 * k), 0, "menuSmall:ffffff");
        }
    }

    static void make(String fnt, String ttf, int lineHeight, int outline, String... pngs) throws Exception {
        Font f = Font.createFont(Font.TRUETYPE_FONT, new File(TTF + ttf + ".ttf"));
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // Measured at size 100, then scaled so ascent plus descent equals lineHeight: if Ag
        // measured 120 high at size 100, a lineHeight of 24 gives size 20.
        LineMetrics lm = f.deriveFont(100f).getLineMetrics("Ag", frc);
        f = f.deriveFont(100f * lineHeight / (lm.getAscent() + lm.getDescent()));
        // base is the baseline's distance from the line top. pad is one gutter pixel plus room for
        // the outline stroke, which reaches outline pixels past the glyph.
        int base = Math.round(f.getLineMetrics("Ag", frc).getAscent()), pad = 1 + outline, n = 127 - 32;
        GlyphVector[] gv = new GlyphVector[n];
        Rectangle[] pb = new Rectangle[n];
        int[][] pos = new int[n][];
        int tw = 0, th = 0;
        for (int i = 0; i < n; i++) {
            gv[i] = f.createGlyphVector(frc, String.valueOf((char) (32 + i)));
            // Bounds are relative to the pen origin on the baseline, with negative y for ink above
            // it; the space character gets an empty box.
            pb[i] = gv[i].getPixelBounds(frc, 0, 0);
        }
        // Stops at the first width whose packed height fits within it; if none up to 2048 does, tw
        // and th stay 0 and creating the image throws.
        for (int w = 64; w <= 2048 && tw == 0; w *= 2) { // row packing, smallest square-ish power of two
            int x = 0, y = 0, row = 0;
            for (int i = 0; i < n; i++) {
                int cw = pb[i].width + 2 * pad, ch = pb[i].height + 2 * pad;
                if (x + cw > w) { x = 0; y += row + 1; row = 0; }
                pos[i] = new int[]{x, y, cw, ch};
                x += cw + 1;
                row = Math.max(row, ch);
            }
            int h = 1;
            while (h < y + row) h *= 2;
            if (h <= w) { tw = w; th = h; }
        }
        StringBuilder sb = new StringBuilder("<font><info face=\"" + ttf + "\" size=\"" + f.getSize() + "\"/>\n<common lineHeight=\"" + lineHeight + "\"/>\n");
        for (int i = 0; i < n; i++)
            sb.append(String.format("<char id=\"%d\" x=\"%d\" y=\"%d\" width=\"%d\" height=\"%d\" xoffset=\"%d\" yoffset=\"%d\" xadvance=\"%d\"/>\n",
                    32 + i, pos[i][0], pos[i][1], pos[i][2], pos[i][3], pb[i].x - pad, base + pb[i].y - pad, Math.round(gv[i].getGlyphMetrics(0).getAdvance())));
        Path out = Paths.get(G + fnt + ".fnt");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("</font>\n"));
        for (String p : pngs) {
            String[] pc = p.split(":");
            BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            for (int i = 0; i < n; i++) {
                // Moves the glyph so its ink box starts pad pixels inside its cell, matching the x
                // and y written to the .fnt.
                Shape s = gv[i].getOutline(pos[i][0] + pad - pb[i].x, pos[i][1] + pad - pb[i].y);
                // The stroke is twice the outline width and centred on the edge, and is drawn
                // before the fill; the fill then covers its inner half, leaving a dark band
                // outline pixels wide outside the glyph.
                if (outline > 0) {
                    g.setColor(new Color(0x202020));
                    g.setStroke(new BasicStroke(2 * outline, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    g.draw(s);
                }
                g.setColor(new Color(Integer.parseInt(pc[1], 16)));
                g.fill(s);
            }
            g.dispose();
            ImageIO.write(img, "png", new File(out.getParent().toFile(), pc[0] + ".png"));
        }
        System.out.println(fnt + ": " + tw + "x" + th + " font px " + f.getSize2D());
    }
}
