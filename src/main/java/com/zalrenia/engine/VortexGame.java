/*
 * Base game that owns three scene layers, background, main and top, each with an optional effect
 * slot. Showing a scene deactivates the previous one on that layer and activates the new one. On
 * each frame, onUpdate advances or retires effects, and onDraw paints the layers from background
 * to top, letting an active effect draw its scene instead. Pause and resume reach every shown
 * scene, and terminate clears all layers, stops music and finishes the activity.
 */
package com.zalrenia.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalrenia.audio.Music;
import com.zalrenia.engine.scenegraph.Scene;
import com.zalrenia.graphics.Graphics;

public abstract class VortexGame {

	public static final int BACKGROUND_SCENE = 0;
	public static final int MAIN_SCENE = 1;
	public static final int TOP_SCENE = 2;

	public final Engine engine;
	public final VortexActivity activity;
	
	/**
	 * Both arrays are indexed by the layer constants, so any layer outside 0 to 2 throws an
	 * ArrayIndexOutOfBoundsException.
	 */
	protected final Scene[] scenes = new Scene[3];
	protected final SceneEffect[] sceneEffects = new SceneEffect[3];
	
	public VortexGame(Engine engine) {
		this.engine = engine;
		this.activity = engine.activity;
	}
	
	public float getScreenWidth() {
		return engine.getScreenWidth();
	}
	
	public float getScreenHeight() {
		return engine.getScreenHeight();
	}
	
	public void hideScene(int sceneLayer) {
		Scene prevScene = scenes[sceneLayer];
		
		if (prevScene != null) {
			prevScene.onDeactivate();
		}
		
		scenes[sceneLayer] = null;
	}

	public void applySceneEffect(SceneEffect effect) {
		applySceneEffect(MAIN_SCENE, effect);
	}
	
	/**
	 * Replaces any earlier effect on the layer. The effect is stored even when no scene is shown
	 * and will then draw whichever scene is shown later, but only a scene present now gets
	 * onApplyEffect.
	 */
	public void applySceneEffect(int sceneLayer, SceneEffect effect) {
		sceneEffects[sceneLayer] = effect;

		Scene scene = scenes[sceneLayer];
		
		if (scene != null) {
			scene.onApplyEffect(effect);
		}
	}
	
	public void showScene(Scene scene) {
		showScene(MAIN_SCENE, scene);
	}
	
	/**
	 * Showing the scene that is already on the layer deactivates and then reactivates it.
	 */
	public void showScene(int sceneLayer, Scene scene) {
		Scene prevScene = scenes[sceneLayer];
		
		if (prevScene != null) {
			prevScene.onDeactivate();
		}
		
		scenes[sceneLayer] = scene;
		
		if (scene != null) {
			scene.onActivate();
		}
	}
	
	public void terminate() {
		for (int n = BACKGROUND_SCENE; n <= TOP_SCENE; n++) { 
			showScene(n, null);
		}
	
		Music.stopAll();
		
		activity.finish();
	}
	
	public Scene getScene(int sceneLayer) {
		return scenes[sceneLayer];
	}
	
	public void onLoad()  { }

	public void onReady() { }
	
	public void onPause() {
		for (int n = BACKGROUND_SCENE; n <= TOP_SCENE; n++) { 
			Scene scene = scenes[n];
			
			if (scene != null) {
				scene.onPauseApplication();
			}
		}
	}
	
	public void onResume() {
		for (int n = BACKGROUND_SCENE; n <= TOP_SCENE; n++) { 
			Scene scene = scenes[n];
			
			if (scene != null) {
				scene.onResumeApplication();
			}
		}
	}
	
    public void onUpdate(Time time) {
    	for (int n = BACKGROUND_SCENE; n <= TOP_SCENE; n++) {
			Scene scene = scenes[n];
			SceneEffect effect = sceneEffects[n];
	    	
	    	if (effect != null) {
	    		// The slot is cleared before onFinishEffect, so an effect the scene applies inside
	    		// that callback is kept; a finished effect gets no further updates.
	    		if (effect.isFinished()) {
	    			sceneEffects[n] = null;
	    			if (scene != null) {
	    				scene.onFinishEffect(effect);
	    			}
	    		}
	    		else {
	    			effect.onUpdate(time);
	    		}
	    	}
		}
    }
    
    public void onDraw(Graphics graphics) {
    	for (int n = BACKGROUND_SCENE; n <= TOP_SCENE; n++) {
			SceneEffect effect = sceneEffects[n];
			Scene scene = scenes[n];
			
			if (scene != null) {
		    	if (effect != null) {
		    		effect.onDraw(graphics, scene);
		    	}
		    	else {
		    		scene.onDrawContent(graphics);
		    	}
			}
		}
    }

    /**
     * True when Wi-Fi, mobile or the active network reports a connection, checked in that order.
     */
    public boolean hasConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        if ( ((networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null && networkInfo.isConnected()) ||
             ((networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) != null && networkInfo.isConnected()) ||
             ((networkInfo = connectivityManager.getActiveNetworkInfo()) != null && networkInfo.isConnected()) ) {
            return true;
        }

        return false;
    }

    public boolean hasWifiConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;

        return (networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)) != null && networkInfo.isConnected();
    }
}
