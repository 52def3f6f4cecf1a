/*
 * Per-frame node behavior; onUpdate returning false gets it removed.
 */
package com.zalrenia.engine.scenegraph.modifiers;

import com.zalrenia.engine.Time;

public interface NodeModifier {
	boolean onUpdate(Time time);
}
