package com.beldezo.ios.main.ui.settings.tutorial.automatic;

/**
 * The steps of the automatic set-up; their names are the broadcast actions the set-up overlay
 * follows.
 */
public enum AutomaticStep {
    SYSTEM_SETTINGS, NOTIFICATIONS, MUSIC, LOCATION, CAMERA, DISABLE, UNKNOWN
}
