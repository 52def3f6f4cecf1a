/*
 * Lets the board report cleared groups for scoring and report the end of play.
 */
package com.quavimex.sandypuzzle.minigame;

public interface BonusGameCallback {
	int onHit(int amount);

	void onNoMoves();
}
