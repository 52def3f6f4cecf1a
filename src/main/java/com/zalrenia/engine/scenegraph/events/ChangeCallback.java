/*
 * Listener for a node change; ChangeEvent calls every registered listener with the sender, newest
 * registered first.
 */
package com.zalrenia.engine.scenegraph.events;

import com.zalrenia.engine.Node;
import com.zalrenia.events.Event;

public interface ChangeCallback {

	void onChange(Node sender);

	class ChangeEvent extends Event<ChangeCallback> {
		public void trigger(Node sender) {
			for (int n = this.size() - 1; n >= 0; n--) {
				this.get(n).onChange(sender);
			}
		}
	}
}
