/*
 * Holds the live board effects, updates them each frame and drops any whose onUpdate returns
 * false; onDraw hands the pass to every effect in insertion order.
 */
package com.quavimex.sandypuzzle.board.effects;

import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;

import java.util.ArrayList;

public class BoardEffectCollection {
    private final ArrayList<BoardEffect> effects = new ArrayList<BoardEffect>(10);
    private final ArrayList<BoardEffect> effects_to_remove = new ArrayList<BoardEffect>(10);

    public void onUpdate(Time time) {
        for (int n = 0, count = effects.size(); n < count; n++) {
            final BoardEffect effect = effects.get(n);
            if (!effect.onUpdate(time)) {
                effects_to_remove.add(effect);
            }
        }
        // Removal waits until after the loop so the indexed list isn't changed mid-iteration;
        // removeAll drops every equal entry, so an effect added twice leaves entirely.
        effects.removeAll(effects_to_remove);
        effects_to_remove.clear();
    }

    public void onDraw(Graphics graphics, BoardEffectPass pass) {
        for (int n = 0, count = effects.size(); n < count; n++) {
            final BoardEffect effect = effects.get(n);
            effect.onDraw(graphics, pass);
        }
    }

    public void add(BoardEffect newEffect) {
        effects.add(newEffect);
    }

    public void clear() {
        effects.clear();
    }
}
