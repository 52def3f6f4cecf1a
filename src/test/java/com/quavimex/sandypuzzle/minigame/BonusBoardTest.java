package com.quavimex.sandypuzzle.minigame;

import static org.junit.Assert.assertEquals;

import com.quavimex.sandypuzzle.assets.G;
import com.zalrenia.engine.Time;
import com.zalrenia.engine.map.Map2D;
import com.zalrenia.graphics.sprite.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The minigame board's rules; a layout is the bottom-right corner of the board, '.' no tile. */
public class BonusBoardTest {
	private final List<Integer> hits = new ArrayList<>();
	private int ends;
	private final BonusBoard board = new BonusBoard(new BonusGameCallback() {
		@Override public int onHit(int amount) {
			hits.add(amount);
			return 0;
		}

		@Override public void onNoMoves() {
			ends++;
		}
	}, 4);
	private int width, height;

	@BeforeClass public static void sprites() {
		// removed tiles fly off as particles of these sprites
		G.MINIGAME.tiles = G.MINIGAME.tile_signs = new Sprite[6];
	}

	@Test public void aTapRemovesItsConnectedGroupButNotALoneTile() {
		layout("0012", "0103", "2321");
		tap(0, 0);
		assertEquals(Arrays.asList(3), hits);
		// the 0 touching the group only by a corner stays, and alone it cannot be taken
		tap(2, 1);
		tap(1, 1);
		assertEquals(Arrays.asList(3), hits);
		assertEquals("..12 .103 2321", layout());
	}

	@Test public void tilesFallDownThenShiftRight() {
		layout("21", "00", "30");
		tap(0, 1);
		assertEquals(Arrays.asList(3), hits);
		// shifted right first, the 2 would land on the 3's column
		assertEquals(".. .2 31", layout());
	}

	@Test public void theGameEndsOnceWhenNoPairIsLeft() {
		layout("313", "214");
		update();
		tap(1, 0);
		assertEquals(".33 .24", layout());
		update();
		assertEquals("a pair across or down goes on", 0, ends);
		tap(1, 0);
		update();
		update();
		assertEquals(1, ends);
	}

	private void layout(String... rows) {
		width = rows[0].length();
		height = rows.length;
		Map2D<BoardItem> map = tiles(board);
		Arrays.fill(map.elements, null);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				char c = rows[y].charAt(x);
				if (c != '.') map.set(BonusBoard.SIZE - width + x, BonusBoard.SIZE - height + y, new BoardItem(c - '0'));
			}
		}
	}

	private String layout() {
		Map2D<BoardItem> map = tiles(board);
		StringBuilder s = new StringBuilder();
		for (int y = BonusBoard.SIZE - height; y < BonusBoard.SIZE; y++) {
			if (s.length() > 0) s.append(' ');
			for (int x = BonusBoard.SIZE - width; x < BonusBoard.SIZE; x++) {
				BoardItem item = map.get(x, y);
				s.append(item == null ? "." : String.valueOf(item.type));
			}
		}
		return s.toString();
	}

	/** Taps the middle of a tile of the layout, in the board's cell units. */
	private void tap(int x, int y) {
		board.processTouch(BonusBoard.SIZE - width + x + 0.5f, BonusBoard.SIZE - height + y + 0.5f);
	}

	private void update() {
		board.onUpdate(new Time() {
			{
				update(1);
			}
		});
	}

	@SuppressWarnings("unchecked")
	static Map2D<BoardItem> tiles(BonusBoard board) {
		try {
			java.lang.reflect.Field map = BonusBoard.class.getDeclaredField("map");
			map.setAccessible(true);
			return (Map2D<BoardItem>) map.get(board);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
