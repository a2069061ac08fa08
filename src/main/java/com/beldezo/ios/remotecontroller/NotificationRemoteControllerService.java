package com.beldezo.ios.remotecontroller;

import android.content.Context;

import com.hexati.lockscreentemplate.service.NotificationService;

/**
 * Music access before Lollipop: a RemoteController also needs the notification listener.
 */
public class NotificationRemoteControllerService {
    public static boolean isRunning(Context context) {
        return NotificationService.isAccessGranted(context);
    }
}
