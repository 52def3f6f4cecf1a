/*
 * Unchecked error raised when the editor level cannot be configured or downloaded.
 */
package com.quavimex.sandypuzzle.level;

public class EditorLevelNotLoaded extends RuntimeException {
    public EditorLevelNotLoaded(String message) {
        super(message);
    }
}
