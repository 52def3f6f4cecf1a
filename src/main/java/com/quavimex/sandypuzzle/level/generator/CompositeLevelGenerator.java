package com.quavimex.sandypuzzle.level.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Generator performs the following steps for each layer:
 * <ul>
 * <li>Randomly select pattern.</li>
 * <li>Randomly select location on the canvas, preferring one that overlaps an
 * earlier placement.</li>
 * <li>Repeat until the layer holds the wanted number of cells.</li>
 * <li>On layer 0 add sharpness: free cells next to a background cell may
 * become background cells too.</li>
 * </ul>
 * 
 * 
 */
public class CompositeLevelGenerator {

	/**
	 * Number of pattern that can be used for the first layer.
	 */
	private static final int FIRST_LAYER_PATTERNS = 5;

	/**
	 * Designate automatically added background cells which do not use a normal
	 * background.
	 */
	private final int AUTO_BACKGROUND = 2;

	/**
	 * For each layer this value indicates the minimum total cells the level
	 * generator must attempt to fill up.
	 */
	private final int[] LAYER_CELLS_INCREASE = new int[] { 30, 20, 15, 15, 10 };

	private final int LAYER_0_MIN_SIZE = 16;

	private final Random random;

	/**
	 * All processed patterns, available for generation.
	 */
	private final List<Pattern> patterns;

	/**
	 * A list of pattern placements which have been placed by calling
	 * {@link #putPattern(Canvas, int, Pattern)}.
	 */
	private List<PatternPlacement> placementHistory;

	public CompositeLevelGenerator(List<Pattern> patterns) {
		// Seeded from the clock, so generated levels are not reproducible.
		this.random = new Random(System.nanoTime());
		this.patterns = patterns;
	}

	/**
	 * Null until generateLevelJSON first runs. Each run replaces the list, and the list spans all
	 * layers of that run.
	 */
	public List<PatternPlacement> getPlacementHistory() {
		return placementHistory;
	}

	/**
	 * Layer 0 draws only from the first five loaded patterns. An empty pattern list makes
	 * nextInt(0) throw.
	 */
	private int getPatternScope(int layer) {
		return Math.min(patterns.size(), layer == 0 ? FIRST_LAYER_PATTERNS
				: Integer.MAX_VALUE);
	}

	private Pattern nextPattern(int layer) {
		return patterns.get(random.nextInt(getPatternScope(layer)));

	}

	/**
	 * Copy pattern cell by cell on the canvas at the placement location.
	 * 
	 * @param canvas
	 * @param layer
	 * @param placement
	 *            The placed pattern.
	 */
	private void copy(Canvas canvas, int layer, PatternPlacement placement) {
		for (int j = 0; j < placement.height(); j++) {
			for (int i = 0; i < placement.width(); i++) {
				copyCell(canvas, layer, i + placement.left(), j + placement.top(),
						placement.pattern().at(i, j));
			}
		}
	}

	/**
	 * On layer 0 any background becomes an automatic background. Above layer
	 * 0 the background is only copied when no solid background exists at the
	 * same location in this or a lower layer, and locks are merged. Artifacts
	 * are merged on all layers: an existing positive value is kept, otherwise
	 * the new value is taken.
	 * 
	 * @param canvas
	 *            The invoker canvas.
	 * @param layer
	 * @param col
	 *            Original cell column.
	 * @param row
	 *            Original cell row.
	 * @param cell
	 *            The cell to copy.
	 */
	private void copyCell(Canvas canvas, int layer, int col, int row,
			AbstractCell cell) {
		// On layer 0 an empty pattern cell leaves a background already there.
		CanvasCell toCell = canvas.layer(layer).at(col, row);
		if (layer > 0) {
			if (!hasBackground(canvas, layer, col, row)) {
				toCell.background = cell.background();
			}

			toCell.locks = or(toCell.locks, cell.locks());
		} else {
			// layer == 0
			if (cell.background() > 0) toCell.background = AUTO_BACKGROUND;
		}
		toCell.artifact = or(toCell.artifact, cell.artifact());

	}

