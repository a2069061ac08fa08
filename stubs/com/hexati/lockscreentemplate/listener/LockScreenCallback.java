// Stand-in for the lock screen template library's lock host callback for the lock screen's centre panel.
package com.hexati.lockscreentemplate.listener;

import android.app.PendingIntent;
import android.content.Intent;

import com.beldezo.ios.main.ui.slidingpanel.SlidingPanel;

public interface LockScreenCallback {
    void setSwipeDismissed(boolean dismissed);

    void handlePendingIntent(PendingIntent pendingIntent);

    void showPanel(SlidingPanel panel);

    void onNotificationAdded();

    void onNotificationCountChanged();

    void setInputLocked(boolean locked);

    void onQuickReplyClosed();

    void startIntent(Intent intent);

    void onAdOpened();
}
