package com.zalrenia.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A device sensor that listens only while it is both enabled by a consumer and started by the
 * activity's lifecycle.
 */
public abstract class AbstractSensor implements SensorEventListener {

    private static Context context;

    private boolean enabled;

    private boolean started;

    private boolean listening;

    /** Sensors are created before the activity exists, so the context comes later. */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    protected abstract int getSensorType();

    public void enable() {
        enabled = true;
        update();
    }

    public void startListen() {
        started = true;
        update();
    }

    public void endListen() {
        started = false;
        update();
    }

    private void update() {
        if (context == null) return;
        final SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (enabled && started && !listening) {
            final Sensor sensor = manager.getDefaultSensor(getSensorType());
            listening = sensor != null && manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else if (listening && !(enabled && started)) {
            manager.unregisterListener(this);
            listening = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
