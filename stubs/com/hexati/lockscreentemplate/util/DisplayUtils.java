// Stand-in for the lock screen template library's display helpers.
package com.hexati.lockscreentemplate.util;

import android.graphics.Point;
import android.view.Display;

public class DisplayUtils {
    public static int getWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }
}
