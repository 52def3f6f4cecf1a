/*
 * Holds a width-by-height grid of cells in one flat array, reached through the inherited offset.
 */
package com.quavimex.sandypuzzle.level.generator;

import com.google.gson.annotations.SerializedName;

public class CanvasLayer extends Extent {

	@SerializedName("cells")
	private CanvasCell[] cells;

	public CanvasLayer(int width, int height) {
		super(width, height);
		cells = new CanvasCell[size()];
		// Every slot gets its own cell, so at never returns null.
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new CanvasCell();
		}
	}

	public CanvasCell at(int col, int row) {
		return cells[offset(col, row)];
	}

}
