// Stand-in for the analytics service: it writes the events to the Android log.
package com.beldezo.ios.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
    public static void logEvent(Context context, String event) {
        Log.d("Analytics", event);
    }
}
