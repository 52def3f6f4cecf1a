package com.quavimex.sandypuzzle.level.generator;

/**
 * Parameters suitable for automatic generation of levels.
 * 
 */
public class LevelParams {
	
	/**
	 * All fields default to 0. A layerCount of 0 yields a canvas with no layers, and more than
	 * five exceeds the generator's per-layer targets.
	 */
	private int layerCount;
	private int mapWidth;
	private int mapHeight;
	
	/**
	 * Indicate how sharp the level will be.
	 */
	private float sharpLevel;
	
	
	/**
	 * The number of layers required for the level.
	 * @return The layer count.
	 */
	public int getLayerCount() {
		return layerCount;
	}

	public LevelParams setLayerCount(int layerCount) {
		this.layerCount = layerCount;
		return this;
	}

	public int getMapWidth() {
		return mapWidth;
	}

	public LevelParams setMapWidth(int mapWidth) {
		this.mapWidth = mapWidth;
		return this;
	}

	public int getMapHeight() {
		return mapHeight;
	}

	public LevelParams setMapHeight(int mapHeight) {
		this.mapHeight = mapHeight;
		return this;
	}

	/**
	 * Compared against nextFloat in [0, 1), so values above 1 act as 1.
	 */
	public float getSharpLevel() {
		return sharpLevel;
	}

	/**
	 * Sharpness is applied to the first layer only. Values range between 0
	 * and 1, the higher value will make the level tighter. 0 means no pieces
	 * will be added beyond layer 0 geometry.
	 * 
	 * @param sharpLevel
	 * @return This instance.
	 */
	public LevelParams setSharpLevel(float sharpLevel) {
		this.sharpLevel = sharpLevel;
		return this;
	}

}
