/*
 * Pooled record of a cell that is fading out: its origin, sprite, orientation and whether it
 * collapses. alloc fills a pooled instance with progress 1, onUpdate counts progress down and
 * returns false once it reaches zero, and free returns the instance to the pool.
 */
package com.quavimex.sandypuzzle.board;

import com.zalrenia.ObjectPool;
import com.zalrenia.graphics.sprite.Sprite;

public class DeadCell {

	private static final ObjectPool<DeadCell> pool = new ObjectPool<DeadCell>(DeadCell.class);

	private BoardCell origin;
	private Sprite itemSprite;
	private float progress;
	private int orientationId;
	private boolean collapse;

	public BoardCell getOrigin() {
		return origin;
	}

	public Sprite getItemSprite() {
		return itemSprite;
	}

	public float getProgress() {
		return progress;
	}

	public boolean isCollapse() {
		return collapse;
	}

	public int getOrientationId() {
		return orientationId;
	}

	/**
	 * Subtracts each time delta. For example, deltas of 0.4 give 0.6, then 0.2, then -0.2, and the
	 * last returns false.
	 */
	public boolean onUpdate(float timeDelta) {
		progress -= timeDelta;
		return progress > 0f;
	}

	/**
	 * Sets every field, since a pooled instance may still hold another cell's values.
	 */
	public static DeadCell alloc(BoardCell origin, Sprite itemSprite, int orientationId, boolean collapse) {
		final DeadCell cell = pool.alloc();
		cell.origin = origin;
		cell.itemSprite = itemSprite;
		cell.progress = 1f;
		cell.orientationId = orientationId;
		cell.collapse = collapse;
		return cell;
	}

	public void free() {
		pool.free(this);
	}

}
