/*
 * Reports, for a given move number, whether the next one is acid.
 */
package com.quavimex.sandypuzzle.board;

public interface BoardBalance {

	boolean isNextAcid(int moveNum);

}
