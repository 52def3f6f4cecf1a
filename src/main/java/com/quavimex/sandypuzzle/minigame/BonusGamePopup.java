/*
 * Hosts the bonus board inside a popup and scores each cleared group as a power of two. For
 * time-limited stories it also runs a countdown bar with a warning glow and a ticking sound. The
 * board reports hits and the end of play through BonusGameCallback, and the countdown can also end
 * the game. Either ending tracks duration and score, then shows a result popup whose closing hides
 * this one. On first play, a tutorial keeps the board disabled until it is dismissed.
 */
package com.quavimex.sandypuzzle.minigame;

import com.quavimex.sandypuzzle.Track;
import com.quavimex.sandypuzzle.assets.G;
import com.quavimex.sandypuzzle.assets.S;
import com.quavimex.sandypuzzle.popups.IDialogCallback;
import com.quavimex.sandypuzzle.popups.Popup;
import com.quavimex.sandypuzzle.story.UserStory;
import com.quavimex.sandypuzzle.tutorials.MinigameTutorial;
import com.zalrenia.engine.Time;
import com.zalrenia.graphics.Color;
import com.zalrenia.graphics.Graphics;

import java.util.Random;

public class BonusGamePopup extends Popup implements BonusGameCallback {
	public static final float LIGHTING_FADE_SPEED = 1.25f;

	public static final float DEFAULT_GAME_TIME = 30.0f;

	public static final int BONUS_GAME_LOST = 0;

	public static final int BONUS_GAME_WIN = 1;

	private static Random random = new Random(System.nanoTime());

	private final BonusBoard board;

	private float lightingPhase = 0;

	private int totalScore;

	private float appearOffsetY = 0;

	private final float BOARD_LEFT = -124f;

	private final float BOARD_TOP = -138.5f;

	private final float TIMELINE_LEFT = -100.75f;

	private final float TIMELINE_TOP = 126f;

	private final UserStory userStory;

	private float timeLeft;

	private float timeToPlay;

	public BonusGamePopup(IDialogCallback hideCallback, UserStory userStory) {
		super(hideCallback);

		this.userStory = userStory;

		timeLeft = DEFAULT_GAME_TIME;
		timeToPlay = DEFAULT_GAME_TIME;

		// Board units are cells scaled by TILE_SIZE, so the 8 cells span 248 px, and a BOARD_LEFT
		// of -124 centres the board horizontally.
		board = new BonusBoard(this, 4);
		board.sy = BonusBoard.TILE_SIZE;
		board.sx = BonusBoard.TILE_SIZE;
		board.x = BOARD_LEFT;
		board.y = BOARD_TOP;

		addChild(board);

		if (!MinigameTutorial.wasShown()) {
			board.enabled = false;

			Popup popup = new MinigameTutorial(new IDialogCallback() {
				@Override
				public void onDialogClose(int dialogResult) {
					MinigameTutorial.setShown(true);

					S.gong.play();

					board.enabled = true;
				}
			});

			addChild(popup);
		} else {
			S.gong.play();
		}

		appear();
	}

	@Override
	protected void onUpdateAppearEffect(float factor, int state) {
		// The offset is 400 x (1 - factor): placed above while appearing, below otherwise, and
		// zero at factor 1.
		appearOffsetY = ((getDisplayState() == Popup.DISPLAY_STATE_APPEAR) ? -1 : 1) * 400 * (1 - factor);

		board.y = appearOffsetY + BOARD_TOP;

		setOpacity(factor);
	}

	@Override
	public void onDraw(Graphics graphics) {
		super.onDraw(graphics);

		graphics.drawSprite(0, -4.0f + appearOffsetY, G.MINIGAME.board);

		if (userStory.isTimeLimited()) {
			if (lightingPhase > 0) {
				graphics.drawSprite(5, -11.0f + appearOffsetY, G.MINIGAME.board_hl,
						Color.make(0x00ffffff, lightingPhase * lightingPhase));
			}

			float tlWidth = G.MINIGAME.timeline.width;
			float tlHeight = G.MINIGAME.timeline.height;
			
			// Bar width is in proportion to the time left: 15 of 30 s shows half the timeline.
			graphics.drawRegion(TIMELINE_LEFT, TIMELINE_TOP + appearOffsetY, timeLeft * tlWidth / timeToPlay,
					tlHeight, G.MINIGAME.timeline.region, -1);
		}
	}

	@Override
	public void onUpdate(Time time) {
		super.onUpdate(time);

		if (userStory.isTimeLimited()) {
			if (lightingPhase > 0) {
				lightingPhase -= time.delta() * LIGHTING_FADE_SPEED;
			}

			if (board.enabled) {
				float timeLeftBefore = timeLeft;

				timeLeft -= time.delta();

				if (timeLeft <= 0) {
					timeLeft = 0;

					// Disabling the board after reporting stops the timer, and stops the board's
					// own completion check, from ending the game a second time.
					onNoMoves();

					board.enabled = false;
				} else {
					float flooredTime = (float) Math.floor(timeLeftBefore);

					// True only on frames that cross a whole second, because then the floor of the
					// previous time is greater than the new time.
					if (flooredTime <= timeLeftBefore && flooredTime > timeLeft) {
						float warningStartTime = timeToPlay * 0.65f;

						if (flooredTime <= warningStartTime) {
							// The warning begins at 0.65 x 30 = 19.5 s. The tick at 19 s gives a
							// phase of about 0.03 and the tick at 1 s about 0.95; the volume is
							// the phase squared.
							float phase = (warningStartTime - flooredTime) / warningStartTime;

							if (phase > lightingPhase) {
								lightingPhase = phase;
							}

							S.combo.play(phase * phase);
						}
					}
				}
			}
		}
	}

	@Override
	public int onHit(int amount) {
		// The score doubles with each tile: a 3-tile group scores 8 and a 10-tile group scores
		// 1024.
		int score = (int) Math.pow(2, amount);

		userStory.addScore(score);

		totalScore += score;

		lightingPhase = 1.0f;

		(random.nextBoolean() ? S.tumbs[0] : S.tumbs[1]).play();

		return score;
	}

	@Override
	public void onNoMoves() {
		lightingPhase = 1.0f;

		S.level_complete.play();

		Track.bonusDuration(userStory, board.duration());

		Track.bonusScore(userStory, totalScore);

		Popup popup = new BonusCompletePopup(getResultMessage(), new IDialogCallback() {
			@Override
			public void onDialogClose(int dialogResult) {
				// The result is BONUS_GAME_LOST whether play ended by timeout or by running out of
				// moves.
				hide(BONUS_GAME_LOST);
			}
		});

		showCompletePopup(popup);
	}

	private void showCompletePopup(final Popup popup) {
		popup.y = -15;

		addChild(popup);
	}

	private String getResultMessage() {
		return totalScore < 100 ? "NOT BAD" : totalScore < 1000 ? "GOOD" : totalScore < 10000 ? "GREAT" : "BRILLIANT";
	}
}
