// Stand-in for the lock screen template library's dimension helper.
package com.hexati.lockscreentemplate.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DimensionUtil {
    /** Density-independent pixels to pixels. */
    public static float convertDimension(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
