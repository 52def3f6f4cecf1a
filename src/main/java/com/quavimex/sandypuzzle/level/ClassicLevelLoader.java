/*
 * Reads a fixed-layout text map from assets into a LevelMap. The file holds, in order, a 10-line
 * tile block, a 10-line gold block and a 10-line source block that is skipped, with one discarded
 * line after each block, then one meta line with start position and variance. Tiles and gold both
 * go through ensureGetCell, which grows the layer array on demand, so the layer count ends up one
 * more than the highest layer character seen.
 */
package com.quavimex.sandypuzzle.level;

import android.content.Context;

import com.zalrenia.engine.Dbg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassicLevelLoader implements LevelLoader {

    public static final int MAX_SUBLEVEL_COUNT = 9;
    private static final int WIDTH = 10;
    private static final int HEIGHT = 10;

    private static final int BG_EMPTY = 1;
    private static final int BG_AUTO = 2;
    private static final int GOLD_ARTIFACT = 1;

    /**
     * Matches three single digits separated by single spaces anywhere in the line, e.g. "3 5 2".
     */
    private static Pattern META_INFO_PATTERN = Pattern.compile("(\\d) (\\d) (\\d)");

    public Level loadLevel(final Context context, final int index) {
        final Level level = new Level();
        level.map = new LevelMap();
        try {
            // The index goes straight into the file name, so index 3 reads maps/classic/3.map.
            final InputStream ins = context.getAssets().open("maps/classic/" + index + ".map");
            final InputStreamReader inputReader = new InputStreamReader(ins);
            final BufferedReader reader = new BufferedReader(inputReader);
            try {
                parseLevel(level.map, reader);
            } finally {
                ins.close();
            }

            return level;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void parseLevel(final LevelMap level, final BufferedReader reader) throws IOException {
        // The blocks must come in this order; each readLine between them consumes one separating
        // line.
        parseTiles(level, reader);
        reader.readLine();
        parseGold(level, reader);
        reader.readLine();
        parseSources(level, reader);
        reader.readLine();
        parseMetaInfo(level, reader);
    }

    private void parseMetaInfo(final LevelMap level, final BufferedReader reader) throws IOException {
        final String line = reader.readLine();
        final Matcher matcher = META_INFO_PATTERN.matcher(line);
        if (matcher.find()) {
            level.startX = Integer.parseInt(matcher.group(1));
            level.startY = Integer.parseInt(matcher.group(2));
            // Variance is raised to at least 4: "3 5 2" gives start (3, 5) and variance 4. If the
            // line does not match, the map keeps its existing start and variance.
            level.variance = Math.max(4,Integer.parseInt(matcher.group(3)));
        }
    }

    private void parseTiles(final LevelMap level,
                            final BufferedReader reader)
            throws IOException {
        // Every line must hold at least WIDTH characters, since charAt is called for columns 0 to
        // 9.
        for (int i = 0; i < HEIGHT; i++) {
            final String line = reader.readLine();
            for (int j = 0; j < WIDTH; j++) {
                final char sign = line.charAt(j);
                // Digits 1-9 pick layers 0-8 with no lock; A-I and a-i pick the same layers with
                // one and two locks. Any other character leaves that cell untouched, e.g. 'C' at
                // column 4 of row 2 puts a one-lock cell at (4, 2) on layer 2.
                if (sign >= '1' && sign <= '9') {
                    final int layer = sign - '1';
                    final MapCell cell = ensureGetCell(level, layer, j, i);
                    cell.background = backgroundForLayer(layer);
                    cell.locks = 0;
                } else if (sign >= 'A' && sign <= 'I') {
                    final int layer = sign - 'A';
                    final MapCell cell = ensureGetCell(level, layer, j, i);
                    cell.background = backgroundForLayer(layer);
                    cell.locks = 1;

                } else if (sign >= 'a' && sign <= 'i') {
                    final int layer = sign - 'a';
                    final MapCell cell = ensureGetCell(level, layer, j, i);
                    cell.background = backgroundForLayer(layer);
                    cell.locks = 2;
                }
            }
        }
    }

    private void parseGold(final LevelMap level,
                           final BufferedReader reader) throws IOException {
        for (int i = 0; i < HEIGHT; i++) {
            final String line = reader.readLine();

            for (int j = 0; j < WIDTH; j++) {
                final char sign = line.charAt(j);
                if (sign >= '1' && sign <= '9') {
                    // we have a gold artifact at layer
                    final int layer = sign - '1';
                    MapCell cell = ensureGetCell(level, layer, j, i);
                    cell.artifact = GOLD_ARTIFACT;
                    if (cell.background == 0) {
                        Dbg.w("Looks we got gold without background at cell {1}x{2}. Moving background down");
                        ensureBackground(level, layer, j, i);
                    }
                }
            }
        }
    }

    /**
     * Scans layers 0 to layer-1 at (j, i); the target cell gets a background only if none of those
     * lower cells has one. Gold on layer 2 with layers 0 and 1 empty there gets BG_AUTO; if layer
     * 0 has a background, the gold cell stays without. Layers up to layer exist because
     * ensureGetCell already grew the array to layer+1.
     */
    private void ensureBackground(final LevelMap level, final int layer, final int j, final int i) {
        boolean lowerHasBackground = false;
        for (int k = 0; k <= layer; k++) {
            final MapLayer mapLayer = level.layer(k);
            final MapCell cell = mapLayer.cellAt(j, i);
            if (layer == k) {
                if (!lowerHasBackground) {
                    cell.background = backgroundForLayer(layer);
                }
            } else lowerHasBackground |= cell.hasBackground();
        }
    }

    private int backgroundForLayer(int index) {
        // every layer gets the wildcard background
        return BG_AUTO;
    }

    private void parseSources(final LevelMap level,
                              final BufferedReader reader) throws IOException {
        // source lines are skipped
        for (int i = 0; i < HEIGHT; i++) {
            reader.readLine();
        }
    }

    /**
     * Creates the layer array on first use, or grows it to index+1 keeping existing layers and
     * filling new slots with empty layers: with 2 layers and index 4 the array becomes 5 long,
     * slots 2 to 4 empty.
     */
    private MapCell ensureGetCell(final LevelMap level, final int index, final int j, final int i) {
        if (level.layers == null) {
            level.layers = new MapLayer[index + 1];
            for (int k = 0; k < level.layers.length; k++) {
                level.layers[k] = createEmptyLayer();
            }
        } else if (index >= level.layers.length) {
            MapLayer[] newLayers = new MapLayer[index + 1];
            for (int k = 0; k < newLayers.length; k++) {
                newLayers[k] = k < level.layers.length ? level.layers[k] : createEmptyLayer();
            }
            level.layers = newLayers;
        }

        final MapLayer layer = level.layers[index];
        return layer.cellAt(j, i);
    }

    private MapLayer createEmptyLayer() {
        final MapLayer layer = new MapLayer();
        // Each layer gets (HEIGHT + 1) * WIDTH = 110 pre-created cells, so every slot holds a cell
        // object rather than null.
        layer.cells = new MapCell[(HEIGHT + 1) * WIDTH];
        for (int l = 0; l < layer.cells.length; l++)
            layer.cells[l] = new MapCell();
        return layer;
    }
}
