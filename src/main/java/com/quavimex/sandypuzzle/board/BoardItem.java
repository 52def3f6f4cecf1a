package com.quavimex.sandypuzzle.board;

abstract public class BoardItem {

	/**
	 * Subclasses draw themselves at the given position with the given color tint.
	 */
	public abstract void draw(float x, float y, int colorTint);

}
