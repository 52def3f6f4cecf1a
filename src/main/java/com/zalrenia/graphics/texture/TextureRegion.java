/*
 * A pixel rectangle of a texture, with its texture coordinates precomputed in three forms:
 * normalised floats, their raw int bit patterns, and four corner orderings for a quad.
 */
package com.zalrenia.graphics.texture;

public class TextureRegion
{
	public final Texture texture;
	public final int x, y, width, height;
	public final float texLeft, texRight, texTop, texBottom;
	public final int iTexLeft, iTexTop, iTexRight, iTexBottom;
	public final int[][] quadCoords;

	public TextureRegion(Texture texture, int x, int y, int width, int height)
	{
		if (texture == null) {
			throw new NullPointerException("Texture reference can't be null");
		}

		this.texture = texture;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// The divisor is the power-of-two texture size, so x 64 and width 32 in a 256-wide texture
		// give texLeft 0.25 and texRight 0.375.
		this.texLeft = this.x * texture.inverseWidth;
		this.texRight = (this.x + this.width) * texture.inverseWidth;
		this.texTop = this.y * texture.inverseHeight;
		this.texBottom = (this.y + this.height) * texture.inverseHeight;

		// Raw bits keep the exact float values inside int arrays.
		this.iTexLeft = Float.floatToRawIntBits(this.texLeft);
		this.iTexTop = Float.floatToRawIntBits(this.texTop);
		this.iTexRight = Float.floatToRawIntBits(this.texRight);
		this.iTexBottom = Float.floatToRawIntBits(this.texBottom);

		// Row 0 lists the corners top-left, top-right, bottom-right, bottom-left. Each later row
		// starts one corner further back in that cycle, which gives the four quarter-turn
		// mappings.
		this.quadCoords = new int[][]{
				new int[]{iTexLeft, iTexTop, iTexRight, iTexTop, iTexRight, iTexBottom, iTexLeft, iTexBottom},
				new int[]{iTexLeft, iTexBottom, iTexLeft, iTexTop, iTexRight, iTexTop, iTexRight, iTexBottom},
				new int[]{iTexRight, iTexBottom, iTexLeft, iTexBottom, iTexLeft, iTexTop, iTexRight, iTexTop},
				new int[]{iTexRight, iTexTop, iTexRight, iTexBottom, iTexLeft, iTexBottom, iTexLeft, iTexTop}
		};
	}

	public TextureRegion cut(int x, int y, int width, int height)
	{
		// Offsets are relative to this region, and only the far edges are checked against its
		// size.
		if (x + width > this.width || y + height > this.height) {
			throw new RuntimeException("Subsprite region is out of source sprite region");
		}

		return new TextureRegion(texture, this.x + x, this.y + y, width, height);
	}
}
