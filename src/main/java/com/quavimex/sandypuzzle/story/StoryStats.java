/*
 * An empty type; it declares no fields or methods.
 */
package com.quavimex.sandypuzzle.story;

public class StoryStats {
	
}
