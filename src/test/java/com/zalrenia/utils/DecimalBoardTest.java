/*
 * Checks that DecimalBoard left-pads a value with zeros to its fixed length and that a longer
 * value is kept whole rather than cut.
 */
package com.zalrenia.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecimalBoardTest {

	@Test
	public void scoreIsPaddedToItsFixedLength() {
		DecimalBoard board = new DecimalBoard();
		board.setFixedLength(7);
		// Four digits padded to seven gives three leading zeros.
		board.setValue(4210);
		StringBuilder shown = new StringBuilder();
		for (int n = 0; n < board.length(); n++) {
			shown.append(board.charAt(n));
		}
		assertEquals("0004210", shown.toString());

		// Eight digits exceed the fixed length of seven.
		board.setValue(12345678);
		assertEquals(8, board.length());
		assertEquals('1', board.charAt(0));
	}
}
