package com.quavimex.sandypuzzle.level.generator;

/**
 * A width by height grid whose cells are stored row by row.
 */
public class Extent {

	private final int width;
	private final int height;

	Extent(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public int size() {
		return width * height;
	}

	/**
	 * The index of a cell: with width 10, column 3 of row 2 is 23.
	 */
	int offset(int col, int row) {
		return col + row * width;
	}
}
