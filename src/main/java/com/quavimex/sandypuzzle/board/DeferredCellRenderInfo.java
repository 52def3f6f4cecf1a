/*
 * Pooled holder for a cell's position, angle, orientation and tint, used to draw it later. alloc
 * sets no fields itself, so callers fill each one they read, and free hands the instance back.
 */
package com.quavimex.sandypuzzle.board;

import com.zalrenia.ObjectPool;

public class DeferredCellRenderInfo {

	private static final ObjectPool<DeferredCellRenderInfo> pool = new ObjectPool<DeferredCellRenderInfo>(
			DeferredCellRenderInfo.class);

	public float x, y;
	public float angle;
	public BoardCell cell;
	public int orientationId;
	public int colorTint;

	public static DeferredCellRenderInfo alloc() {
		return pool.alloc();
	}

	public void free() {
		pool.free(this);
	}

}
