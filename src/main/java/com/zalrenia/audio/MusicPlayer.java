/*
 * Wraps one Android MediaPlayer: each track play resets it, binds the track's file region,
 * prepares synchronously and starts, and its volume is the player's own value scaled by Music's
 * global volume. Completion is forwarded to whatever callback is set, which the music manager
 * installs while its scene is active.
 */
package com.zalrenia.audio;

import android.media.MediaPlayer;
import android.util.Log;

public class MusicPlayer {
    
    public static interface CompleteCallback {
        void onComplete(MusicPlayer player);
    }

    private CompleteCallback completeCallback;
    private float volume = 1.0f;    
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    
    public MusicPlayer() {
        // Passes this wrapper, not the MediaPlayer.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {            
            @Override public void onCompletion(MediaPlayer mp) {
                if (MusicPlayer.this.completeCallback != null) {
                    MusicPlayer.this.completeCallback.onComplete(MusicPlayer.this);
                }                
            }
        });
        Music.registerPlayer(this);
    }
    
    private boolean bindResource(MusicTrack track) {
        // reset returns the MediaPlayer to its idle state so a new data source can be set whatever
        // was playing before.
        mediaPlayer.reset();

        try {
            mediaPlayer.setDataSource(
                    track.getFileDescriptor(), 
                    track.getStartOffset(),
                    track.getLength());
            mediaPlayer.prepare(); 
            // Re-applies the stored volume after prepare, so the new track plays at the level set
            // earlier.
            this.setVolume(volume);
            return true;
        } catch(Exception e) {
            // Binding failures are logged, not thrown, and the track is not started.
            Log.e("", "Strange issue with binding music resource. No sound will be played", e);
            return false;
        }      
    }
    
    public void play(MusicTrack track) {
        if (bindResource(track)) {
            mediaPlayer.start();
        }
    }

    public void play(MusicTrack track, boolean looped) {
        if (bindResource(track)) {
            mediaPlayer.setLooping(looped);
            mediaPlayer.start();
        }
    }
    
    public float getVolume() {
        return volume;
    }
    
    /**
     * Stores the player's own level and sends its product with the global level to both channels;
     * player 0.5 with global 1.0 unmuted outputs 0.5, and while muted the output is 0.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        final float realVolume = volume * Music.getActualVolume();
        mediaPlayer.setVolume(realVolume, realVolume);
    }
    
    public void pause() {
        mediaPlayer.pause();
    }
    
    /**
     * Resumes the currently bound track without rebinding; Music.resumeAll calls this on every
     * player.
     */
    public void play() {
        mediaPlayer.start();
    }
    
    public void stop() {
        mediaPlayer.stop();
    }
       
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }
    
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }
    
    public void setCompleteCallback(CompleteCallback callback) {
        this.completeCallback = callback;
    }
}
