package com.zalrenia.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Roll of the device in the screen plane, from the accelerometer.
 */
public class OrientationSensor extends AbstractSensor {

    private volatile float roll = 0;

    @Override
    protected int getSensorType() {
        return Sensor.TYPE_ACCELEROMETER;
    }

    /**
     * Degrees in [-180, 180]: held upright gives ±180, left edge down -90, upside down 0, right
     * edge down 90. The last value is kept while not listening.
     */
    public float getRoll() {
        return roll;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        roll = (float) Math.toDegrees(Math.atan2(-event.values[0], -event.values[1]));
    }
}
