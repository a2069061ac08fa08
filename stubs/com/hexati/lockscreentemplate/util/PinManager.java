// Stand-in for the lock screen template library's lock switch: it starts and stops the host
// app's lock service (the service that answers ACTION_LOCK in the app's manifest).
package com.hexati.lockscreentemplate.util;

import android.content.Context;
import android.content.Intent;

public class PinManager {
    public static final String ACTION_LOCK = "com.hexati.lockscreentemplate.LOCK";
    private static final PinManager instance = new PinManager();

    public static PinManager getInstance() {
        return instance;
    }

    private static Intent lockService(Context context) {
        return new Intent(ACTION_LOCK).setPackage(context.getPackageName());
    }

    public void enable(Context context) {
        context.startService(lockService(context));
    }

    public void disable(Context context) {
        context.stopService(lockService(context));
    }

    /** Starts the lock service when the lock is on, so that it follows the screen. */
    public void registerListener(Context context) {
        if (SettingsStore.isPinEnabled(context)) {
            enable(context);
        }
    }
}
