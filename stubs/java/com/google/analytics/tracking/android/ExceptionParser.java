// Stand-in for ExceptionParser of the Google Analytics for Android v2 SDK (libGoogleAnalyticsV2.jar),
// which no registry here serves. Track.StacktraceExceptionParser implements it.
package com.google.analytics.tracking.android;

public interface ExceptionParser {

    String getDescription(String threadName, Throwable throwable);
}
