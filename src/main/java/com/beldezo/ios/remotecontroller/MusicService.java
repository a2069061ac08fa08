package com.beldezo.ios.remotecontroller;

import android.content.Context;

import com.hexati.lockscreentemplate.service.NotificationService;

/**
 * Music access: from Lollipop on, the playing media sessions are followed through the
 * notification listener, so music access is notification access.
 */
public class MusicService {
    public static boolean isAccessGranted(Context context) {
        return NotificationService.isAccessGranted(context);
    }

    public static boolean isRunning(Context context) {
        return isAccessGranted(context);
    }
}
