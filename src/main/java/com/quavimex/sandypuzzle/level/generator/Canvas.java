package com.quavimex.sandypuzzle.level.generator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Canvas class represents a 3D space in which Pattern(s) be freely added,
 * it contains layers and cells.
 * 
 */
public class Canvas extends Extent{

	@SerializedName("layers")
	private List<CanvasLayer> layers = new ArrayList<>();
	
	
	public Canvas(int width, int height) {
		super(width, height);
	}
	
	/**
	 * Each layer gets the canvas size. layer(i) throws until addLayer has been called i + 1 times.
	 */
	public void addLayer() {
		CanvasLayer layer = new CanvasLayer(width(), height());
		layers.add(layer);
	}

	public CanvasLayer layer(int layer) {
		return layers.get(layer);
	}

	public int layerCount() {
		return layers.size();
	}

}