	/**
	 * Recurses from the given layer down to layer 0, so the depth is layer + 1.
	 */
	private boolean hasBackground(Canvas canvas, int layer, int col, int row) {
		if (layer < 0) {
			// end of recursion
			return false;
		}
		return canvas.layer(layer).at(col, row).hasSolidBackground()
				|| hasBackground(canvas, layer - 1, col, row);
	}

	private static Integer nullIf(int value, int nullValue) {
		return value == nullValue ? null : value;
	}

	/**
	 * Keeps a positive existing value, otherwise takes the new one with 0 stored as null. For
	 * example, or(3, 5) is 3, or(0, 4) is 4, and or(null, 0) is null.
	 */
	private static Integer or(Integer toValue, int value) {
		return toValue == null || toValue <= 0 ? nullIf(value, 0) : toValue;
	}

	/**
	 * Add the target pattern onto the target canvas at the specified layer.
	 * 
	 * @param canvas
	 *            The target canvas, as invoker.
	 * @param layer
	 *            The number of the layer in which the pattern will be placed.
	 * @param pattern
	 *            The pattern to insert in the canvas.
	 * @throws IllegalArgumentException
	 *             If the pattern is larger than the canvas.
	 */
	private void putPattern(Canvas canvas, int layer, Pattern pattern) {

		int triesLeft = 100;
		PatternPlacement placement;
		// The first placement is taken at once. After 100 tries the last one is kept even without
		// overlap.
		do {
			// The bound is the free space: canvas width 10 and pattern width 4 give col 0..6,
			// which keeps the right edge at 9. A pattern wider than the canvas makes nextInt
			// throw.
			int col = random.nextInt(canvas.width() - pattern.width() + 1);
			int row = random.nextInt(canvas.height() - pattern.height() + 1);
			placement = new PatternPlacement(pattern, col, row);

			// Retry until the placement overlaps an earlier one or the tries
			// run out.
		} while (--triesLeft > 0 && !placementHistory.isEmpty()
				&& !placement.intersectsAny(placementHistory));

		copy(canvas, layer, placement);
		placementHistory.add(placement);
		System.out.println("Adding placement: (" + placement.left() + ","
				+ placement.top() + ") / " + placement.width() + "x"
				+ placement.height());
	}

	private int countBackgroundCells(Canvas canvas, int layer) {
		int count = 0;
		for (int r = 0; r < canvas.height(); r++) {
			for (int c = 0; c < canvas.width(); c++) {
				count += canvas.layer(layer).at(c, r).hasBackground() ? 1 : 0;
			}
		}
		return count;
	}

	/**
	 * Add sharpness to a canvas layer. The algorithm checks each cell of the
	 * layer and selects the free ones which have neighbors with a background;
	 * such a cell is converted if a random choice falls below the sharp level.
	 * 
	 * @param canvas
	 * @param layer
	 *            The target layer to add sharpness.
	 * @param sharpLevel
	 *            Value between 0 and 1.
	 */
	private void addSharpness(Canvas canvas, int layer, float sharpLevel) {
		// Only called for layer 0. New cells are not solid, so they never make their neighbours
		// candidates.
		for (int r = 0; r < canvas.height(); r++) {
			for (int c = 0; c < canvas.width(); c++) {
				CanvasCell cell = canvas.layer(layer).at(c, r);
				// nextFloat is in [0, 1), so level 0 never converts a cell and level 1 converts
				// every candidate.
				if (!cell.hasBackground() && hasNeighbours(canvas, layer, c, r)
						&& random.nextFloat() < sharpLevel) {
					cell.background = (layer > 0) ? null : AUTO_BACKGROUND;
					cell.sharped = true;
				}
			}
		}
	}

