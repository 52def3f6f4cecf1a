/*
 * Rounds a size up to the next power of two up to 2048; larger sizes give 0.
 */
package com.zalrenia.graphics.texture;

public final class TextureUtils
{
	private static final int[] POW2_VALUES = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};

	public static int getNextPow2Value(int value)
	{
		for (int n = 0; n < POW2_VALUES.length; ++n) {
			if (value <= POW2_VALUES[n]) {
				return POW2_VALUES[n];
			}
		}
		return 0;
	}
}
