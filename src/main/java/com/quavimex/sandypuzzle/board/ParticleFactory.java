/*
 * Builds short-lived board effect particles. Each static method takes an instance from
 * Particle.pool, fills in position, sprite, tint, lifetime, velocity, rotation, fade rule and a
 * gravity flag, and returns it to the caller. All eleven methods assign the same thirteen fields
 * and reset timeProgress and timeElapsed to 0, so none of those fields keeps a value from earlier
 * use. Methods that take a Point gravity use it as a direction to push particles against; the rest
 * rely on random spreads from MathUtils.nextFloat.
 */
package com.quavimex.sandypuzzle.board;

import android.graphics.Point;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.graphics.sprite.Sprite;
import com.zalrenia.math.MathUtils;

public class ParticleFactory {

	/**
	 * Gold lifetime. The vertical speed bounds below are magnitudes that createGold negates, so
	 * the burst starts against gravity.
	 */
	public static final float GOLD_TIME_TO_LIVE = 2.5f;
	public static final int GOLD_MIN_INITIAL_VERTICAL_SPEED = 4;
	public static final int GOLD_MAX_INITIAL_VERTICAL_SPEED = 10;
	
	public static final int GOLD_MAX_INITIAL_HORIZONTAL_SPEED = 4;
	
	/**
	 * The spin rate and the starting angle are each drawn symmetrically within [-30, 30].
	 */
	public static final int GOLD_MAX_ANGULAR_SPEED = 30;
	public static final int GOLD_INITIAL_ROTATION_SPREAD = 30;
	
	
	/**
	 * Speed at which score digits drift away from gravity, scaled by the gravity components in
	 * createScoreDigit.
	 */
	private static final float SCORE_SPEED = 1.5f;
	
	public static Particle createGold(float x, float y, Point gravity)
	{
		float vx = MathUtils.nextFloat(-GOLD_MAX_INITIAL_HORIZONTAL_SPEED, GOLD_MAX_INITIAL_HORIZONTAL_SPEED);		
		// Negated so that vy lies in [-10, -4] and points against a gravity component of +1.
		float vy = -MathUtils.nextFloat(GOLD_MIN_INITIAL_VERTICAL_SPEED, GOLD_MAX_INITIAL_VERTICAL_SPEED);
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = G.gold;
		self.colorTint = -1;
		self.timeToLive = GOLD_TIME_TO_LIVE;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// Along an axis with gravity, velocity is the gravity component times the negative vy, so
		// it moves against gravity; along an axis without gravity, the sideways vx is used. For
		// example, gravity (0, 1) gives velocityX in [-4, 4] and velocityY in [-10, -4], while
		// gravity (1, 0) swaps the two.
		self.velocityX = gravity.x == 0 ? vx : gravity.x * vy;
		self.velocityY = gravity.y == 0 ? vx : gravity.y * vy;
		
		self.angle = MathUtils.nextFloat(-GOLD_INITIAL_ROTATION_SPREAD, GOLD_INITIAL_ROTATION_SPREAD);
		self.angularSpeed = MathUtils.nextFloat(-GOLD_MAX_ANGULAR_SPEED, GOLD_MAX_ANGULAR_SPEED);
		self.fadeRule = Particle.FADE_RULE_EARLY;
		self.gravity = 1;
		
		return self;
	}
	
	public static Particle createItem(float x, float y, float dx, float dy, Sprite item)
	{				
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = item;
		self.colorTint = -1;
		self.timeToLive = 0.75f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// Length of (dx, dy). It is the divisor below, so dx and dy must not both be zero.
		float mod = (float) Math.sqrt(dx * dx + dy * dy);
		// Dividing by mod again makes the final speed inversely proportional to the distance: dx =
		// 3, dy = 4 gives mod 5 and a speed in [1.6, 2.4].
		float speed = MathUtils.nextFloat(8,12) / mod;
		
		// (dx, dy) / mod is a unit direction, so the velocity has magnitude speed; the example
		// above gives (0.6, 0.8) × speed.
		self.velocityX = dx / mod * speed;
		self.velocityY = dy / mod * speed;
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 1;
		
		return self;
	}
	
	public static Particle createMove(float x, float y, float dx, float dy, Sprite item) {

		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = item;
		self.colorTint = -1;
		self.timeToLive = 0.5f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// Dividing by the 0.5 lifetime gives the rate that covers (dx, dy) over the particle's
		// life at constant velocity; dx = 10 gives velocityX = 20.
		self.velocityX = dx / self.timeToLive;
		self.velocityY = dy / self.timeToLive;
		
		self.angle = 0;
		self.angularSpeed = 0;
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 0;
		
		return self;
	}
	
