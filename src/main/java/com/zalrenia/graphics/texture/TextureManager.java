/*
 * Keeps every Texture created and uploads them to OpenGL ES whenever a context appears. onCreateGL
 * stores the GL object and loads all pooled textures, and onLostGL marks them unloaded; loading
 * and unloading require a stored context. Pixel data passes through one shared byte buffer, which
 * is allocated on first upload and dropped after each full load pass.
 */
package com.zalrenia.graphics.texture;

import android.graphics.Bitmap;

import com.zalrenia.engine.Dbg;
import com.zalrenia.graphics.GLCallback;
import com.zalrenia.graphics.texture.source.IBitmapTextureSource;
import com.zalrenia.graphics.texture.source.IJvtTextureSource;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TextureManager implements GLCallback
{
	/**
	 * Sets the shared buffer size: 1024 x 1024 x 4 is 4,194,304 bytes. A change takes effect only
	 * when the buffer is next allocated.
	 */
	public static int MAX_TEXTURE_SIZE = 1024;

	private static final Runtime runtime = Runtime.getRuntime();
	private static final BufferHolder buffer = new BufferHolder();

	private GL10 gl;

	private ArrayList<Texture> texturePool = new ArrayList<Texture>();

	protected TextureManager()
	{
	}

	@Override
	public synchronized void onCreateGL(GL10 gl)
	{
		this.gl = gl;
		loadTextures();
	}

	@Override
	public synchronized void onLostGL()
	{
		// Handles are only zeroed, since they belonged to the lost context. isLoaded then reports
		// false, so the next onCreateGL uploads each texture again.
		for (int i = texturePool.size() - 1; i >= 0; --i) {
			texturePool.get(i).handle[0] = 0;
		}
		gl = null;
	}

	private void validateGL()
	{
		if (gl == null) {
			throw new RuntimeException("Invalid operation with missing OpenGL context");
		}
	}

	public synchronized void loadTextures()
	{
		System.gc();

		long before = System.currentTimeMillis();
		Dbg.i("Begin load textures in loop");
		for (int i = texturePool.size() - 1; i >= 0; --i) {
			loadTexture(texturePool.get(i));
		}
		Dbg.i("End load textures ({1} ms)", System.currentTimeMillis() - before);

		// The shared buffer is released after the pass, so it is held only while textures are
		// being uploaded.
		buffer.dropBuffer();
		System.gc();
	}

	public void unloadTextures()
	{
		for (int i = texturePool.size() - 1; i >= 0; --i) {
			unloadTexture(texturePool.get(i));
		}
	}

	protected void addTexture(Texture texture)
	{
		texturePool.add(texture);
	}

	protected void removeTexture(Texture texture)
	{
		unloadTexture(texture);
		texturePool.remove(texture);
	}

	public void loadTexture(Texture texture)
	{
		validateGL();

		// Already loaded textures are skipped, so calling this twice uploads once.
		if (!texture.isLoaded()) {
			gl.glGenTextures(1, texture.handle, 0);
			gl.glBindTexture(GL11.GL_TEXTURE_2D, texture.handle[0]);

			Dbg.i("Processing texture source: {1} of type {2}", texture.source, texture.source.getClass().getName());

			if (texture.source instanceof IJvtTextureSource) {
				IJvtTextureSource source = (IJvtTextureSource) texture.source;
				uploadJvtTextureData(gl, source, texture);
			} else if (texture.source instanceof IBitmapTextureSource) {
				IBitmapTextureSource source = (IBitmapTextureSource) texture.source;

				// The bitmap is recycled after upload, and a reload after context loss asks the
				// source for it again.
				Bitmap textureBitmap = source.getBitmap();
				uploadBitmapTextureData(gl, textureBitmap, texture);
				textureBitmap.recycle();
			} else {
				throw new RuntimeException("Unknown texture source [" + texture.source + "]");
			}

			// These settings apply to the bound texture: linear filtering, edges clamped so
			// sampling never wraps, and texels replacing the fragment colour.
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP_TO_EDGE);
			gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);
		}
	}

	private static void uploadJvtTextureData(GL10 gl, IJvtTextureSource source, Texture texture)
	{
		byte[] data = buffer.getBuffer();
		source.getImageData(data);

		// Only width x height x 4 bytes of the shared buffer are passed, so a 300x200 image uses
		// 240,000 of them.
		int length = source.getImageWidth() * source.getImageHeight() * 4;
		ByteBuffer pixelBuffer = ByteBuffer.wrap(data, 0, length);

		// Allocated at the texture's power-of-two size, which the region coordinates divide by;
		// the source pixels fill its top-left corner.
		gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, texture.width, texture.height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
		gl.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, source.getImageWidth(), source.getImageHeight(), GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixelBuffer);
	}

	private static void uploadBitmapTextureData(GL10 gl, Bitmap bitmap, Texture texture)
	{
		int[] pixels = extractPixels(bitmap);
		byte[] pixelComponents = buffer.getBuffer();

		// Convert ARGB pixels to RGBA bytes
		int index = 0;
		for (int p : pixels) {
			// For example, 0x80FF2010 is written as the bytes FF, 20, 10, 80.
			pixelComponents[index++] = (byte) ((p >> 16) & 0xff);
			pixelComponents[index++] = (byte) ((p >> 8) & 0xff);
			pixelComponents[index++] = (byte) ((p) & 0xff);
			pixelComponents[index++] = (byte) ((p >> 24));
		}

		final ByteBuffer pixelBuffer = ByteBuffer.wrap(pixelComponents, 0, pixels.length * 4);

		Dbg.i("Memory peak GL texture = {1} / {2}", runtime.freeMemory(), runtime.totalMemory());
		gl.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, texture.width, texture.height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
		gl.glTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight(), GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixelBuffer);
	}

	public static int[] extractPixels(Bitmap src)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		int[] colors = new int[w * h];

		// Reads row by row with stride w, giving one ARGB int per pixel in row order.
		src.getPixels(colors, 0, w, 0, 0, w, h);
		return colors;
	}

	public void unloadTexture(Texture texture)
	{
		validateGL();

		if (texture.isLoaded()) {
			// Zeroing the handle after deletion lets a later loadTexture upload the texture again.
			gl.glDeleteTextures(1, texture.handle, 0);
			texture.handle[0] = 0;
		}
	}

	static class BufferHolder
	{
		private byte[] buffer;

		public byte[] getBuffer()
		{
			if (buffer == null) {
				buffer = new byte[MAX_TEXTURE_SIZE * MAX_TEXTURE_SIZE * 4];
			}
			return buffer;
		}

		public void dropBuffer()
		{
			buffer = null;
		}
	}
}
