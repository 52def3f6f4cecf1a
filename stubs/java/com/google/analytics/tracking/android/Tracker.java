// Stand-in for Tracker of the Google Analytics for Android v2 SDK (libGoogleAnalyticsV2.jar), which
// no registry here serves. Only the members Track calls; it logs what it is given and keeps it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

    /**
     * Every call in order, e.g. "sendEvent(Menu, Show, MainMenuPage, 1)", for a run to read back.
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    static void log(String event) {
        Log.i("Analytics", event);
        events.add(event);
    }

    public void setExceptionParser(ExceptionParser parser) {
        log("setExceptionParser(" + parser.getClass().getName() + ")");
    }

    public void sendView(String name) {
        log("sendView(" + name + ")");
    }

    public void sendEvent(String category, String action, String label, Long value) {
        log("sendEvent(" + category + ", " + action + ", " + label + ", " + value + ")");
    }
}
