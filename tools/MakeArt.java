/*
 * Draws placeholder sprite sheets from one-line specs: main fills an ordered map from sheet name
 * to spec lines, and sheet handles each entry in turn. sheet parses the specs and tries
 * power-of-two widths with a shelf packing of the sprites sorted by height. It keeps the smallest
 * texture that fits, has draw paint each sprite into its own clipped cell, then writes the XML
 * atlas and the deflated pixel file. draw picks a shape by its letter and fits an optional label,
 * with poly building the polygon shapes. The font loaded by main is shared through a static field,
 * so it must be set before any sheet is drawn.
 */
import java.awt.*;
import java.awt.geom.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * Placeholder sprite sheets: java tools/MakeArt.java (run from the project root).
 * Writes src/main/assets/graphics/nodpi/NAME.jvt + NAME.spritesheet.xml.
 * JVT: int32 BE width, int32 BE height, then zlib-deflated RGBA8888 rows (top first, straight alpha).
 * Spec line: "name w h shape AARRGGBB|RRGGBB [label]" ('_' = space, leading '|' = vertical letters).
 * Shapes: R rect, O rounded rect, C ellipse, D diamond, T/V/> triangle up/down/right, S star,
 * F star outline, H hexagon, Q rounded outline, U ring, X cross, I/- bar, P phone outline,
 * B panel in a transparent margin, N nothing (label only).
 */
public class MakeArt {
    static final String OUT = "src/main/assets/graphics/nodpi/";
    /**
     * Indexed together: board tile i + 1 and minigame tile i both take shape i, board tiles with
     * colour TILE_COLS[i] and minigame tiles with MG_COLS[i].
     */
    static final String[] TILE_SHAPES = {"C", "D", "O", "T", "S", "H"};
    static final String[] TILE_COLS = {"e53935", "1e88e5", "43a047", "fdd835", "8e24aa", "fb8c00"};
    static final String[] MG_COLS = {"ef5350", "42a5f5", "66bb6a", "ffee58", "ab47bc", "26c6da"};
    /**
     * Loaded once in main and read by every draw call; it is null until main has set it.
     */
    static Font font;

