/*
 * Runs bonus collection. The board offers matched types through trySendBonus, and when one equals
 * the awaited type a particle flies from the cell to the panel target while a new awaited type is
 * drawn. flyingCount counts particles that have not yet arrived, so getBonusLeft stops more sends
 * before userStory has recorded the earlier ones. Each arrival records a bonus, and once nothing
 * is left promoteBonus and refresh start a new round. refresh must set a positive maxType before
 * the first draw, because Random.nextInt(0) throws.
 */
package com.quavimex.sandypuzzle.board;

import com.quavimex.sandypuzzle.SandyPuzzleGame;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.hud.BonusPanel;
import com.quavimex.sandypuzzle.story.UserStory;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.sprite.Sprite;

import java.util.Random;

public class BonusController extends Node {

	private static final int MAX_BONUS_REQUIRED = 99;
	private static final int DEFAULT_BONUS_REQUIRED = 5;
	/**
	 * Results returned by trySendBonus: no send, a send with more still needed, or the send that
	 * fills the requirement.
	 */
	public static int SEND_RESULT_NONE = 0;
	public static int SEND_RESULT_STEP = 1;
	public static int SEND_RESULT_FULL = 2;

	/**
	 * Moves on a quadratic ease: position is src + delta * progress², so at progress 0.5 it has
	 * covered a quarter of the way.
	 */
	class BonusParticle extends Node {
		public static final float BONUS_PARTICLE_SPEED = 2f;

		private float progress = 0f;
		private final float srcX, srcY;
		private final float deltaX, deltaY;
		private final Sprite sprite;
		public final int nextBonus;

		public BonusParticle(float srcX, float srcY, Sprite sprite, float destX, float destY, int nextBonus) {
			this.srcX = srcX;
			this.srcY = srcY;
			this.sprite = sprite;
			this.deltaX = destX - srcX;
			this.deltaY = destY - srcY;
			this.nextBonus = nextBonus;
		}

		@Override
		public void onUpdate(Time time) {
			progress += time.delta() * BONUS_PARTICLE_SPEED;
			// Arrival fires once progress passes 1, and the position below is still computed this
			// frame from that progress.
			if (progress > 1f) {
				onBonusParticleArrive(this);
			}
			this.angle = SandyPuzzleGame.orientation.getSmoothAngle();
			x = srcX + deltaX * progress * progress;
			y = srcY + deltaY * progress * progress;
		}

		@Override
		public void onDraw(Graphics g) {
			g.drawSprite(0, 0, sprite);
		}
	}

	private static final Random random = new Random();

	private final UserStory userStory;
	private final BonusPanel bonusPanel;
	private boolean fullHouse;
	private int maxType = 0;
	private int nextBonus = 1;
	private int flyingCount = 0;

	public BonusController(UserStory userStory, BonusPanel bonusPanel) {
		this.userStory = userStory;
		this.bonusPanel = bonusPanel;
	}

	public void update() {
		bonusPanel.promoteCounts(nextBonus, userStory.bonusProgress(), userStory.bonusRequired());
	}

	/**
	 * Sends only when the type matches and bonuses remain after counting in-flight particles. For
	 * example, required 5, recorded 3 and flying 1 leaves 1, so this send returns FULL. The
	 * awaited type is replaced before launch, and the particle carries the new one.
	 */
	public int trySendBonus(int type, float cellX, float cellY) {
		int res = SEND_RESULT_NONE;
		if (type == nextBonus && getBonusLeft() > 0) {
			nextBonus = getNextBonus();
			sendBonus(cellX, cellY, type, bonusPanel.targetX(), bonusPanel.targetY(), nextBonus);
			flyingCount++;
			res = getBonusLeft() == 0 ? SEND_RESULT_FULL : SEND_RESULT_STEP;
		}
		return res;
	}

	/**
	 * Draws from 1..maxType, retrying up to 100 times to get a value different from the current
	 * one. With maxType 1 every draw is 1, so the loop runs out and returns 1.
	 */
	private int getNextBonus() {
		int newNextBonus = 1;
		for (int cnt = 0; cnt < 100; cnt++) {
			newNextBonus = random.nextInt(maxType) + 1;
			if (newNextBonus != nextBonus) {
				break;
			}
		}
		return newNextBonus;
	}

	private int getBonusLeft() {
		return userStory.bonusRequired() - userStory.bonusProgress() - flyingCount;
	}

	private void sendBonus(float srcX, float srcY, int type, float destX, float destY, int nextType) {
		// Types are 1-based, hence the type - 1 index into the tiles.
		addChild(new BonusParticle(srcX, srcY, G.tiles[type - 1], destX, destY, nextType));
	}

	/**
	 * Redraws the awaited type only when it falls outside the new range, for example nextBonus 5
	 * with maxType 4. It then sets the panel through updateCounts, whereas update uses
	 * promoteCounts.
	 */
	public void refresh(int maxType) {
		this.maxType = maxType;
		if (nextBonus > maxType) {
			nextBonus = getNextBonus();
		}
		bonusPanel.updateCounts(nextBonus, userStory.bonusProgress(), userStory.bonusRequired());

	}

	/**
	 * The bonus is recorded and flyingCount decremented before the check, so a new round starts as
	 * soon as required minus recorded minus still-flying drops below 1, even if other particles
	 * are in flight.
	 */
	private void onBonusParticleArrive(BonusParticle particle) {
		userStory.addBonus();
		flyingCount--;
		removeChild(particle);
		if (getBonusLeft() < 1) {
			startNewRound();
		}
		update();
	}

	@Override
	public void onUpdate(Time time) {
		super.onUpdate(time);
	}

	@Override
	public void onDraw(Graphics g) {
	}

	public int waitForType() {
		return nextBonus;
	}

	public boolean isFullHouse() {
		return fullHouse;
	}

	public void startNewRound() {
		userStory.promoteBonus();
		refresh(maxType);
	}

}
