// Stand-in for the lock screen template library's platform checks: what this Android version
// offers.
package com.hexati.lockscreentemplate.util;

import android.os.Build;

public class PermissionUtil {
    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isNotificationListenerSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isNotificationListenerAvailable() {
        return isNotificationListenerSupported();
    }

    public static boolean usesNotificationListener() {
        return isNotificationListenerSupported();
    }

    /** Media sessions are followed through the notification listener from Lollipop on. */
    public static boolean usesMusicService() {
        return isLollipopOrHigher();
    }

    /** Before Lollipop, a RemoteController is used. */
    public static boolean usesRemoteController() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isLollipopOrHigher();
    }

    public static boolean supportsFingerprint() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isFullscreenEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKeyboardOffsetDisabled() {
        return false;
    }
}
