/*
 * Unchecked exception for level generation failures, taking no message, a message, or a message
 * and cause.
 */
package com.quavimex.sandypuzzle.level.generator;

public class LevelGenerationException extends RuntimeException {

	public LevelGenerationException() {
		super();
	}

	public LevelGenerationException(String message) {
		super(message);
	}

	public LevelGenerationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
