/*
 * Listener for a release at a point; ReleaseEvent hands the sender and coordinates to each
 * listener, from last registered to first.
 */
package com.zalrenia.engine.scenegraph.events;

import com.zalrenia.engine.Node;
import com.zalrenia.events.Event;

public interface ReleaseCallback {

	void onRelease(Node sender, float atX, float atY);

	class ReleaseEvent extends Event<ReleaseCallback> {
		public void trigger(Node sender, float atX, float atY) {
			for (int n = this.size() - 1; n >= 0; n--) {
				this.get(n).onRelease(sender, atX, atY);
			}
		}
	}
}
