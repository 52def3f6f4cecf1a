/*
 * Builds generator patterns from the levels read by a JsonLevelLoader given the name "infinite".
 * loadPatterns asks for level 0, 1, 2 and so on until a load or conversion throws, and keeps each
 * pattern built before that. Each pattern uses only the first layer of the level's map. Its size
 * is the box from the top-left corner to the farthest cells with a positive background, and it
 * reads cells directly from that layer.
 */
package com.quavimex.sandypuzzle.level;

import android.content.Context;

import com.quavimex.sandypuzzle.board.Board;
import com.quavimex.sandypuzzle.level.generator.AbstractCell;
import com.quavimex.sandypuzzle.level.generator.Pattern;
import com.zalrenia.engine.Dbg;

import java.util.ArrayList;
import java.util.List;

public class PatternLoader {

	private final JsonLevelLoader subLoader = new JsonLevelLoader("infinite");
	private final Context context;

	public PatternLoader(Context context) {
		this.context = context;
	}

	public List<Pattern> loadPatterns() {
		List<Pattern> result = new ArrayList<>();
		int i = 0;
		try {
			// The loop ends only on an exception; i is then the index that failed, which equals
			// the number of patterns added.
			for (;; i++) {
				Level level;
				level = subLoader.loadLevel(context, i);
				result.add(convertToPattern(level.map));
			}
		} catch (Exception e) {
			// run out
		}
		Dbg.i("Loaded {1} patterns", i);
		return result;
	}

	private Pattern convertToPattern(LevelMap map) {
		return convertToPattern(map.layers[0]);
	}

	private Pattern convertToPattern(final MapLayer layer) {
		int w = 0;
		int h = 0;
		int c = 0;
		for (int j = 0; j < Board.HEIGHT; j++) {
			for (int i = 0; i < Board.WIDTH; i++) {
				MapCell cell = layer.cellAt(i, j);
				if (cell.hasBackground()) {
					// The size grows to the farthest filled column and row plus one, so a single
					// filled cell at column 3, row 1 gives a 4x2 pattern.
					w = Math.max(w, i + 1);
					h = Math.max(h, j + 1);
					c++;
				}
			}
		}
		final int width = w;
		final int height = h;
		final int cells = c;

		return new Pattern() {

			@Override
			public AbstractCell at(int col, int row) {
				if (col < 0 || row < 0 || col >= width() || row >= height()) {
					throw new IllegalArgumentException(
							"Attempting access pattern [" + width + "x"
									+ height + "] at point [" + col + ", " + row
									+ "]");
				}
				return layer.cellAt(col, row);
			}

			@Override
			public int width() {
				return width;
			}

			@Override
			public int height() {
				return height;
			}

			@Override
			public int cellCount() {
				return cells;
			}
		};
	}

}
