import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Writes the level data under src/main/assets/maps (run from the project root with
 * {@code java tools/MakeLevels.java}): classic/0..99.map in ClassicLevelLoader's text format,
 * novel/1..100.jmap as Gson JSON into Level, and infinite/1..N.jmap, the patterns that
 * CompositeLevelGenerator puts together. Every level is seeded by its index, so the files are the
 * same on every run.
 */
public class MakeLevels {

    static final int W = 10, ITEM = 2, SAND = 10, OIL = 11;
    static final int BOMB = 12, MASK = 13, BLACK_HOLE = 14, HAMMER = 15, FLOWER = 16;

    /**
     * Infinite patterns: '2' item, 'g' item with gold, 'l' locked item, 'L' locked item with gold,
     * '1' empty square (sand on the cycling layer), '.' nothing. The first five are the only ones
     * used on layer 0, so they are full rectangles of at
     * least 4x4. Every square of a pattern lies in a row or column of 3 squares of the pattern,
     * so its gold can be cleared by a combo wherever it lands.
     */
    static final String[][] PATTERNS = {
        {"g22g", "2gg2", "2gg2", "g22g"},
        {"2g2g2", "g2g2g", "g2g2g", "2g2g2"},
        {"2gg2", "g2lg", "2gg2", "gl2g", "2gg2"},
        {"22gg22", "2g22g2", "2g22g2", "22gg22"},
        {"g2g2", "2L2g", "g2L2", "2g2g", "g2g2"},
        {"11111", "1ggg1", "11111"},
        {".2g2.", "22g22", "gg1gg", "22g22", ".2g2."},
        {"g11g", "1221", "1221", "g11g"},
        {"1g1g1g", "g1g1g1"},
        {"2l2", "lgl", "2l2"},
        {"g1..", "g1..", "g111", "gggg"},
        {"ggg1.", ".1ggg"},
        {"1111", "gLLg", "1111"},
    };

    static Random rnd;
    static boolean novel, sym;
    static int H, layers, variance;
    /** What the square holds after the layers made so far: 0 hole, 2 item, 10.. sand, oil, specials. */
    static int[][] cur, before;
    static int[][][] bg, gold, lock;
    /** A 4x4 block in the middle of layer 0 that keeps plain, unlocked items. */
    static boolean[][] keep;
    /** Squares that got a lock on some layer; counted as still locked on the layers above. */
    static boolean[][] locked;

    public static void main(String[] args) throws Exception {
        Path root = Paths.get("src/main/assets/maps");
        for (int i = 0; i < 100; i++) {
            make(i, false);
            write(root.resolve("classic/" + i + ".map"), classic());
        }
        for (int i = 0; i < 100; i++) {
            make(i, true);
            write(root.resolve("novel/" + (i + 1) + ".jmap"), json());
        }
        for (int p = 0; p < PATTERNS.length; p++) {
            pattern(PATTERNS[p]);
            write(root.resolve("infinite/" + (p + 1) + ".jmap"), json());
        }
    }

