package com.quavimex.sandypuzzle.level;

import com.quavimex.sandypuzzle.board.Board;

public class MapLayer {

	/**
	 * The cells contained in the layer, stored row by row with ten cells per
	 * row.
	 */
	MapCell[] cells;

	public MapCell[] getCells() {
		return cells;
	}

	public void setCells(MapCell[] cells) {
		this.cells = cells;
	}

	public MapCell cellAt(int index) {
		return cells[index];
	}

	/**
	 * Ten cells per row, so (3, 2) is index 23. A col of 10 or more reads into the next row.
	 */
	public MapCell cellAt(int col, int row) {
		return cells[row * Board.WIDTH + col];
	}

	public int lockCount() {
		int count = 0;
		for (int i = cells.length - 1; i >= 0; i--) {
			count += cells[i].locks();
		}
		return count;
	}

}
