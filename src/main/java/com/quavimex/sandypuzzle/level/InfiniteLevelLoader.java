/*
 * Builds a random level from loaded patterns. loadLevel caches the patterns on first use, asks
 * CompositeLevelGenerator for a canvas in up to ten attempts, copies the canvas layers into
 * MapLayers with buildLayers, and sets variance and start position from the difficulty and the
 * first pattern placement. Difficulty also picks the repeat cycle that decides which layer
 * buildLayers converts.
 */
package com.quavimex.sandypuzzle.level;

import android.content.Context;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.level.generator.AbstractCell;
import com.quavimex.sandypuzzle.level.generator.Canvas;
import com.quavimex.sandypuzzle.level.generator.CanvasLayer;
import com.quavimex.sandypuzzle.level.generator.CompositeLevelGenerator;
import com.quavimex.sandypuzzle.level.generator.LevelParams;
import com.quavimex.sandypuzzle.level.generator.Pattern;
import com.google.gson.Gson;
import com.zalrenia.engine.Dbg;

import java.util.List;

public class InfiniteLevelLoader {

    final int ANY = 2;
    final int SAND = 10;
    final int OIL = 11;

    private Gson gson = new Gson();
    private List<Pattern> patterns;

    public Level loadLevel(final Context context, final int index, Difficulty difficulty) {

        // Patterns are loaded once per loader instance and reused for later levels.
        if (patterns == null) {
            patterns = new PatternLoader(context).loadPatterns();
        }

        int repeats;
        // The repeat count is the cycle length used by buildLayers: with 4, level indices 0, 4 and
        // 8 all convert the same layer.
        switch (difficulty) {
            case EASY: repeats = 5; break;
            case NORMAL: repeats = 4; break;
            case HARD: repeats = 3; break;
            default: repeats = 4;
        }

        final LevelParams params = new LevelParams()
                .setMapWidth(Board.WIDTH)
                .setMapHeight(Board.HEIGHT)
                .setLayerCount(3)
                .setSharpLevel(0.25F);

        CompositeLevelGenerator generator;

        Canvas canvas = null;
        Exception generateException = null;

        generator = new CompositeLevelGenerator(patterns);
        // Only a thrown exception uses up an attempt; the last one is kept as the cause if all ten
        // fail.
        int tries = 10;
        do {
            try {
                canvas = generator.generateLevelJSON(params);
            } catch (Exception e) {
                generateException = e;
                tries--;
                Dbg.e(e.getMessage() + " / tries left " + tries);
            }
        } while (tries > 0 && canvas == null);

        if (canvas == null) {
            throw new RuntimeException("Unable to generate level", generateException);
        }

        Level level = new Level();
        LevelMap map = new LevelMap();
        MapLayer[] layers = buildLayers(canvas, index, repeats);
        level.map = map;
        map.layers = layers;

        // Only EASY gets variance 4; every other difficulty gets 5.
        map.variance = difficulty == Difficulty.EASY ? 4 : 5;

        CompositeLevelGenerator.PatternPlacement placement = generator.getPlacementHistory().get(0);
        // Start is the centre of the first placed pattern, rounded down: left 2 and right 7 give x
        // = 4.
        map.startX = (placement.left() + placement.right())/2;
        map.startY = (placement.top() + placement.bottom())/2;

        return level;
    }

    /**
     * Builds a fixed one-layer map: background ANY, indices above 80 SAND, multiples of 10 OIL
     * (index 90 ends as OIL), gold on indices below 100 and two locks on indices 61 to 80.
     */
    private Level _createTestLevel() {
        Level level = new Level();
        LevelMap map = new LevelMap();

        MapLayer layer = new MapLayer();
        layer.cells = new MapCell[Board.CELL_COUNT];

        for (int i = layer.cells.length - 1; i >= 0; i--) {
            final MapCell cell = new MapCell();
            cell.background = ANY;
            if (i > 80) {
                cell.background = SAND;
            }
            if (i % 10 == 0) {
                cell.background = OIL;
            }

            cell.artifact = i < 100 ? 1 : 0;
            if (i > 60 && i <=80) {
                cell.locks = 2;
            }
            layer.cells[i] = cell;

        }

        level.map = map;
        map.layers = new MapLayer[]{
                layer,
        };
        map.variance = 6;
        map.startX = 4;
        map.startY = 4;
        return level;
    }

    private MapLayer[] buildLayers(Canvas canvas, int levelIndex, int repeats) {
        MapLayer[] layers = new MapLayer[canvas.layerCount()];
        for (int layerIndex = 0; layerIndex < layers.length; layerIndex++) {
            MapLayer layer = new MapLayer();
            layers[layerIndex] = layer;
            layer.cells = new MapCell[canvas.size()];

            CanvasLayer canvasLayer = canvas.layer(layerIndex);

            for (int i = layer.cells.length - 1; i >= 0; i--) {
                // Cell index i is row-major: with width 10, i = 23 reads canvas cell (3, 2).
                AbstractCell srcCell = canvasLayer.at(i % canvas.width(), i / canvas.width());
                MapCell cell = new MapCell();
                cell.background = srcCell.background();
                cell.artifact = srcCell.artifact();
                cell.locks = srcCell.locks();

                // The converted layer is levelIndex % repeats + 1: level 5 with repeats 4 gives
                // layer 2. Only cells with background 1 change, to SAND when unlocked and ANY when
                // locked; if the computed layer is past the last one, nothing changes.
                if (layerIndex == ((levelIndex % repeats) + 1) && cell.background == 1) {
                    if (cell.locks == 0) {
                        cell.background = SAND;
                    } else {
                        cell.background = ANY;
                    }
                }

                layer.cells[i] = cell;
            }
        }
        return layers;
    }
}
