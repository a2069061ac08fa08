// Stand-in for the lock screen template library's notification listener service.
package com.hexati.lockscreentemplate.service;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

import com.hexati.lockscreentemplate.domain.notification.BaseNotification;
import com.hexati.lockscreentemplate.domain.notification.Notification;
import com.hexati.lockscreentemplate.domain.notification.ReplyMessageNotification;
import com.hexati.lockscreentemplate.util.NotificationIntents;
import com.hexati.lockscreentemplate.util.SettingsStore;

import java.io.ByteArrayOutputStream;

/**
 * Hands the notifications of the selected apps to the lock screen through NotificationIntents'
 * broadcasts, and cancels those the lock screen asks it to.
 */
public class NotificationService extends NotificationListenerService {
    private final BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cancelNotification(intent.getStringExtra("key"));
        }
    };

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

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(cancelReceiver, new IntentFilter(NotificationIntents.ACTION_CANCEL));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (isSelected(sbn)) {
            broadcast(NotificationIntents.ACTION_POSTED, toNotification(sbn));
        }
    }

    /** The lock screen finds a removed notification by its key alone. */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (isSelected(sbn)) {
            Notification removed = new Notification();
            removed.packageName = sbn.getPackageName();
            removed.key = sbn.getKey();
            broadcast(NotificationIntents.ACTION_REMOVED, removed);
        }
    }

    private boolean isSelected(StatusBarNotification sbn) {
        return SettingsStore.getSelectedApps(this).contains(sbn.getPackageName());
    }

    private void broadcast(String action, BaseNotification n) {
        sendBroadcast(NotificationIntents.createIntent(action, n).setPackage(getPackageName()));
    }

    private BaseNotification toNotification(StatusBarNotification sbn) {
        android.app.Notification source = sbn.getNotification();
        CharSequence text = source.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
        String sender = isQuickReplyMessage(sbn.getPackageName()) ? findSender(text) : null;
        BaseNotification n;
        if (sender != null) {
            ReplyMessageNotification message = new ReplyMessageNotification();
            message.phoneNumber = sender;
            n = message;
        } else {
            Notification notification = new Notification();
            for (int i = 0; source.actions != null && i < source.actions.length && notification.remoteInput == null; i++) {
                if (source.actions[i].getRemoteInputs() != null) {
                    notification.remoteActionPendingIntent = source.actions[i].actionIntent;
                    notification.remoteInput = source.actions[i].getRemoteInputs()[0];
                }
            }
            n = notification;
        }
        n.packageName = sbn.getPackageName();
        n.tag = sbn.getTag();
        n.id = sbn.getId();
        n.key = sbn.getKey();
        n.title = source.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
        n.text = text;
        n.pendingIntent = source.contentIntent;
        PackageManager pm = getPackageManager();
        try {
            n.appName = pm.getApplicationLabel(pm.getApplicationInfo(n.packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            n.appName = n.packageName;
        }
        Icon icon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? source.getLargeIcon() : null;
        Drawable image = icon == null ? null : icon.loadDrawable(this);
        if (image != null) {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, image.getIntrinsicWidth()), Math.max(1, image.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            image.draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            n.imageByteArray = out.toByteArray();
        }
        return n;
    }

    /** A text message of the default SMS app, with quick reply on and its permissions granted. */
    private boolean isQuickReplyMessage(String packageName) {
        return packageName.equals(Telephony.Sms.getDefaultSmsPackage(this)) && SettingsStore.isQuickReplyEnabled(this)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /** The number that sent the newest received message with this text, or null. */
    private String findSender(CharSequence text) {
        Cursor cursor = getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms.ADDRESS},
                Telephony.Sms.BODY + " = ?", new String[]{String.valueOf(text)}, Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
