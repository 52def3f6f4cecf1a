/*
 * Loads levels through JsonLevelLoader, passing it the name "novel".
 */
package com.quavimex.sandypuzzle.level;

public class NovelLevelLoader extends JsonLevelLoader {

	public NovelLevelLoader() {
		super("novel");
	}

}
