// Stand-in for EasyTracker of the Google Analytics for Android v2 SDK (libGoogleAnalyticsV2.jar),
// which no registry here serves. Only the members Track calls; it logs what it is given.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

    private static final EasyTracker instance = new EasyTracker();
    private static final Tracker tracker = new Tracker();

    public static EasyTracker getInstance() {
        return instance;
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public void setContext(Context context) {
        Tracker.log("setContext(" + context.getPackageName() + ")");
    }

    public void activityStart(Activity activity) {
        Tracker.log("activityStart(" + activity.getLocalClassName() + ")");
    }

    public void activityStop(Activity activity) {
        Tracker.log("activityStop(" + activity.getLocalClassName() + ")");
    }
}
