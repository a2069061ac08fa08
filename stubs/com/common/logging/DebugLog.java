// Stand-in for a debug logging hook: it writes to the Android log.
package com.common.logging;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void mark() {
        Log.d(TAG, "mark");
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logValue(Object value) {
        Log.d(TAG, String.valueOf(value));
    }
}
