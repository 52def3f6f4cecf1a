/*
 * Callback that draws a cell itself from the graphics, the cell and the world time; Cells attaches
 * one per type through CellProperty.customDraw.
 */
package com.quavimex.sandypuzzle.board;

import com.zalrenia.graphics.Graphics;

public interface CellCustomDrawer {

	void draw(Graphics g, BoardCell cell, float worldTime);

}
