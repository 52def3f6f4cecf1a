/*
 * Listener for taps at a point; TapEvent passes the sender and coordinates to every registered
 * listener, newest registered first.
 */
package com.zalrenia.engine.scenegraph.events;

import com.zalrenia.engine.Node;
import com.zalrenia.events.Event;

public interface TapCallback {

	void onTap(Node sender, float atX, float atY);

	class TapEvent extends Event<TapCallback> {
		public void trigger(Node sender, float atX, float atY) {
			for (int n = this.size() - 1; n >= 0; n--) {
				this.get(n).onTap(sender, atX, atY);
			}
		}
	}
}
