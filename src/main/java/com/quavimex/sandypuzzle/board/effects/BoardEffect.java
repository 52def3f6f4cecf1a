/*
 * Board animation contract: onUpdate's result tells the collection whether to keep the effect;
 * onDraw paints for one pass.
 */
package com.quavimex.sandypuzzle.board.effects;

import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;

public interface BoardEffect {
    boolean onUpdate(Time time);

    void onDraw(Graphics g, BoardEffectPass pass);
}
