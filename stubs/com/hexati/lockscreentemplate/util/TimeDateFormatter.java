// Stand-in for the lock screen template library's clock formatting.
package com.hexati.lockscreentemplate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeDateFormatter {
    public static String getTime() {
        return format("H:mm");
    }

    public static TimeText getTimeWithSubtitle() {
        return new TimeText(format("h:mm"), format("a"));
    }

    public static String getDate() {
        return format("EEEE, d MMMM");
    }

    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
