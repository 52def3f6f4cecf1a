/*
 * Marker type for cell attributes; BoardCell compares instances by identity with ==.
 */
package com.quavimex.sandypuzzle.board;

public interface CellAttribute {
}
