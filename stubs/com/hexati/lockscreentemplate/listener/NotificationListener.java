// Stand-in for the lock screen template library's listener of posted and removed notifications.
package com.hexati.lockscreentemplate.listener;

import com.hexati.lockscreentemplate.domain.notification.BaseNotification;

public interface NotificationListener {
    void onNotificationPosted(BaseNotification notification);

    void onNotificationRemoved(BaseNotification notification);
}
