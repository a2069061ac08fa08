// Stand-in for the lock screen template library's notification model: a notification, with its
// reply action when it has one.
package com.hexati.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.app.RemoteInput;

public class Notification extends BaseNotification {
    public PendingIntent remoteActionPendingIntent;
    public RemoteInput remoteInput;
}
