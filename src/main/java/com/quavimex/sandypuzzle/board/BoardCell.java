/*
 * Holds one board square: its piece type, lock level, attribute and animation state, and the
 * movement and removal rules other board code queries. Most of these checks index the Cells
 * property table by type, so Cells.init must have run first. Animation methods set state, progress
 * and offset together: trySwap and runState start a motion, setDefault ends it, and completeFall
 * holds a landed cell until completeLanding.
 */
package com.quavimex.sandypuzzle.board;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.Optional;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.math.Vector2;

public class BoardCell {

	public BoardCell(int x, int y) {
		// Field initializers run before this body, so this replaces the TYPE_EMPTY default, and a
		// new cell is invisible until it is given a type.
		this.type = TYPE_INVISIBLE;
		this.x = x;
		this.y = y;
	}

	// [-1...N]
	@Serializable public int type = TYPE_EMPTY;
	// [0..2], 0 - empty
	@Serializable public int lockLevel = LOCK_EMPTY;
	@Serializable public CellAttribute attr = CellAttributes.ATTR_NONE;
	// Coords on level map
	public final int x, y;
	public int state = STATE_DEFAULT;

	/**
	 * Grid delta toward the other cell or the start position, scaled at draw time by
	 * getOffsetProgress.
	 */
	public Vector2 offset = new Vector2();
	public float alpha;
	public float progress;
	public BoardCell swapWith;
	public boolean touched;
	public int displayState = DISPLAY_STATE_NORMAL;
	public boolean newCell;
	public boolean source;
	public int colorTint = 0xFFFFFFFF; // default tint
	@Serializable public boolean golden;

	/**
	 * Requires a piece (type above EMPTY), no lock, a type that Cells marks movable, and a resting
	 * state; a cell in STATE_LANDED also qualifies.
	 */
	public boolean isMovable() {
		return type > TYPE_EMPTY && lockLevel == LOCK_EMPTY && Cells.prop(type).isMovable()
				&& (state == STATE_DEFAULT || state == STATE_LANDED);
	}

	/**
	 * Accepts only STATE_DEFAULT, unlike isMovable, and does not look at lockLevel.
	 */
	public boolean isRemovable() {
		return type > TYPE_EMPTY && state == STATE_DEFAULT && Cells.prop(type).isRemovable();
	}

	public boolean isVisible() {
		return type != TYPE_INVISIBLE;
	}

	/**
	 * True for both EMPTY (0) and INVISIBLE (-1).
	 */
	public boolean isEmpty() {
		return type <= TYPE_EMPTY;
	}

	/**
	 * The offset is the grid delta to c. For example, this cell at (2,3) and c at (3,3) gives an
	 * offset of (1,0), and progress restarts at 0.
	 */
	public void trySwap(BoardCell c, boolean touch) {
		this.swapWith = c;
		this.touched = touch;
		this.runState(STATE_TRY, c.x - this.x, c.y - this.y);
	}

	public void runState(int state, float ox, float oy) {
		state(state);
		this.progress = 0f;
		offset.set(ox, oy);
	}

	// sets to zero
	public void setDefault() {
		state(STATE_DEFAULT);
		this.progress = 0f;
		offset.set(0f, 0f);
	}

	/**
	 * In STATE_TRY the fraction grows with progress; in every other state it shrinks. For example,
	 * progress 0.25 gives 0.25 while trying and 0.75 otherwise.
	 */
	public float getOffsetProgress() {
		return state == STATE_TRY ? progress : (1f - progress);
	}

	public void fixSwap() {
		setDefault();
	}

	/**
	 * Progress is left at 1 and the offset at zero, so the cell rests in place until
	 * completeLanding returns it to default.
	 */
	public void completeFall() {
		state(STATE_LANDED);
		this.progress = 1f;
		offset.set(0f, 0f);
	}

	public void completeLanding() {
		setDefault();
	}

	/**
	 * Resets the content to an invisible, unlocked cell. colorTint, alpha, displayState, swapWith
	 * and touched are left as they were.
	 */
	public void clean() {
		type = TYPE_INVISIBLE;
		golden = false;
		attr = CellAttributes.ATTR_NONE;
		lockLevel = LOCK_EMPTY;
		source = newCell = false;
		setDefault();
	}

