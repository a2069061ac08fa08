// Stand-in for the lock screen template library's notification broadcasts: the notification
// service and the lock screen talk through them.
package com.hexati.lockscreentemplate.util;

import android.content.Intent;
import android.content.IntentFilter;

public class NotificationIntents {
    public static final String ACTION_POSTED = "com.hexati.lockscreentemplate.NOTIFICATION_POSTED";
    public static final String ACTION_REMOVED = "com.hexati.lockscreentemplate.NOTIFICATION_REMOVED";
    public static final String ACTION_CANCEL = "com.hexati.lockscreentemplate.NOTIFICATION_CANCEL";

    public static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter(ACTION_POSTED);
        filter.addAction(ACTION_REMOVED);
        return filter;
    }

    public static Intent createCancelIntent(String packageName, String tag, int id, String key) {
        return new Intent(ACTION_CANCEL).putExtra("package", packageName).putExtra("tag", tag)
                .putExtra("id", id).putExtra("key", key);
    }
}
