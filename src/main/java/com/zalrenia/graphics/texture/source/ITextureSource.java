package com.zalrenia.graphics.texture.source;

/**
 * Image data behind a Texture. The size is known from construction on; toString gives the asset
 * path.
 */
public interface ITextureSource {

    int getImageWidth();

    int getImageHeight();
}
