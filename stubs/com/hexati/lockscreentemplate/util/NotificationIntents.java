// Stand-in for the lock screen template library's notification broadcasts: the notification
// service and the lock screen talk through them.
package com.hexati.lockscreentemplate.util;

import android.content.Intent;
import android.content.IntentFilter;

import com.hexati.lockscreentemplate.domain.notification.BaseNotification;
import com.hexati.lockscreentemplate.domain.notification.Notification;
import com.hexati.lockscreentemplate.domain.notification.ReplyMessageNotification;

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

    /** A broadcast (ACTION_POSTED or ACTION_REMOVED) that carries the notification in its extras. */
    public static Intent createIntent(String action, BaseNotification n) {
        Intent intent = createCancelIntent(n.packageName, n.tag, n.id, n.key).setAction(action)
                .putExtra("app", n.appName).putExtra("title", n.title).putExtra("text", n.text)
                .putExtra("image", n.imageByteArray).putExtra("content", n.pendingIntent);
        if (n instanceof ReplyMessageNotification) {
            return intent.putExtra("phone", ((ReplyMessageNotification) n).phoneNumber);
        }
        return intent.putExtra("reply", ((Notification) n).remoteActionPendingIntent)
                .putExtra("input", ((Notification) n).remoteInput);
    }

    /** The notification a createIntent broadcast carries. */
    public static BaseNotification getNotification(Intent intent) {
        BaseNotification n;
        if (intent.hasExtra("phone")) {
            ReplyMessageNotification message = new ReplyMessageNotification();
            message.phoneNumber = intent.getStringExtra("phone");
            n = message;
        } else {
            Notification notification = new Notification();
            notification.remoteActionPendingIntent = intent.getParcelableExtra("reply");
            notification.remoteInput = intent.getParcelableExtra("input");
            n = notification;
        }
        n.packageName = intent.getStringExtra("package");
        n.tag = intent.getStringExtra("tag");
        n.id = intent.getIntExtra("id", 0);
        n.key = intent.getStringExtra("key");
        n.appName = intent.getCharSequenceExtra("app");
        n.title = intent.getCharSequenceExtra("title");
        n.text = intent.getCharSequenceExtra("text");
        n.imageByteArray = intent.getByteArrayExtra("image");
        n.pendingIntent = intent.getParcelableExtra("content");
        return n;
    }
}
