// Stand-in for the lock screen template library's notification listener service.
package com.hexati.lockscreentemplate.service;

import android.content.Context;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationService extends NotificationListenerService {
    /** Whether the user has given this app notification access. */
    public static boolean isAccessGranted(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isListening(Context context) {
        return isAccessGranted(context);
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        return isAccessGranted(context);
    }
}
