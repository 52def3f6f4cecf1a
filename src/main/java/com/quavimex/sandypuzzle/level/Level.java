/*
 * Holds a loaded map and walks its layers in order. configure must run before the
 * difficulty-dependent queries, since it stores the difficulty and builds the LevelEvaluator that
 * variance, time and hasLocks read.
 */
package com.quavimex.sandypuzzle.level;

import com.quavimex.sandypuzzle.Difficulty;
import com.google.gson.annotations.SerializedName;

public class Level {

    /**
     * The JSON key "body" fills this field when Gson builds a level.
     */
    @SerializedName("body")
    protected LevelMap map;
    protected Difficulty difficulty;
    protected LevelEvaluator evaluator;
    protected int ordinal;
    /**
     * Index of the layer nextLayer returns next; it only moves forward.
     */
    private int nextLayer;

    public Level() {
        nextLayer = 0;
    }

    public Level configure(int index, Difficulty difficulty) {
        this.difficulty = difficulty;
        this.evaluator = LevelEvaluator.evaluate(this.map, difficulty);
        return this;
    }

    public boolean hasNextLayer() {
        return nextLayer < map.layerCount();
    }

    public MapLayer nextLayer() {
        if (!hasNextLayer()) {
            throw new IllegalStateException("Attempting to access layer " +
                    nextLayer + " which doesn't exist");
        }

        return map.layer(nextLayer++);
    }

    public int variance() {
        // Reads the layer most recently returned by nextLayer, so nextLayer must have been called
        // at least once.
        return evaluator.variance(nextLayer - 1);
    }

    public int acidProbability() {
        int probability;
        if (difficulty == Difficulty.HARD) {
            // Only HARD has acid: variance 5 gives 50, 6 gives 60, anything else 40.
            switch (variance()) {
                case 5: probability = 50; break;
                case 6: probability = 60; break;
                default: probability = 40; break;
            }
        } else probability = 0;
        return probability;
    }

    public int glassProbability() {
        int probability;
        if (difficulty == Difficulty.EASY) {
            probability = 0;
        } else {
            // Any non-EASY difficulty uses 28 for variance 5, 36 for 6, otherwise 20.
            switch (variance()) {
                case 5: probability = 28; break;
                case 6: probability = 36; break;
                default: probability = 20; break;
            }
        }
        return probability;
    }

    public float time() {
        return evaluator.duration();
    }

    public boolean hasLocks() {
        return evaluator.lockCount() > 0;
    }

    public Difficulty difficulty() {
        return difficulty;
    }
}
