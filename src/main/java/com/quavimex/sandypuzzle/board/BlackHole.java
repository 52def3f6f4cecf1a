/*
 * Draws a cell as three layers of one vortex sprite at the same tint and position, each with its
 * own multiple of world time (157, 50 and 111) as the transform's third argument, so the layers
 * move at different rates.
 */
package com.quavimex.sandypuzzle.board;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.graphics.Graphics;

public class BlackHole implements CellCustomDrawer {

	public static final CellCustomDrawer OVERLAY_DRAWER = new BlackHole();

	@Override
	public void draw(Graphics g, BoardCell cell, float worldTime) {
		// The same fixed offset is added to the cell position for all three layers, so they share
		// one pivot.
		float ox = -4.5f, oy = -5f;
		// Each layer pushes and pops its own transform so that one layer's transform never carries
		// into the next layer or into later drawing.
		g.pushTransform();
		g.transform(cell.x + ox, cell.y + oy, worldTime * 157, 1, 1);
		g.drawSprite(0, 0, G.black_vortex_1, 0x80FFFFFF);
		g.popTransform();
		g.pushTransform();
		g.transform(cell.x + ox, cell.y + oy, worldTime * 50, 1, 1);
		g.drawSprite(0, 0, G.black_vortex_1, 0x80FFFFFF);
		g.popTransform();
		g.pushTransform();
		g.transform(cell.x + ox, cell.y + oy, worldTime * 111, 1, 1);
		g.drawSprite(0, 0, G.black_vortex_1, 0x80FFFFFF);
		g.popTransform();
	}

}
