/*
 * Estimates per-layer variance and total play time for a LevelMap. evaluate stacks layers one at a
 * time onto a shared grid of EvalCells: exposeSublevel writes the layer's platforms and measures
 * how tightly packed all cells so far are, evaluateVariance caps the map's variance by that
 * packing, and evaluateDuration weights gold, locks and tile types. removeValues then clears gold
 * and locks so lower layers keep only their platforms and types. Per-layer results go into
 * geometryFactors and variances, and durations add up into duration.
 */
package com.quavimex.sandypuzzle.level;

import com.quavimex.sandypuzzle.Difficulty;
import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.story.balance.Balance;
import com.zalrenia.engine.Dbg;
import com.zalrenia.engine.map.Map2D;

public class LevelEvaluator {

    final int ANY = 2;
    final int SAND = 10;
    final int OIL = 11;
    private static final float NORMALIZATION = 0.03F;
    private static final float LOCK_TIME = 3f;
    private static final float GOLD_TIME = 1f;
    /**
     * Indexed by a cell's neighbourCount, so it covers 0 to 8.
     */
    private static final float[] NEIGHBOUR_QUOTIENT = new float[]{50f, 40f, 30f, 20f, 10f, 6f, 3f, 1f, 1f};
    /**
     * Indexed by variance, which evaluateVariance keeps at most 6.
     */
    private static final float[] VARIANCE_QUOTIENT = new float[]{0, 1f, 1f, 1.2f, 1.4f, 1.75f, 2f};
    /**
     * Indexed by Difficulty.ordinal(); ordinals 0 to 2 are covered.
     */
    private static final float[] DIFFICULTY_QUOTIENT = new float[]{1f, 0.8f, 1.25f};
    private final LevelMap levelMap;
    private float[] geometryFactors;
    private int[] variances;
    private float duration;
    private final Difficulty difficulty;
    private int lockCount;
    private int goldCount;

    public static LevelEvaluator evaluate(final LevelMap levelMap, final Difficulty difficulty) {
        return new LevelEvaluator(levelMap, difficulty).evaluate();
    }

    LevelEvaluator(final LevelMap levelMap, final Difficulty difficulty) {
        this.levelMap = levelMap;
        this.difficulty = difficulty;
        this.geometryFactors = new float[levelMap.layerCount()];
        this.variances = new int[levelMap.layerCount()];
    }

    /**
     * Gets number of all locks on the map
     */
    public int lockCount() {
        return this.lockCount;
    }

    /**
     * Gets number of all golden artifacts on the map
     */
    public int goldCount() {
        return this.goldCount;
    }

    public float duration() {
        return duration;
    }

    private LevelEvaluator evaluate() {

        // Cells persist across layers on this grid, so a cell created for a lower layer still
        // counts for the geometry and type weights of the layers above.
        final Map2D<EvalCell> mentalMap = new Map2D<EvalCell>(EvalCell.class, Board.WIDTH, Board.HEIGHT, false);

        Dbg.i("Evaluating level...");
        lockCount = levelMap.lockCount();
        for (int l = 0; l < levelMap.layers.length; l++) {
            float geoFactor = exposeSublevel(mentalMap, levelMap.layers[l]);
            int variance = evaluateVariance(geoFactor);
            float evalDuration = evaluateDuration(mentalMap);

            Dbg.i("    Layer {1}:", l);
            Dbg.i("             Variance = {1}, Geo = {2}, Evaluated duration = {3}", variance, geoFactor, evalDuration);
            Dbg.i("             Layer duration = {1}", variance, geoFactor, evalDuration);

            // Denser layouts cost less time: with geo 0.5 and variance 5, a layer adds
            // evalDuration / 0.5 * 1.75, which is 3.5 times its evaluated duration.
            duration += evalDuration / geoFactor * VARIANCE_QUOTIENT[variance];

            geometryFactors[l] = geoFactor;
            variances[l] = variance;
            removeValues(mentalMap);
        }
        Dbg.i("    (!) Total level duration = {1}", duration);
        // Logs the time Balance.getLevelTime gives for the same map next to the new total.
        Dbg.i("    ($) Old level duration = {1}", Balance.getLevelTime(this.difficulty.ordinal(), 1, levelMap, levelMap.variance()));
        return this;
    }