    public static void main(String[] a) throws Exception {
        // Set before the first AWT call so fonts and images can be made without a display.
        System.setProperty("java.awt.headless", "true");
        font = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        // Insertion order decides the order in which sheets are built and reported.
        Map<String, List<String>> sheets = new LinkedHashMap<>();
        sheets.put("background", List.of("background.jpg 256 512 R 2a4d5e", "title 320 120 O e0a030 SANDY_PUZZLE",
                "quavimex 100 20 R 5c6bc0 QUAVIMEX", "leaf 200 240 C 2e7d32", "leaf_shadow 180 210 C 50000000"));
        List<String> b = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String n = "" + (i + 1), s = TILE_SHAPES[i], c = TILE_COLS[i];
            b.add("tile" + n + " 64 64 " + s + " " + c);
            // The glow keeps the tile's shape, with alpha a0 over a colour halfway to white:
            // e53935 becomes a0f29c9a.
            b.add("tile" + n + "_glow 64 64 " + s + " a0" + mix(c));
            // Stripe variants reuse the tile's shape and colour and add an up-down or left-right
            // arrow as the label.
            b.add("tile_stripe_v_" + n + " 64 64 " + s + " " + c + " \u2195");
            b.add("tile_stripe_h_" + n + " 64 64 " + s + " " + c + " \u2194");
        }
        for (int i = 0; i < 4; i++) b.add("mask" + i + " 64 64 O " + new String[]{"d0607d8b", "d08d6e63", "d0546e7a", "d06d4c41"}[i] + " M");
        // Shape N paints no background, so each digit sprite holds only its white glyph.
        for (int i = 0; i < 10; i++) b.add("digit_" + i + " 18 32 N ffffff " + i);
        b.addAll(List.of("lock1 64 64 Q 9e9e9e", "lock2 64 64 Q 616161", "cross 64 64 X d32f2f",
                "cell 64 64 O 40ffffff", "cell_highlight 64 64 O 90fff59d", "glass 64 64 O 7081d4fa",
                "cell_gold 64 64 O 90ffc107", "gold 64 64 O c0ffb300", "bomb 64 64 C 212121 B", "bomb_glow 64 64 C 90ff5722",
                "gold_shine 76 76 C 70fff176", "shiny 80 80 S a0ffffff", "flower 72 72 S f06292",
                "black_vortex_1 96 96 C c0101010", "black_vortex_2 96 96 H c0303060", "golden_ring 64 64 U ffc400",
                "hammer 64 64 O 8d6e63 HAM", "sand_overlay_1 64 64 R a0d7b377", "sand_overlay_2 64 64 R a0b8935a",
                "oil 64 64 C b0302010", "lock 24 24 O bdbdbd", "chain_fragment 12 12 C 757575", "star_particle 12 12 S ffffff",
                "fire_particle 10 10 C ffcc80", "glass_part_0 32 32 D c0b3e5fc", "glass_part_1 16 16 T c04fc3f7",
                "unformed_particle 12 12 C fff8e1", "menu_button 52 52 O 6d4c41", "menu_button_text 40 16 N ffffff MENU",
                "stripes_v_a 64 64 I c0ffffff", "stripes_v_b 64 64 I c0ffeb3b", "stripes_h_a 64 64 - c0ffffff", "stripes_h_b 64 64 - c0ffeb3b"));
        sheets.put("board", b);
        sheets.put("hud", List.of("mute_button 46 46 C 455a64", "mute_button_icon 42 42 N b9f6ca MUTE", "mute_button_off 42 42 C c0e53935 OFF",
                "score_h 45 15 R 00897b SCORE", "score_v 15 45 R 00897b |SCORE", "level_h 45 15 R 3949ab LEVEL", "level_v 15 45 R 3949ab |LEVEL",
                "bonus_mask 70 70 C 7e57c2", "bonus_button 80 40 O 1976d2 BONUS", "bonus_button_glow 80 40 O 80d8ff BONUS",
                "bonus_button_pressed 80 40 O 0d47a1 BONUS", "palm 320 56 C 33691e", "time_line_background 178 16 O 424242",
                "time_line_cover 178 16 Q eeeeee", "time_line 178 16 O ffca28", "clock_icon 16 16 C 90caf9",
                "twitter_ico 40 40 C 1da1f2 TW", "twitter_glow 40 40 C a0fff59d", "editor_ico 40 40 O 8d6e63 ED",
                "follow_us 140 60 O 0288d1 FOLLOW_US", "star_shape 32 32 F bdbdbd", "star_fill 32 32 S ffd600",
                "new_panel 260 58 O 60000000"));
        sheets.put("menudialog", List.of("glow_form_1 400 400 C 50ffffa0", "glow_form_2 400 400 C 5080d8ff",
                "close_button 36 36 C c62828 X", "close_cross 36 36 N ffffff X", "dialog 530 400 B 37474f"));
        sheets.put("menu", List.of("slider_background 180 40 O 5d4037", "slider_dragger 30 30 C ffca28", "new_arrow 48 32 > ff7043"));
        List<String> m = new ArrayList<>(List.of("mg-board 290 360 O 803e2723", "mg-board-hl 280 294 O 40ffff00", "mg-timeline 200 22 O 4caf50"));
        for (int i = 0; i < 6; i++) {
            m.add("mg-tile" + i + " 48 48 " + TILE_SHAPES[i] + " " + MG_COLS[i]);
            // Label-only overlays lettered A to F, one per minigame tile.
            m.add("mg-tile-s" + i + " 48 48 N ffffff " + (char) ('A' + i));
        }
        sheets.put("minigame", m);
        sheets.put("tutorial", List.of("tutorial_dialog 300 240 O d0263238", "tut_pic_game 100 100 O 43a047 GAME",
                "tut_pic_lock 100 100 O 757575 LOCK", "tut_pic_mask 100 100 O 6d4c41 MASK", "tut_pic_bomb 100 100 O 212121 BOMB",
                "tut_pic_bomb_golden 100 100 O ffb300 GOLD_BOMB", "tut_pic_minigame 100 100 O 1e88e5 MINI",
                "tut_pic_minigame_more 100 100 O 8e24aa MORE", "tut_pic_acid 80 80 O 76ff03 ACID",
                "tut_pic_phone_horizontal 60 108 P 4fc3f7 HOR", "tut_pic_phone_vertical 60 108 P ff8a65 VER",
                "arrow_up 30 44 T ffffff", "arrow_down 30 44 V f0f0f0"));
        Files.createDirectories(Paths.get(OUT));
        for (var e : sheets.entrySet()) sheet(e.getKey(), e.getValue());
    }

    /**
     * Averages each of the three low colour bytes with 255, so 0xe5 = 229 gives (229 + 255) / 2 =
     * 242 = 0xf2. The result is always six lowercase hex digits, with no alpha byte.
     */
    static String mix(String c) { // halfway to white
        int v = Integer.parseInt(c, 16), r = 0;
        for (int s = 0; s < 24; s += 8) r |= ((((v >> s) & 255) + 255) / 2) << s;
        return String.format("%06x", r);
    }

    static void sheet(String name, List<String> specs) throws IOException {
        int n = specs.size();
        String[][] sp = new String[n][];
        // The limit of 6 keeps everything after the fifth space in the label field.
        for (int i = 0; i < n; i++) sp[i] = specs.get(i).split(" ", 6);
        Integer[] ord = new Integer[n];
        for (int i = 0; i < n; i++) ord[i] = i;
        // Indices are sorted tallest first, so the first sprite on each shelf sets its height and
        // shorter ones fit below that line; sp keeps spec order for drawing and the XML.
        Arrays.sort(ord, (p, q) -> Integer.parseInt(sp[q][2]) - Integer.parseInt(sp[p][2]));
        int[][] pos = new int[n][];
        int bw = 0, bh = 0;
        for (int w = 64; w <= 2048; w *= 2) { // smallest power-of-two texture that fits a shelf packing
            // Starting at 1 leaves a one-pixel border, and the steps below keep sprites 2 pixels
            // apart on both axes.
            int x = 1, y = 1, row = 0;
            int[][] p = new int[n][];
            for (int i : ord) {
                int sw = Integer.parseInt(sp[i][1]), sh = Integer.parseInt(sp[i][2]);
                // A sprite wider than w minus the two border pixels rules this width out entirely.
                if (sw + 2 > w) { p = null; break; }
                // Wraps when the sprite would reach the last column: at w 64, a 30-wide sprite at
                // x 33 still fits, since 33 + 30 + 1 = 64 is not above 64, and column 63 stays as
                // border.
                if (x + sw + 1 > w) { x = 1; y += row + 2; row = 0; }
                p[i] = new int[]{x, y};
                x += sw + 2;
                row = Math.max(row, sh);
            }
            if (p == null) continue;
            // Twice the highest power of two not above y + row, so always larger than the packed
            // bottom edge: 100 gives 128, and 128 gives 256.
            int h = Integer.highestOneBit(y + row) * 2;
            if (h / 2 >= y + row + 1) h /= 2;
            // Caps the sheet at 2048 high and 1 << 20 pixels, such as 1024x1024 or 2048x512.
            if (h > 2048 || (long) w * h > 1 << 20) continue;
            // Keeps the smallest area, and on equal area the squarer sheet: 256x256 beats 128x512
            // because its longer side is 256, not 512.
            if (bw == 0 || w * h < bw * bh || (w * h == bw * bh && Math.max(w, h) < Math.max(bw, bh))) { bw = w; bh = h; pos = p; }
        }
        // A new TYPE_INT_ARGB image is all zero, so gaps between sprites stay fully transparent.
        // If no width passed, bw and bh are still 0 and this constructor throws.
        BufferedImage img = new BufferedImage(bw, bh, BufferedImage.TYPE_INT_ARGB);
        StringBuilder xml = new StringBuilder("<SpriteSheet>\n");
        for (int i = 0; i < n; i++) {
            String[] s = sp[i];
            // Names without a dot get .png appended, so background.jpg keeps its own extension in
            // the XML.
            String nm = s[0].contains(".") ? s[0] : s[0] + ".png";
            int w = Integer.parseInt(s[1]), h = Integer.parseInt(s[2]);
            Graphics2D g = img.createGraphics();
            // The clip is set in sheet coordinates before the translate, so draw works from 0,0 to
            // w,h and anything it paints past the cell is cut off instead of landing on a
            // neighbour.
            g.clipRect(pos[i][0], pos[i][1], w, h);
            g.translate(pos[i][0], pos[i][1]);
            // Six-digit colours get an opaque ff alpha. The value is parsed as a long because
            // eight-digit colours such as d0607d8b exceed Integer.MAX_VALUE, and the int cast
            // keeps the same 32 bits.
            draw(g, w, h, s[3].charAt(0), (int) Long.parseLong(s[4].length() == 6 ? "ff" + s[4] : s[4], 16), s.length > 5 ? s[5].replace('_', ' ') : null);
            g.dispose();
            // X and Y are the cell origin that drawing used, so the atlas matches the pixels.
            xml.append(String.format("<Sprite Name=\"%s\" X=\"%d\" Y=\"%d\" Width=\"%d\" Height=\"%d\"/>\n", nm, pos[i][0], pos[i][1], w, h));
        }
        Files.writeString(Paths.get(OUT + name + ".spritesheet.xml"), xml.append("</SpriteSheet>\n"));
        byte[] px = new byte[bw * bh * 4];
        for (int y = 0, k = 0; y < bh; y++)
            for (int x = 0; x < bw; x++) {
                int c = img.getRGB(x, y);
                // Splits each ARGB int into R, G, B, A bytes in row order; getRGB returns
                // unpremultiplied values, so no alpha division is needed.
                px[k++] = (byte) (c >> 16); px[k++] = (byte) (c >> 8); px[k++] = (byte) c; px[k++] = (byte) (c >>> 24);
            }
        try (DataOutputStream o = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(OUT + name + ".jvt")))) {
            o.writeInt(bw);
            o.writeInt(bh);
            // z is never closed. finish pushes the last compressed block and trailer into o, and
            // closing o afterwards flushes its buffer to the file; without finish, the zlib data
            // would be cut short.
            DeflaterOutputStream z = new DeflaterOutputStream(o);
            z.write(px);
            z.finish();
        }
        System.out.println(name + ": " + n + " sprites, " + bw + "x" + bh);
    }

    /**
     * Paints one sprite in cell-local coordinates from a 32-bit ARGB colour; a letter with no
     * case, such as N, leaves the cell empty, so only the label shows.
     */
    static void draw(Graphics2D g, int w, int h, char shape, int argb, String label) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        Color col = new Color(argb, true);
        g.setColor(col);
        // m is a one-pixel inset and W, H the size inside it. st scales the stroke with the sprite
        // but stays at least 2: 6.4 for a 64x64 cell, 4 for 40x40.
        float m = 1, W = w - 2, H = h - 2, cx = w / 2f, cy = h / 2f, st = Math.max(2, Math.min(w, h) / 10f);
        g.setStroke(new BasicStroke(st));
        // Half the smaller inner side, 31 for a 64x64 cell. It is the star's outer radius, and
        // rounded rectangles use it as the arc diameter, giving a corner radius of r / 2.
        float r = Math.min(W, H) / 2;
        switch (shape) {
            case 'R' -> g.fill(new Rectangle2D.Float(0, 0, w, h));
            case 'O' -> g.fill(new RoundRectangle2D.Float(m, m, W, H, r, r));
            case 'C' -> g.fill(new Ellipse2D.Float(m, m, W, H));
            case 'D' -> g.fill(poly(cx, m, w - m, cy, cx, h - m, m, cy));
            case 'T' -> g.fill(poly(cx, m, w - m, h - m, m, h - m));
            case 'V' -> g.fill(poly(m, m, w - m, m, cx, h - m));
            case '>' -> g.fill(poly(m, m, w - m, cy, m, h - m));
            // Ten points 36 degrees apart, starting straight up and alternating between the outer
            // radius r and an inner radius of 0.45 r.
            case 'S', 'F' -> {
                Path2D p = new Path2D.Float();
                for (int k = 0; k < 10; k++) {
                    double a = -Math.PI / 2 + k * Math.PI / 5, rr = k % 2 == 0 ? r : r * 0.45;
                    if (k == 0) p.moveTo(cx + rr * Math.cos(a), cy + rr * Math.sin(a)); else p.lineTo(cx + rr * Math.cos(a), cy + rr * Math.sin(a));
                }
                p.closePath();
                if (shape == 'S') g.fill(p); else { g.setStroke(new BasicStroke(2)); g.draw(p); }
            }
            case 'H' -> g.fill(poly(w * .25f, m, w * .75f, m, w - m, cy, w * .75f, h - m, w * .25f, h - m, m, cy));
            // The rectangle is inset by half the stroke so the outline stays inside the one-pixel
            // margin; P gets twice Q's corner arc.
            case 'Q', 'P' -> g.draw(new RoundRectangle2D.Float(st / 2 + m, st / 2 + m, W - st, H - st, shape == 'P' ? r : r / 2, shape == 'P' ? r : r / 2));
            case 'U' -> g.draw(new Ellipse2D.Float(st / 2 + m, st / 2 + m, W - st, H - st));
            case 'X' -> { g.setStroke(new BasicStroke(st * 1.5f)); g.drawLine(8, 8, w - 8, h - 8); g.drawLine(w - 8, 8, 8, h - 8); }
            case 'I' -> g.fill(new Rectangle2D.Float(w * .3f, 0, w * .4f, h));
            case '-' -> g.fill(new Rectangle2D.Float(0, h * .3f, w, h * .4f));
            // A fixed 300x260 panel centred in the cell: in the 530x400 dialog sprite it starts at
            // 115, 70, and the rest stays transparent.
            case 'B' -> g.fill(new RoundRectangle2D.Float((w - 300) / 2f, (h - 260) / 2f, 300, 260, 40, 40));
        }
        if (label == null) return;
        // Weighted brightness (3:6:1) chooses black text on light, mostly opaque fills: 80d8ff
        // gives (128*3 + 216*6 + 255) / 10 = 193, above 150, so BONUS on the glow button is black.
        boolean light = (col.getRed() * 3 + col.getGreen() * 6 + col.getBlue()) / 10 > 150 && col.getAlpha() > 128;
        // Label-only sprites draw the text in the spec colour itself; phone outlines always get
        // white text.
        g.setColor(shape == 'N' ? col : shape == 'P' ? Color.WHITE : light ? Color.BLACK : Color.WHITE);
        boolean vert = label.startsWith("|");
        // A vertical label becomes one line per character: |SCORE gives S, C, O, R, E.
        String[] lines = vert ? label.substring(1).split("") : new String[]{label};
        // Each line gets an equal share of 90% of the height: for the 15x45 score_v that is 8.1 px
        // per line and a starting size of 8.91.
        float lh = h * 0.9f / lines.length, size = lh * (vert ? 1.1f : 0.8f);
        FontMetrics fm;
        // Shrinks by half a point until the widest line fits in 85% of the width, or the full
        // width for shape N; it stops below size 5 even if the text still overflows.
        while (true) {
            g.setFont(font.deriveFont(size));
            fm = g.getFontMetrics();
            int maxw = 0;
            for (String l : lines) maxw = Math.max(maxw, fm.stringWidth(l));
            if (maxw <= w * (shape == 'N' ? 1 : 0.85) || size < 5) break;
            size -= 0.5f;
        }
        // Centres the block of lines on the cell, then sets each baseline so the ascent-to-descent
        // box is centred in its line slot.
        float top = cy - lh * lines.length / 2;
        for (int k = 0; k < lines.length; k++)
            g.drawString(lines[k], cx - fm.stringWidth(lines[k]) / 2f, top + lh * k + (lh + fm.getAscent() - fm.getDescent()) / 2f);
    }

    /**
     * Builds a closed polygon from x, y pairs in order, so it needs an even number of coordinates.
     */
    static Shape poly(float... c) {
        Path2D p = new Path2D.Float();
        p.moveTo(c[0], c[1]);
        for (int i = 2; i < c.length; i += 2) p.lineTo(c[i], c[i + 1]);
        p.closePath();
        return p;
    }
}
