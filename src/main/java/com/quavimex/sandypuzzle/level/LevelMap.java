/*
 * Plain level data filled directly by the loaders or by Gson: a start position, a variance that
 * stays 4 when the source sets none, and the stack of layers.
 */
package com.quavimex.sandypuzzle.level;

public class LevelMap {

    int startX;
    int startY;
    int variance = 4;

    MapLayer[] layers;

    /**
     * Gets the variance
     */
    public int variance() {
        return this.variance;
    }

    /**
     * Sets the variance
     */
    public void variance(int value) {
        this.variance = value;
    }

    public int layerCount() {
        return layers.length;
    }

    public int startX() {
        return startX;
    }

    public int startY() {
        return startY;
    }

    public MapLayer layer(int index) {
        return layers[index];
    }

    /**
     * Gets number of all locks on the map
     */
    public int lockCount() {
        int count = 0;

        // Sums the locks of every layer; layers must already be set.
        for (MapLayer layer : layers)
           count += layer.lockCount();

        return count;
    }
}