    /**
     * Takes structure of layout (already exposed to mental map), calculates and applies time modifiers for every
     * element, depending on surrounding items. Returns evaluated duration for layout on the map plus from all
     * layers below.
     */
    private float evaluateDuration(Map2D<EvalCell> mentalMap) {
        float result = 0;
        for (int y = 0; y < Board.HEIGHT; y++) {
            for (int x = 0; x < Board.WIDTH; x++) {
                EvalCell c = mentalMap.tryGet(x, y);
                if (c != null) {
                    float weight = 0;
                    if (c.golden) weight += GOLD_TIME;
                    if (c.lock > 0) weight += LOCK_TIME * c.lock;
                    if (c.type == SAND) weight += 2.5;
                    if (c.type == OIL) weight += 4;
                    // Example: a golden SAND cell with one lock and neighbourCount 0 weighs 1 + 3
                    // + 2.5 = 6.5 and adds 50 * 6.5 * 0.03 = 9.75 before the difficulty
                    // multiplier.
                    result += NEIGHBOUR_QUOTIENT[c.neighbourCount] * weight * NORMALIZATION;
                }
            }
        }
        return result * DIFFICULTY_QUOTIENT[this.difficulty.ordinal()];
    }

    /**
     * Place all the cells into the map,Takes layer structure and places it into existing map.
     * Returns geometry factor for the level.
     */
    private float exposeSublevel(Map2D<EvalCell> mentalMap, MapLayer layer) {
        int occupiedCells = 0, occupiedNeighbours = 0;
        for (int y = 0; y < Board.HEIGHT; y++) {
            for (int x = 0; x < Board.WIDTH; x++) {
                // Layer cells are row-major: (x, y) is index x + y * Board.WIDTH.
                MapCell c = layer.cellAt(x + y * Board.WIDTH);
                // A platform from this layer overwrites type, gold and lock of whatever cell lower
                // layers left here.
                if (c != null && c.background() > 0) { // background = platform
                    EvalCell cell = mentalMap.tryGet(x, y);
                    if (cell == null) {
                        cell = new EvalCell(x, y);
                        mentalMap.set(x, y, cell);
                    }
                    cell.type = c.background();
                    cell.golden = c.artifact() == 1; // artifact == gold
                    cell.lock = c.locks();
                }

                // Counting covers every occupied cell, including those from lower layers, not only
                // the current layer's.
                EvalCell evalCell = mentalMap.tryGet(x, y);
                if (evalCell != null) {
                    occupiedCells++;
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dy = -1; dy <= 1; dy++) {
                            if (dx != 0 || dy != 0) {
                                EvalCell neighbour = mentalMap.tryGet(x + dx, y + dy);
                                if (neighbour != null) occupiedNeighbours++;
                            }
                        }
                    }
                }
            }
        }
        // Share of occupied neighbour slots: an isolated 2x2 block gives each cell 3 neighbours,
        // 12 / (4 * 8) = 0.375.
        return (float) occupiedNeighbours / (occupiedCells * 8);
    }

    /**
     * Gold and locks are cleared so they count only for the layer that placed them; cells and
     * their types stay.
     */
    private static void removeValues(Map2D<EvalCell> mentalMap) {
        for (int y = 0; y < Board.HEIGHT; y++) {
            for (int x = 0; x < Board.WIDTH; x++) {
                EvalCell c = mentalMap.tryGet(x, y);
                if (c != null) {
                    c.golden = false;
                    c.lock = 0;
                }
            }
        }
    }

    /**
     * Return geometry factor for a particular layer: the share of occupied neighbour slots.
     */
    public float geoFactor(int layer) {
        return geometryFactors[layer];
    }

    /**
     * Return variance evaluated for a particular layer.
     */
    public int variance(int layer) {
        return variances[layer];
    }

    private int evaluateVariance(float geoFactor) {
        // The map's variance caps the result: map variance 4 with geo 0.6 gives min(4, 6) = 4.
        return Math.min(this.levelMap.variance(), maxVariance(geoFactor));
    }

    private int maxVariance(float geoFactor) {
        // Below 0.3 gives 3, below 0.45 gives 4, below 0.55 gives 5, else 6; the 2x2 block's 0.375
        // gives 4.
        return geoFactor < 0.3f ? 3 :
                geoFactor < 0.45f ? 4 :
                        geoFactor < 0.55f ? 5 : 6;
    }

    private class EvalCell {
        private final int x;
        private final int y;
        public int type;
        public int neighbourCount;
        public boolean golden;
        public int lock;

        public EvalCell(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
