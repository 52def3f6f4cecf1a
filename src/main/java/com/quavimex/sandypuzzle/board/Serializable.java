package com.quavimex.sandypuzzle.board;

/**
 * Marks objects that can be serialized.
 */
public @interface Serializable {

}
