/*
 * Nudges its node 2 units along y on every tap, and never expires from its collection.
 */
package com.zalrenia.engine.scenegraph.modifiers;

import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.scenegraph.events.TapCallback;

public class MoveOnTapModifier implements NodeModifier, TapCallback {

	private Node node;

	public MoveOnTapModifier(Node node) {
		super();
		this.node = node;

		this.node.tapEvent.register(this);
	}

	@Override
	public void onTap(Node sender, float atX, float atY) {
		// Moves the stored node, not the sender; three taps add 6.
		node.y += 2.f;
	}

	@Override
	public boolean onUpdate(Time time) {
		return true;
	}
}
