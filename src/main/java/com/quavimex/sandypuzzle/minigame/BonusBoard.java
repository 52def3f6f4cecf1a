/*
 * Runs an 8x8 tap-to-clear board. A tap flood-fills the touched tile's group of orthogonally
 * connected tiles of the same type. Groups of two or more burst into particles and are reported to
 * the callback for scoring, and the remaining tiles then fall down their columns and slide right
 * along their rows. Each update advances the fall animations and counts play time while the board
 * is enabled; once no two neighbouring tiles share a type, it disables itself and calls onNoMoves.
 */
package com.quavimex.sandypuzzle.minigame;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Node;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.map.Map2D;
import com.zalrenia.graphics.Graphics;
import com.zalrenia.graphics.particles.ParticleCollection;
import com.zalrenia.math.MathUtils;

import java.util.Random;

public class BonusBoard extends Node {
	public static final int MAX_TILES_OF_SAME_TYPE = 18;

	public static final int SIZE = 8;

	public static final int TILE_COUNT = 6;

	public static final float TILE_SIZE = 31.0f;

	public static final float FALL_SPEED = 5.0f;

	private static Random random = new Random(System.nanoTime());

	private final Map2D<BoardItem> map;

	private final BonusGameCallback callback;

	private ParticleCollection particles;

	/**
	 * Seconds of play, counted only while the board is enabled; duration() reads it back
	 * truncated.
	 */
	private float duration;

	public BonusBoard(BonusGameCallback callback, int variance) {
		map = new Map2D<>(BoardItem.class, SIZE, SIZE, false);

		particles = new ParticleCollection(map.size);

		this.callback = callback;

		int[] distribution = new int[variance];
		// Caps how many tiles of one type are dealt. With variance 4, SIZE / 4 is 2, so the cap is
		// 18, and four types can fill up to 72 cells, which covers the 64.
		int maxAllowed = Math.max(MAX_TILES_OF_SAME_TYPE, SIZE / variance);

		for (int n = 0; n < map.elements.length; n++) {
			int next = random.nextInt(variance);

			while (distribution[next] >= maxAllowed) {
				next = random.nextInt(variance);
			}

			distribution[next]++;

			map.elements[n] = new BoardItem(next);
		}
	}

	@Override
	public void onUpdate(Time time) {
		super.onUpdate(time);

		animate(time.delta());

		if (enabled) {
			duration += time.delta();

			// Disabling before the callback stops the check from reporting again on later frames.
			if (checkComplete()) {
				enabled = false;

				callback.onNoMoves();
			}
		}

		particles.onUpdate(time);
	}

	private void animate(float delta) {
		for (int n = 0; n < map.height; n++) {
			for (int m = 0; m < map.width; m++) {
				BoardItem item = map.get(m, n);

				if (item != null) {
					if (item.animating) {
						// Progress runs from 1 down to 0 at FALL_SPEED per second, so one fall
						// lasts 0.2 s.
						item.fallProgress -= FALL_SPEED * delta;

						if (item.fallProgress <= 0) {
							item.animating = false;
						}
					}
				}
			}
		}
	}

	@Override
	public void onDraw(Graphics graphics) {
		int cellColor = enabled ? 0xffffffff : 0xd0808080;

		for (int n = 0; n < map.height; n++) {
			for (int m = 0; m < map.width; m++) {
				BoardItem item = map.get(m, n);

				if (item != null) {
					float fx = m + 0.5f;
					float fy = n + 0.5f;

					float dx, dy;

					if (item.animating) {
						// The offset toward the start cell shrinks with the square of progress.
						// Falling from row 2 to row 5 at progress 0.5 gives dy = (2 - 5) x 0.25 =
						// -0.75 cell.
						float factor = item.fallProgress * item.fallProgress;

						dx = (item.fromX - m) * factor;
						dy = (item.fromY - n) * factor;
					} else {
						dx = 0;
						dy = 0;
					}

					graphics.drawSprite(fx + dx, fy + dy, G.MINIGAME.tiles[item.type], cellColor);
					graphics.drawSprite(fx + dx, fy + dy, G.MINIGAME.tile_signs[item.type], cellColor);
				}
			}
		}

		particles.onDraw(graphics);
	}

	@Override
	public boolean onCheckPoint(float x, float y) {
		return x >= 0 && y >= 0 && x < SIZE && y < SIZE;
	}

	@Override
	protected void processTouch(float x, float y) {
		super.processTouch(x, y);

		// Touch coordinates are in cell units, so truncating them picks the cell; tiles that are
		// still animating ignore taps.
		int mx = (int) x;
		int my = (int) y;

		BoardItem item = map.tryGet(mx, my);

		if (item != null && !item.animating) {
			// Marks left by the previous tap must be cleared first, because traceAdjacent skips
			// tiles that are already marked.
			resetTrace();

			int traced = traceAdjacent(mx, my, item.type);

			// Single tiles can't be removed; the score callback runs only after the new layout is
			// settled.
			if (traced > 1) {
				removeTraced();

				collapse();

				int score = callback.onHit(traced);

				if (score > 0) {
					showScore(x, y, score);
				}
			}
		}
	}