    static void write(Path path, String text) throws Exception {
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes("US-ASCII"));
    }

    static void make(int i, boolean isNovel) {
        novel = isNovel;
        rnd = new Random((isNovel ? 5000 : 1000) + i);
        H = isNovel && i >= 50 ? 11 : 10;
        layers = i < 12 ? 1 : i < 45 ? (i % 7 == 3 ? 1 : 2) : i >= 60 && (i >= 85 || rnd.nextInt(5) < 3) ? 3 : 2;
        variance = i < 30 ? 4 : i < 75 || rnd.nextInt(3) > 0 ? 5 : 6;
        sym = rnd.nextInt(10) < 7;
        cur = new int[H][W];
        bg = new int[layers][H][W];
        gold = new int[layers][H][W];
        lock = new int[layers][H][W];
        keep = new boolean[H][W];
        locked = new boolean[H][W];
        int cw = 4 + 2 * rnd.nextInt(1 + Math.min(2, i / 30)), ch = 4 + rnd.nextInt(1 + Math.min(3, i / 25));
        int cx = sym ? (W - cw) / 2 : rnd.nextInt(W - cw + 1), cy = (H - ch) / 2 + rnd.nextInt(3) - 1;
        for (int l = 0; l < layers; l++) {
            before = new int[H][];
            for (int y = 0; y < H; y++) before[y] = cur[y].clone();
            if (l == 0) {
                rect(0, cx, cy, cw, ch);
                for (int y = 0; y < 4; y++)
                    for (int x = 0; x < 4; x++) keep[cy + (ch - 4) / 2 + y][cx + (cw - 4) / 2 + x] = true;
                grow(0, 20 + i * 45 / 99 + (H - 10) * 6);
            } else {
                grow(l, count() + 5 + rnd.nextInt(6) + i / 12);
            }
            if (novel) {
                int[] specials = {i >= 5 && i % 6 == 5 ? BOMB : 0, i >= 9 && i % 10 == 9 ? MASK : 0,
                        i >= 25 && i % 8 == 1 ? BLACK_HOLE : 0, i % 12 == 7 ? HAMMER : 0, i >= 3 && i % 12 == 3 ? FLOWER : 0};
                for (int s : specials) if (s != 0 && l == (s == BLACK_HOLE && layers > 1 ? 1 : 0)) special(l, s);
                int sand = l == 0 ? (i < 3 ? 0 : Math.min(2 + i / 7, 14)) : (i < 20 ? 0 : rnd.nextInt(5));
                while (sand > 0) sand -= sand(l, rnd.nextBoolean(), 1 + rnd.nextInt(3));
                int oil = i < 12 || l != layers - 1 ? 0 : rnd.nextInt(i < 70 ? 2 : 3);
                for (int k = 0; k < oil; k++) special(l, OIL);
                for (int y = 0; y < H; y++)
                    for (int x = 0; x < W; x++)
                        if ((cur[y][x] == SAND || cur[y][x] == OIL) && !touchesItem(x, y)) cur[y][x] = bg[l][y][x] = ITEM;
            }
            int n = count(), fresh = n - count(before);
            int goldCount = l == 0 ? clamp(n * (30 + i / 4) / 100, 8, 28) : clamp(fresh * 3 / 4 + 3 + i / 20, 6, 24);
            int locks = i < 6 ? 0 : l == 0 ? Math.min(n / 5, 1 + i / 7) : rnd.nextInt(2 + i / 25);
            mark(l, goldCount, fresh > 0 ? goldCount * 2 / 3 : 0, gold, 1);
            mark(l, locks, novel ? locks / 2 : locks, lock, 0);
            if (count(gold[l]) == 0) throw new IllegalStateException("no gold on layer " + l + " of level " + i);
        }
    }

    /** Adds rectangles that touch the squares so far until there are target squares. */
    static void grow(int l, int target) {
        for (int t = 0; t < 400 && count() < target; t++) {
            int w = 2 + rnd.nextInt(4), h = 2 + rnd.nextInt(4);
            if (w == 2 && h == 2) h = 3;
            int x = rnd.nextInt(W - w + 1), y = rnd.nextInt(H - h + 1);
            int added = 0;
            boolean touches = false;
            for (int v = y; v < y + h; v++)
                for (int u = x; u < x + w; u++) {
                    if (cur[v][u] == 0) added++;
                    touches |= cur[v][u] > 0 || u > 0 && cur[v][u - 1] > 0 || u < W - 1 && cur[v][u + 1] > 0
                            || v > 0 && cur[v - 1][u] > 0 || v < H - 1 && cur[v + 1][u] > 0;
                }
            if (touches && added > 0 && count() + added * (sym ? 2 : 1) <= target + 8) {
                rect(l, x, y, w, h);
                if (sym) rect(l, W - x - w, y, w, h);
            }
        }
    }

    static void rect(int l, int x, int y, int w, int h) {
        for (int v = y; v < y + h; v++)
            for (int u = x; u < x + w; u++)
                if (cur[v][u] == 0) cur[v][u] = bg[l][v][u] = ITEM;
    }

    /**
     * A special, or oil, goes on a plain square whose eight neighbours are all plain items: room
     * for combos around it, and oil that spreads can be cleared from every side.
     */
    static void special(int l, int code) {
        List<int[]> cells = new ArrayList<>();
        for (int y = 1; y < H - 1; y++)
            for (int x = 1; x < W - 1; x++) {
                boolean ok = !keep[y][x];
                for (int v = y - 1; v <= y + 1; v++)
                    for (int u = x - 1; u <= x + 1; u++) ok &= cur[v][u] == ITEM;
                if (ok) cells.add(new int[]{x, y});
            }
        if (!cells.isEmpty()) set(l, cells.get(rnd.nextInt(cells.size())), code);
    }

    /** A short bar of sand from a random plain square, mirrored on symmetric levels. */
    static int sand(int l, boolean across, int length) {
        int[] c = plain(l, false, true);
        int placed = 0;
        for (int k = 0; c != null && k < length; k++) {
            int x = c[0] + (across ? k : 0), y = c[1] + (across ? 0 : k);
            if (x >= W || y >= H || cur[y][x] != ITEM || keep[y][x]) break;
            if (set(l, new int[]{x, y}, SAND)) placed++;
            if (sym && cur[y][W - 1 - x] == ITEM && !keep[y][W - 1 - x] && set(l, new int[]{W - 1 - x, y}, SAND)) placed++;
        }
        return Math.max(placed, 1);
    }

    /** Sets a code on a square; sand or oil is taken back when it would starve a square. */
    static boolean set(int l, int[] c, int code) {
        if (c == null) return false;
        int x = c[0], y = c[1], old = bg[l][y][x];
        cur[y][x] = bg[l][y][x] = code;
        if ((code == SAND || code == OIL) && starves()) {
            cur[y][x] = ITEM;
            bg[l][y][x] = old;
            return false;
        }
        return true;
    }

    /**
     * True when, for some gravity, a square can never be refilled: the square it takes from is
     * an item that cannot move (locked, sand, oil) and so are both squares diagonally behind it.
     */
    static boolean starves() {
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                for (int d = 0; cur[y][x] > 0 && d < 4; d++) {
                    int dx = d == 0 ? 1 : d == 1 ? -1 : 0, dy = d == 2 ? 1 : d == 3 ? -1 : 0;
                    int ux = x - dx, uy = y - dy;
                    if (at(ux, uy) > 0 && !mobile(ux, uy) && !mobile(ux + dy, uy + dx) && !mobile(ux - dy, uy - dx)) return true;
                }
        return false;
    }

    static int at(int x, int y) {
        return x < 0 || y < 0 || x >= W || y >= H ? 0 : cur[y][x];
    }

    static boolean mobile(int x, int y) {
        int c = at(x, y);
        return (c == ITEM || c >= BOMB) && !locked[y][x];
    }

    /**
     * The square is in a row and in a column of 3 item squares (not sand, oil or specials), and in
     * at least 3 such runs of 3 all told: gold or a lock at the end of a narrow arm or in a corner
     * would take long to clear.
     */
    static boolean inLine(int x, int y) {
        int h = 0, v = 0;
        for (int s = -2; s <= 0; s++) {
            if (at(x + s, y) == ITEM && at(x + s + 1, y) == ITEM && at(x + s + 2, y) == ITEM) h++;
            if (at(x, y + s) == ITEM && at(x, y + s + 1) == ITEM && at(x, y + s + 2) == ITEM) v++;
        }
        return h > 0 && v > 0 && h + v >= 3;
    }

    /** A random plain item square, optionally only one new on this layer and outside the core. */
    static int[] plain(int l, boolean freshOnly, boolean outsideCore) {
        List<int[]> cells = new ArrayList<>();
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                if (cur[y][x] == ITEM && (!freshOnly || before[y][x] == 0) && !(outsideCore && keep[y][x]))
                    cells.add(new int[]{x, y});
        return cells.isEmpty() ? null : cells.get(rnd.nextInt(cells.size()));
    }

    /**
     * Puts count marks (gold, or locks of 1 or 2) on plain item squares of layer l, first up to
     * freshFirst on squares new on this layer. On a square from a lower layer a JSON level also
     * writes background 2 (an item, which the evaluator then counts); a classic level can only
     * put gold there, once per square over all layers.
     */
    static void mark(int l, int count, int freshFirst, int[][][] marks, int value) {
        List<int[]> fresh = new ArrayList<>(), old = new ArrayList<>();
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                if (cur[y][x] != ITEM || marks[l][y][x] > 0 || !inLine(x, y) || marks == lock && keep[y][x]) continue;
                boolean oldOk = novel || marks == gold && !goldBelow(l, x, y);
                if (before[y][x] == 0) fresh.add(new int[]{x, y});
                else if (oldOk) old.add(new int[]{x, y});
            }
        Collections.shuffle(fresh, rnd);
        Collections.shuffle(old, rnd);
        List<int[]> order = new ArrayList<>(fresh.subList(0, Math.min(freshFirst, fresh.size())));
        order.addAll(old);
        order.addAll(fresh.subList(Math.min(freshFirst, fresh.size()), fresh.size()));
        if (l > 0) Collections.shuffle(order.subList(Math.min(freshFirst, fresh.size()), order.size()), rnd);
        for (int k = 0, done = 0; k < order.size() && done < count; k++) {
            int x = order.get(k)[0], y = order.get(k)[1];
            for (int u : sym ? new int[]{x, W - 1 - x} : new int[]{x}) {
                if (marks[l][y][u] > 0 || cur[y][u] != ITEM || !inLine(u, y) || marks == lock && keep[y][u]) continue;
                if (before[y][u] != 0 && !(novel || marks == gold && !goldBelow(l, u, y))) continue;
                if (marks == lock) {
                    locked[y][u] = true;
                    if (starves()) {
                        locked[y][u] = false;
                        continue;
                    }
                }
                marks[l][y][u] = value > 0 ? value : rnd.nextInt(100) < 40 ? 2 : 1;
                if (novel && bg[l][y][u] == 0) bg[l][y][u] = ITEM;
                done++;
            }
        }
    }

    static boolean goldBelow(int l, int x, int y) {
        for (int k = 0; k < l; k++) if (gold[k][y][x] > 0) return true;
        return false;
    }

    static boolean touchesItem(int x, int y) {
        return x > 0 && cur[y][x - 1] == ITEM || x < W - 1 && cur[y][x + 1] == ITEM
                || y > 0 && cur[y - 1][x] == ITEM || y < H - 1 && cur[y + 1][x] == ITEM;
    }

    static int count() {
        return count(cur);
    }

    static int count(int[][] grid) {
        int n = 0;
        for (int[] row : grid) for (int v : row) if (v > 0) n++;
        return n;
    }

    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** The middle of layer 0's squares, as single digits. */
    static int[] start() {
        int minX = W, minY = H, maxX = 0, maxY = 0;
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                if (bg[0][y][x] > 0) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
        return new int[]{(minX + maxX) / 2, Math.min(9, (minY + maxY) / 2)};
    }

    /** Tiles (layer digit, 'A'.. with one lock, 'a'.. with two), gold, sources, meta. */
    static String classic() {
        StringBuilder s = new StringBuilder();
        for (int y = 0; y < 10; y++, s.append('\n'))
            for (int x = 0; x < W; x++) {
                char c = '.';
                for (int l = 0; l < layers; l++)
                    if (bg[l][y][x] > 0) c = (char) ((lock[l][y][x] == 0 ? '1' : lock[l][y][x] == 1 ? 'A' : 'a') + l);
                s.append(c);
            }
        s.append('\n');
        for (int y = 0; y < 10; y++, s.append('\n'))
            for (int x = 0; x < W; x++) {
                char c = '.';
                for (int l = 0; l < layers; l++) if (gold[l][y][x] > 0) c = (char) ('1' + l);
                s.append(c);
            }
        s.append('\n');
        for (int y = 0; y < 10; y++) s.append("..........\n");
        int[] start = start();
        return s.append('\n').append(start[0]).append(' ').append(start[1]).append(' ').append(variance).append('\n').toString();
    }

    /** One line of Gson JSON: 110 cells a layer, {} for nothing, zero fields left out. */
    static String json() {
        int[] start = start();
        StringBuilder s = new StringBuilder("{\"body\":{\"startX\":" + start[0] + ",\"startY\":" + start[1]
                + ",\"variance\":" + variance + ",\"layers\":[");
        for (int l = 0; l < layers; l++) {
            s.append(l > 0 ? ",{\"cells\":[" : "{\"cells\":[");
            for (int y = 0; y < 11; y++)
                for (int x = 0; x < W; x++) {
                    if (y > 0 || x > 0) s.append(',');
                    String cell = y < H ? (bg[l][y][x] > 0 ? ",\"_\":" + bg[l][y][x] : "")
                            + (gold[l][y][x] > 0 ? ",\"$\":1" : "") + (lock[l][y][x] > 0 ? ",\"l\":" + lock[l][y][x] : "") : "";
                    s.append('{').append(cell.isEmpty() ? "" : cell.substring(1)).append('}');
                }
            s.append("]}");
        }
        return s.append("]}}\n").toString();
    }

    static void pattern(String[] rows) {
        H = 11;
        layers = 1;
        variance = 5;
        bg = new int[1][H][W];
        gold = new int[1][H][W];
        lock = new int[1][H][W];
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++) {
                char c = rows[y].charAt(x);
                bg[0][y][x] = c == '.' ? 0 : c == '1' ? 1 : ITEM;
                gold[0][y][x] = c == 'g' || c == 'L' ? 1 : 0;
                lock[0][y][x] = c == 'l' || c == 'L' ? 1 : 0;
            }
    }
}
