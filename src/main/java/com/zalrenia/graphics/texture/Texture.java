/*
 * Wraps an image source as a GL texture whose size is rounded up to powers of two. Each instance
 * registers with the shared static manager on construction. The manager uploads it and fills its
 * handle while a GL context exists.
 */
package com.zalrenia.graphics.texture;

import android.content.res.AssetManager;

import com.zalrenia.IDisposable;
import com.zalrenia.graphics.texture.source.ITextureSource;
import com.zalrenia.graphics.texture.source.TextureSourceFactory;

public class Texture implements IDisposable
{
	public static final TextureManager manager = new TextureManager();

	/**
	 * Stays 0 until the manager uploads the texture, and returns to 0 when it is unloaded or the
	 * GL context is lost.
	 */
	protected final int[] handle = new int[1];
	public final int width;
	public final int height;
	public final float inverseWidth, inverseHeight;

	public final ITextureSource source;
	public final TextureRegion region;

	public Texture(ITextureSource source)
	{
		int sourceWidth = source.getImageWidth();
		int sourceHeight = source.getImageHeight();

		// A 300x200 source gives a 512x256 texture, and the region covers only the 300x200 image
		// pixels.
		this.width = TextureUtils.getNextPow2Value(sourceWidth);
		this.height = TextureUtils.getNextPow2Value(sourceHeight);
		this.inverseWidth = 1f / this.width;
		this.inverseHeight = 1f / this.height;

		this.source = source;
		this.region = new TextureRegion(this, 0, 0, sourceWidth, sourceHeight);

		manager.addTexture(this);
	}

	public Texture(AssetManager assetManager, String assetFileName)
	{
		this(TextureSourceFactory.createTextureSource(assetManager, assetFileName));
	}

	public int getHandle()
	{
		return handle[0];
	}

	public boolean isLoaded()
	{
		return handle[0] != 0;
	}

	@Override
	public void dispose()
	{
		// This goes through the manager's unload, which throws when no GL context is stored.
		manager.removeTexture(this);
	}
}
