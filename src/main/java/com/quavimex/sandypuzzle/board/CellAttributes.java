/*
 * Shared attribute instances a cell can carry. The plain ones are empty anonymous markers told
 * apart only by reference, while the striped ones carry a direction pair and a content type.
 */
package com.quavimex.sandypuzzle.board;

public class CellAttributes {

	public static final CellAttribute ATTR_NONE = new CellAttribute() {
	};

	public static final CellAttribute ATTR_GOLDEN = new CellAttribute() {
	};
	public static final CellAttribute ATTR_GLOSSY = new CellAttribute() {
	};
	public static final CellAttribute ATTR_STRIPE_V = new StripedCellAttribute(0, 1, 0);
	public static final CellAttribute ATTR_STRIPE_H = new StripedCellAttribute(1, 0, 0);
	public static final CellAttribute ATTR_SAND_0 = new CellAttribute() {
	};
	public static final CellAttribute ATTR_SAND_1 = new CellAttribute() {
	};

	/**
	 * ATTR_STRIPE_V holds (dx, dy) = (0, 1) and ATTR_STRIPE_H holds (1, 0), and both pass
	 * contentType 0.
	 */
	public static class StripedCellAttribute implements CellAttribute {
		public final int dx, dy;
		public final int contentType;

		public StripedCellAttribute(int dx, int dy, int contentType) {
			this.dx = dx;
			this.dy = dy;
			this.contentType = contentType;
		}
	}

}
