package com.zalrenia.graphics;

/**
 * Useful static functions to generate or modify 32 bit per pixels RGB colors.
 */
public class Color {

	/**
	 * Each component takes one byte of the 32-bit int.
	 */
	public final static int MAX_COMPONENT_VALUE = 255;
	private final static float COMPONENT_INV_FACTOR = 1.f / MAX_COMPONENT_VALUE;

	/**
	 * Creates a color based on a solid color and an alpha value.
	 * 
	 * @param colorBase
	 *            The color base to use.
	 * @param alpha
	 *            The alpha value to use to generate the color.
	 * @return The color created.
	 */
	public static int make(int colorBase, float alpha) {
		// Alpha in 0..1 becomes 0..255 and is truncated. For example, 0.5 gives 127 in the top
		// byte.
		alpha *= MAX_COMPONENT_VALUE;
		colorBase &= 0xffffff;
		return colorBase | ((int) alpha << 24);
	}

	/**
	 * Creates a color based on a solid color and an alpha value.
	 * 
	 * @param colorBase
	 *            The color base to use.
	 * @param alpha
	 *            The alpha value to use to generate the color.
	 * @return The color created.
	 */
	public static int make(int colorBase, int alpha) {
		colorBase &= 0xffffff;
		// Only the low 8 bits of alpha are kept. Values above 255 wrap instead of clamping.
		alpha &= 0xff;
		return colorBase | (alpha << 24);
	}

	/**
	 * Combines by multiplication, two colors.
	 * 
	 * @param color1
	 *            The first color.
	 * @param color2
	 *            The second color to combines by multiplication to the first
	 *            one.
	 * @return A color value resulting of the multiplication of the two color
	 *         values passed as parameters.
	 */
	public static int multiply(int color1, int color2) {
		final float red1 = color1 & 255;
		final float red2 = color2 & 255;
		final float green1 = (color1 >> 8) & 255;
		final float green2 = (color2 >> 8) & 255;
		final float blue1 = (color1 >> 16) & 255;
		final float blue2 = (color2 >> 16) & 255;
		final float alpha1 = (color1 >> 24) & 255;
		final float alpha2 = (color2 >> 24) & 255;

		// Each byte is multiplied by the matching byte and rescaled by 1/255. For example, 255 and
		// 128 give 128.
		return ((int) (red1 * red2 * COMPONENT_INV_FACTOR))
				| ((int) (green1 * green2 * COMPONENT_INV_FACTOR) << 8)
				| ((int) (blue1 * blue2 * COMPONENT_INV_FACTOR) << 16)
				| ((int) (alpha1 * alpha2 * COMPONENT_INV_FACTOR) << 24);
	}

	/**
	 * Multiply by a scalar a color's components.
	 * 
	 * @param color
	 *            The color to change its components
	 * @param factor
	 *            The scalar value to multiply each component by.
	 * @return Another color with its components multiplied.
	 */
	public static int multiply(int color, float factor) {
		final float red = color & 255;
		final float green = (color >> 8) & 255;
		final float blue = (color >> 16) & 255;
		final float alpha = (color >> 24) & 255;

		// Every byte is scaled by the same factor and truncated. For example, 200 with 0.5 gives
		// 100.
		return ((int) (red * factor))
				| ((int) (green * factor) << 8)
				| ((int) (blue * factor) << 16)
				| ((int) (alpha * factor) << 24);
	}

	/**
	 * Multiplies the color components by the alpha component of the color.
	 * 
	 * @param color
	 *            Color to premultiply its alpha con its components.
	 * @return Another color with its alpha premultiplied.
	 */
	public static int premultiply(int color) {
		// The top byte becomes 0..1. For example, 128 gives about 0.502, so a byte of 200 becomes
		// 100. The top byte itself is kept.
		final float alpha = ((color >> 24) & 255) * COMPONENT_INV_FACTOR;
		final float red = (color & 255);
		final float green = ((color >> 8) & 255);
		final float blue = ((color >> 16) & 255);

		return ((int) (alpha * red))
				| ((int) (alpha * green) << 8)
				| ((int) (alpha * blue) << 16)
				| (0xff000000 & color);
	}

	/**
	 * Performs a multiplication by a single value to the alpha component of a
	 * color.
	 */
	public static int fade(int color, float fadeFactor) {
		// Only the top byte is scaled. For example, 200 with 0.5 gives 100, and the lower 24 bits
		// stay as they are.
		return (color & 0xffffff)
				| ((int) (((color >> 24) & 255) * fadeFactor) << 24);
	}

	/**
	 * Get the value of the alpha component of a color
	 * 
	 * @param colorTint
	 *            The color to get the alpha component.
	 * @return An integer between [0, 255].
	 */
	public static int a(int colorTint) {
		return (colorTint >> 24) & 255;
	}

	/**
	 * Get the value of the blue component of a color
	 * 
	 * @param colorTint
	 *            The color to get the blue component.
	 * @return An integer between [0, 255].
	 */
	public static int b(int colorTint) {
		return (colorTint >> 16) & 255;
	}

	/**
	 * Get the value of the green component of a color
	 * 
	 * @param colorTint
	 *            The color to get the green component.
	 * @return An integer between [0, 255].
	 */
	public static int g(int colorTint) {
		return (colorTint >> 8) & 255;
	}

	/**
	 * Get the value of the red component of a color
	 * 
	 * @param colorTint
	 *            The color to get the red component.
	 * @return An integer between [0, 255].
	 */
	public static int r(int colorTint) {
		return (colorTint & 255);
	}
}
