/*
 * Loads one sample into Sound's shared SoundPool and keeps only the returned id; each play call
 * checks Sound's mute flag and scales the requested volume by Sound's global volume, and dispose
 * unloads the sample.
 */
package com.zalrenia.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.zalrenia.IDisposable;

import java.io.IOException;

/**
 * Sound effect class
 *
 * @seealso {@link Sound}, {@link Music}
 */
public class SoundEffect implements IDisposable {
    
    public static final int TOP_PRIORITY = 2;
    public static final int DEFAULT_PRIORITY = 1;
    public static final int LOW_PRIORITY = 0;
    
    public final int soundId;
    
    public SoundEffect(Context resourceContext, int soundResourceId) {
        this(resourceContext, soundResourceId, DEFAULT_PRIORITY);
    }
    
    public SoundEffect(Context resourceContext, int soundResourceId, int priority) {
        this.soundId = Sound.getSoundPool().load(resourceContext, soundResourceId, priority);
    }
    
    public SoundEffect(Context resourceContext, String resourcePath) {
        this(resourceContext, resourcePath, DEFAULT_PRIORITY);
    }
    
    /**
     * Opens the asset by path, loads it and closes the descriptor once load returns; an
     * IOException is rethrown as an unchecked RuntimeException.
     */
    public SoundEffect(Context resourceContext, String resourcePath, int priority) {
        try {
            AssetFileDescriptor descriptor = resourceContext.getAssets().openFd(resourcePath);            
            this.soundId = Sound.getSoundPool().load(descriptor, priority);  
            descriptor.close();
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    public void play() {
        if (!Sound.isMuted())
            Sound.getSoundPool().play(soundId, Sound.getVolume(), Sound.getVolume(), 0, 0, 1);
    }
    
    /**
     * Both channels get the global volume times the given factor, e.g. global 0.5 and factor 0.6
     * give 0.3; stream priority is 0 and playback rate 1.
     */
    public void play(float volume) {
        if (!Sound.isMuted())
            Sound.getSoundPool().play(soundId, Sound.getVolume() * volume, Sound.getVolume() * volume, 0, 0, 1);
    }
    
    /**
     * loop is SoundPool's repeat count: 0 plays once and -1 repeats until stopped.
     */
    public void  play(float volume, int loop) {
        if (!Sound.isMuted())
            Sound.getSoundPool().play(soundId, Sound.getVolume() * volume, Sound.getVolume() * volume, 0, loop, 1);        
    }

    /**
     * rate scales playback speed, with 1 as normal; SoundPool accepts 0.5 to 2.0.
     */
    public void  play(float volume, int loop, float rate) {
        if (!Sound.isMuted())
            Sound.getSoundPool().play(soundId, Sound.getVolume() * volume, Sound.getVolume() * volume, 0, loop, rate);        
    }
    
    @Override
    public void dispose() {
        // Only a positive id is handed to unload.
        if (soundId > 0) {
            Sound.getSoundPool().unload(soundId);            
        }
    }
}
