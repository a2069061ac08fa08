package com.beldezo.ios.main.ui.settings;

/**
 * The home-screen clock widget's styles (ClockWidget), in the order of the clock style list.
 */
public enum ClockStyle {
    CLASSIC, BOLD, THIN
}
