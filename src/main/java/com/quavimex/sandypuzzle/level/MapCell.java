package com.quavimex.sandypuzzle.level;

import com.quavimex.sandypuzzle.level.generator.AbstractCell;
import com.google.gson.annotations.SerializedName;

/**
 * Only positive values count as background; a key absent from the JSON leaves the field 0, so the
 * cell is empty.
 */
public class MapCell implements AbstractCell {

	/**
	 * Background, use json name: {@code <code>_</code>}
	 */
	@SerializedName("_")
	int background;
	/**
	 * Artifact, use json name: {@code $}
	 */
	@SerializedName("$")
	int artifact;
	/**
	 * Number of locks the cell requires, zero if no locks, use json name:
	 * {@code l}
	 */
	@SerializedName("l")
	int locks;

	@Override
	public int background() {
		return background;
	}

	@Override
	public int artifact() {
		return artifact;
	}

	@Override
	public int locks() {
		return locks;
	}

	public boolean hasBackground() {
		return background > 0;
	}
}
