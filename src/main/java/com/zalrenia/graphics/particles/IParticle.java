/*
 * Particle contract: onUpdate returns false when finished; die follows removal.
 */
package com.zalrenia.graphics.particles;

import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;

public interface IParticle {
    void die();

    void onDraw(Graphics graphics);

    boolean onUpdate(Time time);
}
