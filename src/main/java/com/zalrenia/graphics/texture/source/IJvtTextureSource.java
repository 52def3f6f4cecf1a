package com.zalrenia.graphics.texture.source;

/**
 * Source read from a .jvt file: a big-endian int32 width and height, then the RGBA8888 pixels
 * (straight alpha, rows top first) compressed with java.util.zip.Deflater.
 */
public interface IJvtTextureSource extends ITextureSource {

    /**
     * Fills data[0 .. width * height * 4) with R, G, B, A bytes and writes nothing past it.
     */
    void getImageData(byte[] data);
}
