package com.zalrenia.graphics.texture.source;

import android.graphics.Bitmap;

public interface IBitmapTextureSource extends ITextureSource {

    /**
     * Decodes a fresh bitmap on every call, since the caller recycles it after the upload.
     */
    Bitmap getBitmap();
}
