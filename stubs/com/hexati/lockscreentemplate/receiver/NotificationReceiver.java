// Stand-in for the lock screen template library's receiver of notification broadcasts.
package com.hexati.lockscreentemplate.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hexati.lockscreentemplate.listener.NotificationListener;
import com.hexati.lockscreentemplate.util.NotificationIntents;

public class NotificationReceiver extends BroadcastReceiver {
    private final NotificationListener listener;

    public NotificationReceiver(NotificationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NotificationIntents.ACTION_POSTED.equals(intent.getAction())) {
            listener.onNotificationPosted(NotificationIntents.getNotification(intent));
        } else {
            listener.onNotificationRemoved(NotificationIntents.getNotification(intent));
        }
    }
}
