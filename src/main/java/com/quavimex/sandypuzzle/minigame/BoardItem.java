/*
 * One board tile: its fixed type, its fall animation state and its flood-fill mark.
 */
package com.quavimex.sandypuzzle.minigame;

class BoardItem {
	public final int type;
	
	public float fallProgress = 0.0f;
	
	public float fromX, fromY;
	
	public boolean traced;
	
	public boolean animating;
	
	public BoardItem(int type) {
		this.type = type;
	}
}
