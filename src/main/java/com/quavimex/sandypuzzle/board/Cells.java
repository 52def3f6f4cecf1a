/*
 * Lookup table from type code to CellProperty. init builds the table once from the loaded sprites,
 * and prop returns the entry at the array index equal to the type. Entries must stay in type
 * order, because CellProperty.type is never consulted.
 */
package com.quavimex.sandypuzzle.board;

import com.quavimex.sandypuzzle.assets.G;

public class Cells {

	private static CellProperty[] PROPS = null;

	private static CellProperty by(int type) {
		return new CellProperty(type);
	}

	/**
	 * Guarded so repeated calls keep the first table. Entries capture G's sprite references as
	 * they are at this moment.
	 */
	public static void init() {
		if (PROPS == null) {
			// Position equals type: 0 EMPTY through 14 FLOWER, then three plain entries for 15, 16
			// and 17, written as TYPE_OIL plus 6, 7 and 8.
			PROPS = new CellProperty[] {
					by(BoardCell.TYPE_EMPTY).noRemove().icon(G.nil),
					by(BoardCell.TYPE_STOCK_FIRST).enableCombo().icon(G.unitTiles[0]).color(0xFF0034FF),
					by(BoardCell.TYPE_PEARL).enableCombo().icon(G.unitTiles[1]).color(0xFFFFFFFF),
					by(BoardCell.TYPE_STOCK_FIRST + 2).enableCombo().icon(G.unitTiles[2]).color(0xFFFF2300),
					by(BoardCell.TYPE_COIN).enableCombo().icon(G.unitTiles[3]).color(0xFF2CCCFF),
					by(BoardCell.TYPE_STOCK_FIRST + 4).enableCombo().icon(G.unitTiles[4]).color(0xFF00BC00),
					by(BoardCell.TYPE_STOCK_LAST).enableCombo().icon(G.unitTiles[5]).color(0xFFFF12D7),
					by(BoardCell.TYPE_ANY).noMove().icon(G.nil), // Any
					by(BoardCell.TYPE_SAND).noMove().icon(G.nil),
					by(BoardCell.TYPE_OIL).noMove().icon(G.nil), // Oil
					by(BoardCell.TYPE_BOMB).icon(G.bomb).color(0xFF000000),
					by(BoardCell.TYPE_MASK).icon(G.masks[0]).deferDrawing().drawRaysBehind(),
					by(BoardCell.TYPE_BLACKHOLE).icon(G.nil).customDraw(BlackHole.OVERLAY_DRAWER),
					by(BoardCell.TYPE_HAMMER).icon(G.hammer).deferDrawing().drawRaysBehind(),
					by(BoardCell.TYPE_FLOWER).icon(G.flower).deferDrawing().drawRaysBehind(),
					by(BoardCell.TYPE_OIL + 6),
					by(BoardCell.TYPE_OIL + 7),
					by(BoardCell.TYPE_OIL + 8)
			};
		}
	}

	/**
	 * Any type outside 0..17, such as TYPE_INVISIBLE, throws ArrayIndexOutOfBoundsException, and a
	 * call before init throws NullPointerException.
	 */
	public static CellProperty prop(int type) {
		return PROPS[type];
	}

}