	public void show(float alpha) {
		this.alpha = alpha;
		displayState = DISPLAY_STATE_SHOWING;
	}

	public void hide() {
		this.alpha = 1f;
		displayState = DISPLAY_STATE_HIDING;
	}

	/**
	 * Stock types 1..6 use unitTiles[type - 1], so TYPE_COIN (4) uses unitTiles[3]. Other positive
	 * types use their Cells icon, and EMPTY or INVISIBLE give G.nil.
	 */
	public Sprite icon() {
		return type > TYPE_EMPTY ? (type <= TYPE_STOCK_LAST ? G.unitTiles[type - 1] : Cells.prop(type).icon()) : G.nil;
	}

	public Optional<CellCustomDrawer> customDrawer() {
		return type > TYPE_EMPTY ? Cells.prop(type).drawer() : Optional.empty();
	}

	public boolean canCombo() {
		return type > TYPE_EMPTY && Cells.prop(type).canCombo();
	}

	/**
	 * Acid means the attribute is ATTR_GOLDEN; the golden field plays no part.
	 */
	public boolean isAcid() {
		return attr == CellAttributes.ATTR_GOLDEN;
	}

	public boolean isGlossy() {
		return attr == CellAttributes.ATTR_GLOSSY;
	}

	/**
	 * There is no type guard here, so the caller passes only cells whose type is 0 or above.
	 */
	public boolean isDrawDeferred() {
		return Cells.prop(type).isDeferDrawing();
	}

	public boolean isDrawRays() {
		return Cells.prop(type).isDrawRaysBehind();
	}

	public boolean canSwapAlone() {
		return type == TYPE_BOMB || type == TYPE_MASK;
	}

	public void state(int newState) {
		this.state = newState;
	}

	public boolean isItem() {
		return type >= TYPE_STOCK_FIRST && type <= TYPE_STOCK_LAST;
	}

	/**
	 * Starts the disappear animation at progress 0.15 rather than 0. It turns the cell into
	 * TYPE_ANY, which Cells marks immovable, and clears the attribute; lockLevel and golden are
	 * kept.
	 */
	public void kill() {
		state(BoardCell.STATE_DISAPPEAR);
		progress = 0.15f;
		type = TYPE_ANY;
		attr = CellAttributes.ATTR_NONE;
	}

	public static final int MASK_COUNT = 4;

	public static final int TYPE_MIN_COUNT = 3;
	public static final int TYPE_MAX_COUNT = 6;

	public static final int TYPE_STOCK_FIRST = 1;
	public static final int TYPE_STOCK_LAST = 6;

	/**
	 * Both of these codes sit at or below TYPE_EMPTY, so a check of type > TYPE_EMPTY means a
	 * piece is present.
	 */
	public static final int TYPE_INVISIBLE = -1;
	public static final int TYPE_EMPTY = 0;
	/**
	 * PEARL and COIN fall inside the stock range 1..6, so isItem and the unitTiles icon path apply
	 * to them.
	 */
	public static final int TYPE_PEARL = 2;
	public static final int TYPE_COIN = 4;
	public static final int TYPE_ANY = 7;
	public static final int TYPE_SAND = 8;
	/**
	 * Type codes also index the Cells table, so each value must match its entry's position there.
	 */
	public static final int TYPE_MASK = 11;
	public static final int TYPE_BOMB = 10;
	public static final int TYPE_OIL = 9;
	public static final int TYPE_BLACKHOLE = 12;
	public static final int TYPE_HAMMER = 13;
	public static final int TYPE_FLOWER = 14;

	public static final int LOCK_EMPTY = 0;
	public static final int LOCK_MAX = 2;

	public static final int STATE_DEFAULT = 0, STATE_TRY = 1, STATE_CANCEL = 2, STATE_DISAPPEAR = 3,
			STATE_APPEAR = 4, STATE_FALL = 5, STATE_SOURCE_FALL = 6, STATE_LANDED = 7;

	public static final int DISPLAY_STATE_NORMAL = 0, DISPLAY_STATE_SHOWING = 1, DISPLAY_STATE_HIDING = -1;

}