	/**
	 * It is true if the argument cell has a neighbor supporting a solid
	 * background in this or a lower layer.
	 * 
	 * @param canvas
	 * @param layer
	 * @param col
	 * @param row
	 * @return Whether any of the four direct neighbours has a background.
	 */
	private boolean hasNeighbours(Canvas canvas, int layer, int col, int row) {
		// Bounds are checked before each neighbour is read, and the check covers this and lower
		// layers.
		return col + 1 < canvas.width() && hasBackground(canvas, layer, col + 1, row)
				|| col > 0 && hasBackground(canvas, layer, col - 1, row)
				|| row + 1 < canvas.height() && hasBackground(canvas, layer, col, row + 1)
				|| row > 0 && hasBackground(canvas, layer, col, row - 1);
	}

	/**
	 * Generates a level based on predetermined patterns, by assembling them in
	 * a canvas. For each layer random patterns are placed until the layer holds
	 * the number of cells defined in {@link #LAYER_CELLS_INCREASE}, the canvas
	 * is full or the tries run out. After layer 0 is filled the sharpness
	 * level is applied to it.
	 * 
	 * @param params
	 *            All required parameters to generate a level.
	 * @return A newly generated level canvas.
	 * @throws LevelGenerationException
	 *             When a layer could not be filled with enough cells.
	 */
	public Canvas generateLevelJSON(LevelParams params) {

		Canvas canvas = new Canvas(params.getMapWidth(), params.getMapHeight());
		placementHistory = new ArrayList<>();
		int totalCells = 0;

		// Indexes LAYER_CELLS_INCREASE by layer, so at most five layers are supported.
		for (int z = 0; z < params.getLayerCount(); z++) {

			canvas.addLayer();

			int triesLeft = 100;
			int layerCells;
			// Stops after 100 placements, at the layer target, or when this layer plus earlier
			// layers reach the canvas size. layerCells is recomputed each time, so it is the
			// layer's running total.
			do {

				putPattern(canvas, z, nextPattern(z));
				layerCells = countBackgroundCells(canvas, z);

			} while (--triesLeft > 0 && layerCells < LAYER_CELLS_INCREASE[z]
					&& totalCells + layerCells < canvas.size());

			// Counted before sharpness, so sharpened cells are not in totalCells.
			totalCells += layerCells;

			if (z == 0) {
				addSharpness(canvas, z, params.getSharpLevel());
			}

			// Throws only when all 100 placements ran and fewer than 5 cells landed. Stopping on
			// the target or on the size never throws.
			if (triesLeft == 0 && layerCells < 5) {
				throw new LevelGenerationException(
						"Unable to generate level, added cells = " + layerCells);
			}
			System.out.println("Layer(" + z + ") increased level on " + layerCells
					+ " with total = " + totalCells);
		}
		return canvas;
	}

	/**
	 * Represent the location of a pattern on the canvas, given by its top-left
	 * cell.
	 * 
	 * 
	 */
	public static final class PatternPlacement {
		private final Pattern pattern;
		private final int x, y;

		/**
		 * Creates the placement from its top-left position and the pattern,
		 * which gives the size of the box where that pattern applies.
		 * 
		 * @param pattern
		 * @param startX
		 * @param startY
		 */
		public PatternPlacement(Pattern pattern, int startX, int startY) {
			this.pattern = pattern;
			x = startX;
			y = startY;
		}

		public Pattern pattern() {
			return pattern;
		}

		public int left() {
			return x;
		}

		public int top() {
			return y;
		}

		public int right() {
			return x + pattern.width() - 1;
		}

		public int bottom() {
			return y + pattern.height() - 1;
		}

		public int width() {
			return pattern.width();
		}

		public int height() {
			return pattern.height();
		}

		/**
		 * Edges are inclusive: left 0 with width 3 ends at 2, so a placement at left 2 overlaps
		 * and one at left 3 does not.
		 */
		public boolean intersects(PatternPlacement other) {

			return left() <= other.right() && top() <= other.bottom()
					&& right() >= other.left() && bottom() >= other.top();
		}

		public boolean intersectsAny(Iterable<PatternPlacement> others) {
			for (PatternPlacement other : others) {
				if (intersects(other))
					return true;
			}
			return false;
		}

	}

}
