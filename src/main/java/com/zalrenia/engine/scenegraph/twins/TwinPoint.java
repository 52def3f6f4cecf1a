/*
 * Mutable transform with unit default scale; offset and scale edit it in place, returning it for
 * chaining.
 */
package com.zalrenia.engine.scenegraph.twins;

public class TwinPoint {

	public float x, y;
	public float sx = 1.f, sy = 1.f;
	public float angle;

	public TwinPoint offset(float x, float y) {
		this.x += x;
		this.y += y;
		return this;
	}

	public TwinPoint scale(float factor) {
		this.sx *= factor;
		this.sy *= factor;
		return this;
	}
}
