/*
 * Pooled particle that moves by its velocity, can be pulled by the shared gravity, spins, and
 * fades over timeToLive. onUpdate advances it and returns false once its life fraction reaches 1,
 * die returns it to the pool, and onDraw picks an alpha curve by fadeRule.
 */
package com.quavimex.sandypuzzle.board;

import com.zalrenia.ObjectPool;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.particles.IParticle;
import com.zalrenia.graphics.sprite.Sprite;

public class Particle implements IParticle {

	public static final ObjectPool<Particle> pool = new ObjectPool<Particle>(Particle.class, 256);

	public float timeToLive, timeProgress, timeElapsed;
	public float x, y, velocityX, velocityY;
	public int colorTint;
	public Sprite sprite;
	public float angularSpeed;
	public float angle;
	public static final float GRAVITY_FORCE = 20f;
	/**
	 * Shared by every particle. The per-particle gravity field multiplies it: 0 skips gravity, and
	 * a negative value reverses it.
	 */
	public static float GRAVITY_X;
	public static float GRAVITY_Y;
	public int fadeRule = FADE_RULE_NORMAL;
	public static final int FADE_RULE_NORMAL = 0;
	public static final int FADE_RULE_LATE = 1;
	public static final int FADE_RULE_EARLY = 2;
	public int gravity;

	@Override
	public void die() {
		pool.free(this);
	}

	@Override
	public boolean onUpdate(Time time) {
		final float delta = time.delta();
		// Position moves by the velocity from before this frame's gravity change.
		this.x += velocityX * delta;
		this.y += velocityY * delta;
		if (gravity != 0) {
			velocityX += GRAVITY_X * delta * gravity;
			velocityY += GRAVITY_Y * delta * gravity;
		}
		this.angle += delta * angularSpeed;

		timeElapsed += delta;
		// With timeToLive 0 the ratio is infinite or NaN, and either way the particle dies on its
		// first update.
		this.timeProgress = timeElapsed / timeToLive;
		return timeProgress < 1f;
	}

	@Override
	public void onDraw(Graphics g) {
		final float alpha;
		// At progress 0.5, EARLY gives 0.75, LATE gives about 0.29 and NORMAL gives 0.5.
		if (fadeRule == FADE_RULE_EARLY) {
			alpha = 1f - timeProgress * timeProgress;
		} else if (fadeRule == FADE_RULE_LATE) {
			alpha = 1f - (float) Math.sqrt(timeProgress);
		} else {
			alpha = 1f - timeProgress;
		}
		g.drawSprite(x, y, angle, sprite, Color.make(colorTint, alpha));
	}

}
