/*
 * Listener for touches at a point, fired through TouchEvent.
 */
package com.zalrenia.engine.scenegraph.events;

import com.zalrenia.engine.Node;
import com.zalrenia.events.Event;

public interface TouchCallback {

	void onTouch(Node sender, float atX, float atY);

	class TouchEvent extends Event<TouchCallback> {
		public void trigger(Node sender, float atX, float atY) {
			// Counting down lets a listener unregister itself mid-loop without skipping the
			// others.
			for (int n = this.size() - 1; n >= 0; n--) {
				this.get(n).onTouch(sender, atX, atY);
			}
		}
	}
}
