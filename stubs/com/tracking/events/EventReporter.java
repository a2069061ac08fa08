// Stand-in for an event tracking hook: it writes to the Android log.
package com.tracking.events;

import android.util.Log;

public class EventReporter {
    public static void report() {
        Log.d("EventReporter", "report");
    }

    public static void log(String message) {
        Log.d("EventReporter", message);
    }
}
