/*
 * Rules and look for one cell type, built with chained setters that each change a field and return
 * this, so each table entry is a single expression. Unset, a type is movable and removable, has no
 * combo, custom drawer, deferral or rays, a null icon and color 0. BoardCell reads these values
 * through Cells.prop.
 */
package com.quavimex.sandypuzzle.board;

import com.zalrenia.Optional;
import com.zalrenia.graphics.sprite.Sprite;

public class CellProperty {

	public final int type;

	public CellProperty(int type) {
		this.type = type;
	}

	public CellProperty noMove() {
		this.movable = false;
		return this;
	}

	public CellProperty noRemove() {
		this.removable = false;
		return this;
	}

	public CellProperty icon(Sprite icon) {
		this.icon = icon;
		return this;
	}

	public CellProperty color(int color) {
		this.mainColor = color;
		return this;
	}

	public CellProperty enableCombo() {
		this.canCombo = true;
		return this;
	}

	public CellProperty customDraw(CellCustomDrawer drawer) {
		this.drawer = Optional.of(drawer);
		return this;
	}

	public CellProperty deferDrawing() {
		this.deferDrawing = true;
		return this;
	}

	public CellProperty drawRaysBehind() {
		this.drawRaysBehind = true;
		return this;
	}

	private boolean movable = true;
	private boolean removable = true;
	private Sprite icon;
	private int mainColor;
	private boolean canCombo = false;
	/**
	 * Starts as an empty Optional rather than null, so callers of drawer() can test for presence
	 * directly.
	 */
	private Optional<CellCustomDrawer> drawer = Optional.empty();
	private boolean deferDrawing;
	private boolean drawRaysBehind;

	public boolean isMovable() {
		return movable;
	}

	public boolean isRemovable() {
		return removable;
	}

	public boolean canCombo() {
		return canCombo;
	}

	public boolean isDeferDrawing() {
		return deferDrawing;
	}

	public boolean isDrawRaysBehind() {
		return drawRaysBehind;
	}

	public Sprite icon() {
		return icon;
	}

	public Optional<CellCustomDrawer> drawer() {
		return drawer;
	}

	public int mainColor() {
		return mainColor;
	}

}
