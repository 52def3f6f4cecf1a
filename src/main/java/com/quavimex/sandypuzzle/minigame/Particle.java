/*
 * One spinning sprite fragment that flies ballistically under a gravity shared by all particles
 * and fades out over one second; onUpdate returns false once that second has run out.
 */
package com.quavimex.sandypuzzle.minigame;

import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.particles.IParticle;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.math.MathUtils;

public class Particle implements IParticle {
	public static float GRAVITY_X = 0;

	public static float GRAVITY_Y = 30;

	private static final int INITIAL_ROTATION_SPREAD = 30;
	
	private static final int MAX_ANGULAR_SPREAD = 30;

	private float x, y;

	private float vx, vy;

	private float angle;

	private float lifetime = 1.0f;

	private final Sprite sprite;

	private float angularSpeed;

	public Particle(float x, float y, float vx, float vy, Sprite sprite) {
		this.x = x;
		this.y = y;

		this.vx = vx;
		this.vy = vy;
		
		this.angle = MathUtils.nextFloat(-INITIAL_ROTATION_SPREAD, INITIAL_ROTATION_SPREAD); 
		this.angularSpeed = MathUtils.nextFloat(-MAX_ANGULAR_SPREAD, MAX_ANGULAR_SPREAD); 

		this.sprite = sprite;
	}

	@Override
	public boolean onUpdate(Time time) {
		float delta = time.delta();

		// Position advances with the old velocity before gravity changes it, a simple explicit
		// Euler step.
		x += vx * delta;
		y += vy * delta;

		vx += GRAVITY_X * delta;
		vy += GRAVITY_Y * delta;

		angle += angularSpeed * delta; 

		lifetime -= delta;
		
		return lifetime > 0;
	}

	@Override
	public void onDraw(Graphics graphics) {
		// Alpha is the square root of the lifetime left, so the fragment stays visible longer;
		// with 0.25 s left, alpha is 0.5.
		graphics.drawSprite(x, y, angle, sprite, Color.make(0xffffff, (float) Math.sqrt(lifetime)));
	}

	@Override
	public void die() {
	}

}