	private void showScore(float x, float y, int score) {
		addChild(new ScoreHint(x, y, score));
	}

	// Flood fill: marks and counts the connected tiles of the given type.
	private int traceAdjacent(int x, int y, int type) {
		int count = 0;

		BoardItem item = map.tryGet(x, y);

		// Marking a tile before recursing means a neighbour that reaches back to it doesn't count
		// it twice.
		if (item != null && item.type == type && !item.traced) {
			item.traced = true;

			count = traceAdjacent(x + 1, y, type)
					+ 1
					+ traceAdjacent(x - 1, y, type)
					+ traceAdjacent(x, y + 1, type)
					+ traceAdjacent(x, y - 1, type);
		}

		return count;
	}

	private void removeTraced() {
		for (int n = 0; n < map.height; n++) {
			for (int m = 0; m < map.width; m++) {
				BoardItem item = map.get(m, n);

				if (item != null && item.traced) {
					map.set(m, n, null);

					float xs = MathUtils.nextFloat(3, 5);

					float xd = MathUtils.nextSign();

					// The tile and its sign fly apart horizontally at 3 to 5 cells per second in
					// mirrored directions, and both start upward at 6.
					particles.add(new Particle(m, n, xs * xd, -6, G.MINIGAME.tiles[item.type]));
					particles.add(new Particle(m, n, -xs * xd, -6, G.MINIGAME.tile_signs[item.type]));
				}
			}
		}
	}

	private void resetTrace() {
		for (int n = 0; n < map.size; n++) {
			BoardItem item = map.elements[n];

			if (item != null) {
				item.traced = false;
			}
		}
	}

	private void collapse() {
		int m, n;

		for (m = 0; m < map.width; m++) {
			// Scanning each column upward from the second-lowest row lets lower tiles settle
			// before the tiles above them move.
			for (n = map.height - 2; n >= 0; n--) {
				BoardItem item = map.get(m, n);

				if (item != null) {
					BoardItem prev = map.get(m, n + 1);

					if (prev == null) {
						// A tile that is already moving keeps its start cell and progress, so a
						// tile moved in both passes animates from where it stood before the tap.
						if (!item.animating) {
							item.animating = true;
							item.fallProgress = 1.0f;
							item.fromX = m;
							item.fromY = n;
						}

						map.set(m, n, null);

						dropDown(item, m, n + 1);
					}
				}
			}
		}

		// The second pass moves tiles right into empty cells of the same row, scanning from the
		// right so the rightmost tiles settle first.
		for (n = 0; n < map.height; n++) {
			for (m = map.width - 2; m >= 0; m--) {
				BoardItem item = map.get(m, n);

				if (item != null) {
					BoardItem prev = map.get(m + 1, n);

					if (prev == null) {
						if (!item.animating) {
							item.animating = true;
							item.fallProgress = 1.0f;
							item.fromX = m;
							item.fromY = n;
						}

						map.set(m, n, null);

						dropRight(item, m + 1, n);
					}
				}
			}
		}
	}

	private void dropDown(BoardItem item, int x, int y) {
		// Walks down while the next cell passes map.check and is empty, then stores the tile in
		// the last empty cell it reached.
		if (map.check(x, y + 1) && map.get(x, y + 1) == null) {
			dropDown(item, x, y + 1);
		} else {
			map.set(x, y, item);
		}
	}

	private void dropRight(BoardItem item, int x, int y) {
		if (map.check(x + 1, y) && map.get(x + 1, y) == null) {
			dropRight(item, x + 1, y);
		} else {
			map.set(x, y, item);
		}
	}

	public boolean checkComplete() {
		for (int n = 0; n < map.height; n++) {
			for (int m = 0; m < map.width; m++) {
				BoardItem item = map.get(m, n);

				if (item != null) {
					// Any orthogonal neighbour of the same type means a group of two still exists,
					// so moves remain; an empty board counts as complete.
					if (item.type == typeOfAdjacent(m + 1, n)
							|| item.type == typeOfAdjacent(m - 1, n)
							|| item.type == typeOfAdjacent(m, n + 1)
							|| item.type == typeOfAdjacent(m, n - 1)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	private int typeOfAdjacent(int x, int y) {
		BoardItem item = map.tryGet(x, y);

		// The -1 returned for empty or off-board cells never matches a tile type, because types
		// come from nextInt and are never negative.
		return item != null ? item.type : -1;
	}

	public int duration() {
		return (int) duration;
	}
}
