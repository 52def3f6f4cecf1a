/*
 * Gives a node press feedback: it shrinks to 90% scale while touched and returns to full scale on
 * release.
 */
package com.zalrenia.engine.scenegraph.modifiers;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.events.ReleaseCallback;
import com.zalrenia.engine.scenegraph.events.TouchCallback;

public class MagnifyOnTapModifier implements NodeModifier, TouchCallback,
		ReleaseCallback {

	private Node node;

	public MagnifyOnTapModifier(Node node) {
		this.node = node;
		this.node.touchEvent.register(this);
		this.node.releaseEvent.register(this);
	}

	@Override
	public boolean onUpdate(Time time) {
		// Always true, so the owning collection keeps it; the effect lives in the callbacks.
		return true;
	}

	@Override
	public void onRelease(Node sender, float atX, float atY) {
		// Resets to 1 rather than restoring any earlier scale.
		sender.sy = 1.f;
		sender.sx = 1.f;
	}

	@Override
	public void onTouch(Node sender, float atX, float atY) {
		sender.sy = 0.9f;
		sender.sx = 0.9f;
	}

}
