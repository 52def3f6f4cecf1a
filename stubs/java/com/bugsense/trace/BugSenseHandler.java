// Stand-in for BugSenseHandler of the BugSense crash-reporting SDK (com.bugsense.trace), which no
// registry here serves. Only the members the game calls; it logs what it is given and keeps it.
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BugSenseHandler {

    /**
     * Every call in order, e.g. "flush(com.quavimex.sandypuzzle)", for a run to read back.
     */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static void log(String event) {
        Log.i("BugSense", event);
        events.add(event);
    }

    public static void initAndStartSession(Context context) {
        log("initAndStartSession(" + context.getPackageName() + ")");
    }

    public static void closeSession(Context context) {
        log("closeSession(" + context.getPackageName() + ")");
    }

    public static void sendExceptionMap(HashMap<String, String> extras, Exception exception) {
        log("sendExceptionMap(" + extras + ", " + exception + ")");
    }

    public static void flush(Context context) {
        log("flush(" + context.getPackageName() + ")");
    }
}
