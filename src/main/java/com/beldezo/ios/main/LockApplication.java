package com.beldezo.ios.main;

import android.app.Application;

import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;

/**
 * Sets up the process-wide settings before any screen or service runs.
 */
public class LockApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SettingsManager.initialize(this);
    }
}
