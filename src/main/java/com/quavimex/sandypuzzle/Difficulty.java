package com.quavimex.sandypuzzle;

/**
 * The order matters: ordinal() indexes LevelEvaluator's quotients and Balance's difficulty levels.
 */
public enum Difficulty {
    EASY, NORMAL, HARD
}
