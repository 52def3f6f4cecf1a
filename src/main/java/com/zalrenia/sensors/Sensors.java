/*
 * Holds the one orientation sensor instance, created when this class loads.
 */
package com.zalrenia.sensors;

public class Sensors {

    public static final OrientationSensor orientation = new OrientationSensor();
}
