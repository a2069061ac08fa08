// Stand-in for a tracing hook: it writes to the Android log.
package com.trace.debug;

import android.util.Log;

public class Tracer {
    public static void trace() {
        Log.v("Tracer", "trace");
    }
}
