// Stand-in for the lock screen template library's special-permission checks.
package com.hexati.lockscreentemplate.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PermissionChecker {
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
