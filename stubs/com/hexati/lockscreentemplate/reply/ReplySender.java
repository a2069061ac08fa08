// Stand-in for the lock screen template library's quick reply sender.
package com.hexati.lockscreentemplate.reply;

import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.hexati.lockscreentemplate.domain.notification.BaseNotification;
import com.hexati.lockscreentemplate.domain.notification.Notification;
import com.hexati.lockscreentemplate.domain.notification.ReplyMessageNotification;

public class ReplySender {
    /** A text message is answered by SMS to its sender (an empty one is not sent); any other notification through its reply action. */
    public static void send(BaseNotification notification, Context context, String text) {
        if (notification instanceof ReplyMessageNotification) {
            if (!text.isEmpty()) {
                SmsManager.getDefault().sendTextMessage(((ReplyMessageNotification) notification).phoneNumber, null, text, null, null);
            }
            return;
        }
        Notification n = (Notification) notification;
        Bundle results = new Bundle();
        results.putCharSequence(n.remoteInput.getResultKey(), text);
        Intent intent = new Intent();
        RemoteInput.addResultsToIntent(new RemoteInput[]{n.remoteInput}, intent, results);
        try {
            n.remoteActionPendingIntent.send(context, 0, intent);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
