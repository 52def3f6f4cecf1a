package com.quavimex.sandypuzzle.board;

import com.zalrenia.engine.Time;
import com.zalrenia.sensors.OrientationSensor;
import com.zalrenia.sensors.Sensors;

public class SceneOrientation {

	private final static float ROTATION_STEP = 90.0f;
	
	private final static float ROTATION_THRESHOLD = 60.0f;
	
	private final static float ROLL_CORRECTION_OFFSET = 180.0f;    

	private float angle = 0;
	
	private int orientationId;
	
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
	}

	private float roundScreenAngle(float angle) {
		// Rounds to the nearest multiple of 90. 134 gives 90 and 135 gives 180.
		return (float) Math.floor((angle + ROTATION_STEP / 2) / ROTATION_STEP) * ROTATION_STEP;
	}
	
	public int getOrientationId()
	{
		return orientationId;
	}
}
