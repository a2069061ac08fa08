package com.beldezo.ios.main;

import android.app.Application;

import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.hexati.lockscreentemplate.util.PinManager;

/**
 * Sets up the process-wide settings before any screen or service runs, and starts the lock
 * service when the lock is on.
 */
public class LockApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SettingsManager.initialize(this);
        // The lock service follows the stored lock state whenever the process starts.
        PinManager.getInstance().registerListener(this);
    }
}
