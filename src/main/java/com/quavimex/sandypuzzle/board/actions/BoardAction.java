/*
 * A board operation, run through perform, that reports its combo flags as an int.
 */
package com.quavimex.sandypuzzle.board.actions;

public interface BoardAction {
	public void perform();

	public int comboFlags();
}
