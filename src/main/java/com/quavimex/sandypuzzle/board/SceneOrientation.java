package com.quavimex.sandypuzzle.board;

import com.zalrenia.engine.Time;
import com.zalrenia.sensors.OrientationSensor;
import com.zalrenia.sensors.Sensors;

public class SceneOrientation {

	private final static float ROTATION_STEP = 90.0f;
	
	private final static float ROTATION_THRESHOLD = 60.0f;
	
	private final static float ROLL_CORRECTION_OFFSET = 180.0f;    

	/** Degrees per second of the animated turn. */
	private final static float TURN_SPEED = 360.0f;

	/** Fade factor change per second: the HUD fades out in a quarter second. */
	private final static float FADE_SPEED = 4.0f;

	private float angle = 0;
	
	private int orientationId;

	private float smoothAngle = 0;

	private int fixedOrientationId;

	private float fade = 1;
	
	private final OrientationSensor sensor = Sensors.orientation;
	
	public SceneOrientation()
	{
		Sensors.orientation.enable();
	}
	
	public float getAngle() {
		return angle;
	}
	
	public void onUpdate(Time time) {
		
		float roll = sensor.getRoll();						
		float newAngle = roll + ROLL_CORRECTION_OFFSET;
		
		// Snaps only when the new angle is more than 60° from the current one. From 90, a newAngle
		// of 140 keeps 90, while 160 snaps to 180 with id 2.
		if (Math.abs(newAngle - angle) > ROTATION_THRESHOLD)
		{
			angle = roundScreenAngle(newAngle);
			orientationId = (int) Math.floor(angle / ROTATION_STEP) % 4;
		}

		// The smooth angle turns the short way round and lands exactly on the snapped angle.
		final float target = angle % 360;
		final float delta = (target - smoothAngle + 540) % 360 - 180;
		final float step = TURN_SPEED * time.delta();
		smoothAngle = Math.abs(delta) <= step ? target : (smoothAngle + Math.signum(delta) * step + 360) % 360;

		// The HUD fades out while its fixed orientation is behind, takes the new one once faded
		// out or settled, then fades back in.
		fade = Math.max(0, Math.min(1, fade + (fixedOrientationId == orientationId ? FADE_SPEED : -FADE_SPEED) * time.delta()));
		if (fade == 0 || smoothAngle == target) {
			fixedOrientationId = orientationId;
		}
	}

	private float roundScreenAngle(float angle) {
		// Rounds to the nearest multiple of 90. 134 gives 90 and 135 gives 180.
		return (float) Math.floor((angle + ROTATION_STEP / 2) / ROTATION_STEP) * ROTATION_STEP;
	}
	
	public int getOrientationId()
	{
		return orientationId;
	}

	public float getCurrentAngle() {
		return angle;
	}

	public float getSmoothAngle() {
		return smoothAngle;
	}

	public float getFixedAngle() {
		return fixedOrientationId * ROTATION_STEP;
	}

	public int getFixedOrientationId() {
		return fixedOrientationId;
	}

	public float getRawFadeFactor() {
		return fade;
	}

	public float getSquaredFadeFactor() {
		return fade * fade;
	}
}
