// Stand-in for the lock screen template library's quick reply sender.
package com.hexati.lockscreentemplate.reply;

import android.content.Context;

import com.hexati.lockscreentemplate.domain.notification.BaseNotification;

public class ReplySender {
    public static void send(BaseNotification notification, Context context, String text) {
    }
}
