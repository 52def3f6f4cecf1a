/*
 * Unchecked exception carrying a message about a malformed level.
 */
package com.quavimex.sandypuzzle.level;

public class LevelFormatException extends RuntimeException {

    public LevelFormatException(final String msg) {
        super(msg);
    }

}
