/*
 * Tracks a 0-to-1 show progress that onUpdate moves toward 1 or 0 at speed per second, then
 * settles as STABLE.
 */
package com.zalrenia.graphics;

public class DisplayState {
	
	public static final int STABLE = 0;
	public static final int APPEARING = 1;
	public static final int DISAPPEARING = -1;
	
	private int _state = STABLE;
	private float _progress;
	private final float _speed;
	
	public DisplayState(float speed) {
		super();
		this._speed = speed;
	}
	
	public void appear() {
		_state = APPEARING;
	}
	
	/**
	 * Jumps straight to fully shown, cancelling any transition.
	 */
	public void appearAll() {
		_state = STABLE;
		_progress = 1.f;
	}

	public void disappear() {
		_state = DISAPPEARING;
	}
	
	public void disappearAll() {
		_state = STABLE;
		_progress = 0.f;
	}
	
	public void onUpdate(float elapsedSeconds) {
		if (_state == STABLE) return;
		
		if (_state > 0) {
			// Speed 2, two 0.3 s steps: 0.6, then 1.2 clamped to 1.
			_progress += elapsedSeconds * this._speed;
			if (_progress >= 1.f)
			{
				_progress = 1.f;
				_state = STABLE;
			}
		} 
		else 
		{
			_progress -= elapsedSeconds * this._speed;
			if (_progress <= 0.f)
			{
				_progress = 0.f;
				_state = STABLE;
			}
		}
	}
	
	public float getProgress() {
		return _progress;
	}
	
	public boolean isVisible() {
		// Still true while disappearing, until progress reaches 0.
		return _progress > 0.f;
	}
}