	public static Particle createChain(float x, float y, boolean fragment) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = fragment ? G.chain_fragment : G.lock;
		self.colorTint = -1;
		self.timeToLive = 1.2f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		self.velocityX = MathUtils.nextFloat(-5,5);
		self.velocityY = MathUtils.nextFloat(-5,5);
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 1;
		
		return self;
	}	
		
	
	public static Particle createGoldSand(float x, float y) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = G.unformed_particle;
		self.colorTint = -13442305;
		self.timeToLive = 0.75f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		self.velocityX = MathUtils.nextFloat(-5,5);
		self.velocityY = MathUtils.nextFloat(-5,5);
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 1;
		
		return self;
	}
	

	private static final int ACID_SPEED = 2;
	public static Particle createAcidParticle(float x, float y, Point gravity) {
		
		Particle self = Particle.pool.alloc();
		
		// Jitters the start by up to half a unit on each axis, so acid particles spawned from one
		// spot do not overlap exactly.
		self.x = x + MathUtils.nextFloat(-0.5f, 0.5f);
		self.y = y + MathUtils.nextFloat(-0.5f, 0.5f);
		self.sprite = G.unformed_particle_big;
		self.colorTint = -16711681;
		self.timeToLive = 0.5f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// Drifts opposite gravity at ACID_SPEED: gravity (0, 1) gives velocity (0, -2).
		self.velocityX = -gravity.x * ACID_SPEED;
		self.velocityY = -gravity.y * ACID_SPEED;
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 0;
		
		return self;
	}	
	
	public static Particle createBombSparks(float x, float y) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = G.spark_particle;
		self.colorTint = -6225921;
		self.timeToLive = 0.15f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		self.velocityX = MathUtils.nextFloat(-2, 2);
		self.velocityY = MathUtils.nextFloat(-2, 2);
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 1;
		
		return self;
	}	
	
	public static Particle createBombFire(float x, float y, boolean golden) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = G.unformed_particle_huge;
		self.colorTint = golden ? -16711681 : -16777216;
		self.timeToLive = 0.5f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// A direction drawn in [0, 2π) radians combined with a speed in [5, 8] spreads the fire
		// outward in every direction; a = π/2 gives velocity (0, speed).
		float a = MathUtils.nextFloat(0, 6.2831855f);
		
		float sina = (float) Math.sin(a);
		float cosa = (float) Math.cos(a);		
		float speed = MathUtils.nextFloat(5, 8);

		self.velocityX = cosa * speed;
		self.velocityY = sina * speed;
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_LATE;
		self.gravity = 0;
		
		return self;
	}		
	
	
	public static Particle createIceDust(float x, float y) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		self.sprite = G.unformed_particle;
		self.colorTint = -1;
		self.timeToLive = 0.75f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		self.velocityX = MathUtils.nextFloat(-5,5);	
		self.velocityY = MathUtils.nextFloat(-5,5);
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 1;
		
		return self;
	}
	
	
	public static Particle createGlassPart(float x, float y, int idx, Point gravity) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = x;
		self.y = y;
		// idx must be a valid index into G.glass_particle, or the array access throws.
		self.sprite = G.glass_particle[idx];
		self.colorTint = -1;
		self.timeToLive = 0.75f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// A random spread of ±4 shifted 4 against gravity: gravity (0, 1) gives velocityY in [-8,
		// 0].
		self.velocityX = MathUtils.nextFloat(-4, 4) - gravity.x * 4;	
		self.velocityY = MathUtils.nextFloat(-4, 4) - gravity.y * 4;
		
		self.angle = MathUtils.nextFloat(-180, 180);
		self.angularSpeed = MathUtils.nextFloat(-360, 360);
		self.fadeRule = Particle.FADE_RULE_NORMAL;
		self.gravity = 1;
		
		return self;
	}
	
	public static Particle createScoreDigit(float startX, float startY, float angle, Point gravity, Sprite digit) {
		
		Particle self = Particle.pool.alloc();
		
		self.x = startX;
		self.y = startY;
		self.sprite = digit;
		self.colorTint = -1;
		self.timeToLive = 0.75f;
		self.timeProgress = 0;
		self.timeElapsed = 0;
		
		// Digits drift opposite gravity at SCORE_SPEED, so gravity (0, -1) gives velocityY = 1.5.
		// They keep the given angle and do not spin.
		self.velocityX = -gravity.x * SCORE_SPEED;	
		self.velocityY = -gravity.y * SCORE_SPEED;
		
		self.angle = angle;
		self.angularSpeed = 0;
		self.fadeRule = Particle.FADE_RULE_LATE;
		self.gravity = 0;
		
		return self;
	}
}
