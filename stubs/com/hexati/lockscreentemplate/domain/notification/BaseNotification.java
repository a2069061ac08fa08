// Stand-in for the lock screen template library's notification model: what the lock screen shows
// of a posted status bar notification.
package com.hexati.lockscreentemplate.domain.notification;

import android.app.PendingIntent;
import android.text.TextUtils;

public class BaseNotification {
    public String packageName;
    public String tag;
    public int id;
    public String key;
    public CharSequence appName;
    public CharSequence title;
    public CharSequence text;
    public byte[] imageByteArray;
    public PendingIntent pendingIntent;

    public CharSequence getTitle() {
        return title;
    }

    /** One status bar notification is one notification, whichever broadcast brought it. */
    @Override
    public boolean equals(Object o) {
        return o instanceof BaseNotification && TextUtils.equals(key, ((BaseNotification) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
