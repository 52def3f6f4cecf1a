/*
 * An immutable drawable piece of a texture: a region plus a display size and an origin point. Each
 * modifier builds a new Sprite that shares the same region, so a Sprite held elsewhere never
 * changes under its holder.
 */
package com.zalrenia.graphics.sprite;

import com.zalrenia.graphics.texture.Texture;
import com.zalrenia.graphics.texture.TextureRegion;

public class Sprite implements Cloneable
{
	public static final int ORIENTATION_DEFAULT = 0;

	public final TextureRegion region;
	public final float width, height, originX, originY;

	private Sprite(Sprite sprite)
	{
		this.region = sprite.region;
		this.width = sprite.width;
		this.height = sprite.height;
		this.originX = sprite.originX;
		this.originY = sprite.originY;
	}

	public Sprite(Texture texture, int x, int y, int width, int height)
	{
		this(new TextureRegion(texture, x, y, width, height));
	}

	public Sprite(TextureRegion region)
	{
		this(region, region.width, region.height);
	}

	public Sprite(TextureRegion region, float width, float height)
	{
		// The origin defaults to the centre, so a 32x16 sprite gets origin 16,8.
		this(region, width, height, width * 0.5f, height * 0.5f);
	}

	public Sprite(TextureRegion region, float width, float height, float originX, float originY)
	{
		if (region == null) {
			throw new NullPointerException("Texture region reference can't be null");
		}

		this.region = region;
		this.width = width;
		this.height = height;
		this.originX = originX;
		this.originY = originY;
	}

	public Sprite setOrigin(float originX, float originY)
	{
		return new Sprite(region, this.width, this.height, originX, originY);
	}

	public Sprite setOriginRelCenter(float offsetX, float offsetY)
	{
		// Offsets are measured from the centre of the current size, so 32x16 with offset 2,-3
		// gives origin 18,5.
		return new Sprite(region, this.width, this.height, width * 0.5f + offsetX, height * 0.5f + offsetY);
	}

	public Sprite resize(float side)
	{
		// Each axis scales on its own, so a 32x16 sprite resized to 64 becomes 64x64 and loses its
		// aspect ratio.
		return scale(side / width, side / height);
	}

	public Sprite resize(float width, float height)
	{
		return scale(width / this.width, height / this.height);
	}

	/**
	 * One factor for both axes keeps the aspect ratio: 100x50 normalised to width 200 becomes
	 * 200x100.
	 */
	public Sprite normWidth(float width)
	{
		float factor = width / this.width;
		return scale(factor, factor);
	}

	public Sprite normHeight(float height)
	{
		float factor = height / this.height;
		return scale(factor, factor);
	}

	public Sprite scale(float scale)
	{
		return scale(scale, scale);
	}

	public Sprite scale(float scaleX, float scaleY)
	{
		// The origin scales with the size, so it stays on the same texel; scale(2) on 32x16 with
		// origin 16,8 gives 64x32 with origin 32,16.
		return new Sprite(region, this.width * scaleX, this.height * scaleY, this.originX * scaleX, this.originY * scaleY);
	}

	public Sprite clone()
	{
		return new Sprite(this);
	}

	/**
	 * Coordinates are relative to this sprite's region. The result takes the sub-region's pixel
	 * size and a centred origin, not this sprite's scale.
	 */
	public Sprite cut(int x, int y, int width, int height)
	{
		if (x + width > region.width || y + height > region.height) {
			throw new RuntimeException("Subsprite region is out of source sprite region");
		}

		return new Sprite(region.texture, region.x + x, region.y + y, width, height);
	}
}
