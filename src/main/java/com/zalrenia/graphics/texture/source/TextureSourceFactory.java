/*
 * Creates texture sources for assets, reading only the image size at creation and the pixels later
 * on demand. Both kinds share AssetTextureSource for the path and size. JVT sources read the
 * header first and reopen the asset to inflate pixels in getImageData, while bitmap sources decode
 * bounds first and a full ARGB_8888 bitmap on each getBitmap call. Each open or read failure
 * becomes a RuntimeException naming the path.
 */
package com.zalrenia.graphics.texture.source;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Picks the source by the file ending: .jvt files are read as JVT, anything else is decoded by
 * BitmapFactory. A missing or unreadable asset throws a RuntimeException at creation.
 */
public class TextureSourceFactory {

    public static ITextureSource createTextureSource(AssetManager assets, String assetPath) {
        // The match is case sensitive, so a path ending in ".JVT" goes to BitmapFactory.
        return assetPath.endsWith(".jvt")
                ? new JvtTextureSource(assets, assetPath)
                : new BitmapTextureSource(assets, assetPath);
    }

    /**
     * Turns AssetManager's checked IOException into an unchecked one, so constructors and getters
     * need not declare it.
     */
    private static InputStream open(AssetManager assets, String path) {
        try {
            return assets.open(path);
        } catch (IOException e) {
            throw new RuntimeException("Can't open texture asset " + path, e);
        }
    }

    private static abstract class AssetTextureSource implements ITextureSource {
        final AssetManager assets;
        final String path;
        /**
         * Filled in by the subclass constructors after super() has stored assets and path.
         */
        int width, height;

        AssetTextureSource(AssetManager assets, String path) {
            this.assets = assets;
            this.path = path;
        }

        @Override
        public int getImageWidth() {
            return width;
        }

        @Override
        public int getImageHeight() {
            return height;
        }

        @Override
        public String toString() {
            return path;
        }
    }

    static class JvtTextureSource extends AssetTextureSource implements IJvtTextureSource {

        JvtTextureSource(AssetManager assets, String path) {
            super(assets, path);
            // Only the two header ints are read here, and try-with-resources closes the asset
            // again at once.
            try (DataInputStream in = new DataInputStream(open(assets, path))) {
                width = in.readInt();
                height = in.readInt();
            } catch (IOException e) {
                throw new RuntimeException("Can't read texture header " + path, e);
            }
        }

        @Override
        public void getImageData(byte[] data) {
            try (InputStream raw = open(assets, path);
                 DataInputStream pixels = new DataInputStream(new InflaterInputStream(raw))) {
                // The header, read at creation, is skipped before the inflater takes any byte.
                new DataInputStream(raw).readLong();
                // Reads exactly width * height * 4 bytes, so a 64 by 32 texture needs 8192; a
                // shorter stream ends in EOFException, reported as a RuntimeException.
                pixels.readFully(data, 0, width * height * 4);
            } catch (IOException e) {
                throw new RuntimeException("Can't read texture data " + path, e);
            }
        }
    }

    static class BitmapTextureSource extends AssetTextureSource implements IBitmapTextureSource {

        BitmapTextureSource(AssetManager assets, String path) {
            super(assets, path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the size is decoded and no bitmap is returned; a
            // file that cannot be decoded leaves non-positive sizes and throws below.
            options.inJustDecodeBounds = true;
            decode(options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new RuntimeException("Can't decode texture bounds " + path);
            }
            width = options.outWidth;
            height = options.outHeight;
        }

        @Override
        public Bitmap getBitmap() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // inScaled false keeps the asset's own pixel size, so the bitmap matches the width and
            // height read at creation rather than a density-scaled size.
            options.inScaled = false;
            Bitmap bitmap = decode(options);
            // decodeStream returns null rather than throwing when the data cannot be decoded.
            if (bitmap == null) {
                throw new RuntimeException("Can't decode texture " + path);
            }
            return bitmap;
        }

        private Bitmap decode(BitmapFactory.Options options) {
            try (InputStream in = open(assets, path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                throw new RuntimeException("Can't read texture " + path, e);
            }
        }
    }
}
