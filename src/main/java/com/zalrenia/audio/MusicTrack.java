/*
 * Describes music data as a file descriptor plus a byte offset and length, which MusicPlayer
 * passes to MediaPlayer.setDataSource; the asset implementation takes all three from an
 * AssetFileDescriptor, whose region locates the asset inside the application package.
 */
package com.zalrenia.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Source of music data as a region of a file
 */
public interface MusicTrack {
    
    public static class AssetMusicTrack implements MusicTrack {

        private final AssetFileDescriptor descriptor;
        
        /**
         * Opens the asset descriptor at construction and keeps it for the object's lifetime; an
         * IOException, such as for a missing asset, becomes an unchecked RuntimeException.
         */
        public AssetMusicTrack(Context contentContext, String assetsPath) {
            try {
                this.descriptor = contentContext.getAssets().openFd(assetsPath);
            } catch(IOException e) {
                throw new RuntimeException(e);
            }            
        }
        
        @Override
        public FileDescriptor getFileDescriptor() {
            return descriptor.getFileDescriptor();
        }
        
        @Override
        public long getStartOffset() {
            return descriptor.getStartOffset();
        }

        @Override
        public long getLength() {
            return descriptor.getLength();
        }        
    }
    
    FileDescriptor getFileDescriptor();    
    long getStartOffset();    
    long getLength();
}
