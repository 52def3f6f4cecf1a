/*
 * Declares read access to a cell's background, artifact and lock values.
 */
package com.quavimex.sandypuzzle.level.generator;

public interface AbstractCell {
	
	public int background();
	public int artifact();
	public int locks();

}
