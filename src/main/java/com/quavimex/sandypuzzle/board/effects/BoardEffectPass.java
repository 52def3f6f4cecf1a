/*
 * The three draw passes each effect is called with; StripeEffect paints only in TOPMOST.
 */
package com.quavimex.sandypuzzle.board.effects;

public enum BoardEffectPass {
    BEFORE_ITEM, AFTER_ITEM, TOPMOST
}
