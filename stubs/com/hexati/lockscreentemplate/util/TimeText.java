// Stand-in for the lock screen template library's clock text: the time and its subtitle (AM/PM).
package com.hexati.lockscreentemplate.util;

public class TimeText {
    private final String time;
    private final String subtitle;

    public TimeText(String time, String subtitle) {
        this.time = time;
        this.subtitle = subtitle;
    }

    public String getTime() {
        return time;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
